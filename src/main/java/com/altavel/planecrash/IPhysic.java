/*
 * Collision shape: bounding rectangle, vertex and index arrays, and position by id.
 */
package com.altavel.planecrash;

import android.graphics.RectF;

public interface IPhysic  {
	RectF GetRect();
	float[] GetPhisicVertices();
	short[] GetIndices();
	float GetPosition(int id);
}
