// Stand-in for the Millennial Media ad SDK (an ad service that can't be had here): only the
// members the game calls.
package com.millennialmedia;

import android.content.Context;

public final class MMSDK {
	private MMSDK() {
	}

	/** Nothing to set up: no ad network is reached. */
	public static void initialize(Context context) {
	}

	public static void setAppInfo(AppInfo appInfo) {
	}
}
