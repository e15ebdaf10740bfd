/*
 * Contract for drawables: per-frame update and draw, reset, GL init, texture release.
 */
package com.altavel.planecrash;

public interface IRendable {
	void Render();
	void Update(float time, float speed_road);
	void Reset();
	void InitRender();
	void ClearTexture();
}
