/*
 * Keeps a list of collidable objects and finds the one a given object hits. TestColision first
 * skips world items whose bounding rectangles do not overlap the tested one. It then tests every
 * edge pair for intersection and returns the first world item hit, in insertion order.
 */
package com.altavel.planecrash;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class PhysicManager {
	public ArrayList<IPhysic>testing_world;
	PhysicManager()	{
		testing_world = new ArrayList<IPhysic>();
	}
	public void AddWorldItem(IPhysic item) {
		testing_world.add(item);
	}
	
	public IPhysic TestColision(IPhysic testing_item) {
		if (testing_item != null) {
		RectF trect = testing_item.GetRect();
		short[] tind = testing_item.GetIndices();
		float[] tver = testing_item.GetPhisicVertices();
		for (IPhysic physic: testing_world) {
			RectF wrect = physic.GetRect();
			if (Geometry.Colide(wrect, trect)) {
				short[] wind = physic.GetIndices();
				float[] wver = physic.GetPhisicVertices();
				// Index arrays hold vertex index pairs, one pair per edge, and vertices are x,y,z
				// triples, so index*3 is x and index*3+1 is y; z is ignored.
				for (int i = 0; i < wind.length; i+=2) {
					for (int j = 0; j < tind.length; j+=2) {
						if (Geometry.LineIntesect(new PointF(tver[tind[j] * 3], tver[tind[j] * 3 + 1]), new PointF(tver[tind[j + 1] * 3], tver[tind[j + 1] * 3 + 1]), 
								new PointF(wver[wind[i] * 3], wver[wind[i] * 3 + 1]), new PointF(wver[wind[i + 1] * 3], wver[wind[i + 1] * 3 + 1])) ) {
							return physic;
						}
					}
				}
			}
		}
		}
		// Reached when nothing is hit or testing_item is null.
		return null;
	}
	public void Remove(Object coli) {
		testing_world.remove(coli);
	}

	public void Reset() {
		testing_world.clear();
	}
}
