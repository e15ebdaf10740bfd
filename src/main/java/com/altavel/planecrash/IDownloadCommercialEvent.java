/*
 * Callback for a download that finishes with an icon, URI and int, or fails.
 */
package com.altavel.planecrash;

import android.graphics.drawable.Drawable;

public interface IDownloadCommercialEvent {
	void downloadFinished(Drawable icon, String clickUri, int lastCommercial);

	void downloadFaild();

}
