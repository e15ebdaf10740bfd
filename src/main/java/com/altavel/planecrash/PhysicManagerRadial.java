/*
 * Finds what a tested object touches, in two stages. An optional line object set by setLines is
 * checked edge by edge as in PhysicManager, and a hit returns it ahead of anything else. Otherwise
 * each world item is compared by centre distance, and the nearest one within half the tested
 * item's width is returned, or null. The line object is not in testing_world, so Remove and Reset
 * leave it in place.
 */
package com.altavel.planecrash;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

public class PhysicManagerRadial {
	private IPhysic noww;
	private Iterator<IPhysic> witem;
	private ArrayList<IPhysic>testing_world;
	private IPhysic lines;
	PhysicManagerRadial()	{
		testing_world = new ArrayList<IPhysic>();
	}
	public void AddWorldItem(IPhysic item) {
		testing_world.add(item);
	}
	
	public IPhysic TestColision(IPhysic testing_item) {
		if (testing_item == null) {
			return null;
		}
		RectF trect = testing_item.GetRect();
			short[] tind = testing_item.GetIndices();
			float[] tver = testing_item.GetPhisicVertices();
		if (lines != null) {
		lines.GetRect();
			short[] wind = lines.GetIndices();
			float[] wver = lines.GetPhisicVertices();
			
			// Each step of 2 takes one edge as a pair of vertex indices into x,y,z triples.
			for (int i = 0; i < wind.length; i+=2) {
				for (int j = 0; j < tind.length; j+=2) {
					if (Geometry.LineIntesect(new PointF(tver[tind[j] * 3], tver[tind[j] * 3 + 1]), new PointF(tver[tind[j + 1] * 3], tver[tind[j + 1] * 3 + 1]), 
							new PointF(wver[wind[i] * 3], wver[wind[i] * 3 + 1]), new PointF(wver[wind[i + 1] * 3], wver[wind[i + 1] * 3 + 1]))) {
						return lines;
					}
				}
			}
		}
		
		// nearest item whose centre lies within half the tested item's width
		float colisionDistance = trect.width() / 2.0f;
		// -1 means no candidate has been found yet.
		float distance = -1;
		float pdist = 0;
		IPhysic nearIposition = null;
		// The iterator and current item are fields, so the last examined item stays in noww after
		// the call.
		for (witem = testing_world.iterator(); witem.hasNext();) {
			noww = witem.next();
			pdist = Geometry.Distance(noww.GetPosition(0), noww.GetPosition(1), testing_item.GetPosition(0), testing_item.GetPosition(1));
			// The comparison is strict: with a width of 40 the radius is 20, so an item 20 away is
			// skipped and one 19.9 away is kept.
			if (colisionDistance > pdist) {
				if (distance == -1) {
					distance = pdist;
					nearIposition = noww;
				}
				else if (distance > pdist) {
					distance = pdist;
					nearIposition = noww;
				}
			}
		}
		return nearIposition;
	}
	
	public void setLines(IPhysic item) {
		lines = item;
	}
	public void Remove(Object coli) {
		testing_world.remove(coli);
	}

	public void Reset() {
		testing_world.clear();
	}
}
