/*
 * Tracks an energy value starting at 100 and shows it on a ProgressBar. Hit lowers it without
 * redrawing, so Update must follow to show the change, and isEmpty reports zero or below.
 */
package com.altavel.planecrash;

import android.widget.ProgressBar;

public class Energy {
	private int energy = 100;
	private ProgressBar bar;

	public Energy(ProgressBar b) {
		bar = b;
		Update();
	}

	public void Update() {
		bar.setProgress(energy);
	}

	public void Hit(int size) {
		// No lower clamp, so energy can go negative; isEmpty allows for that with <= 0.
		energy -= size;
	}

	public void Reset() {
		energy = 100;
		Update();
	}

	public boolean isEmpty() {
		return (energy <= 0);
	}

}
