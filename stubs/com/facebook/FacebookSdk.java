// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only the members the
// game calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private FacebookSdk() {
	}

	/** Nothing to set up: no sign-in service is reached. */
	public static void sdkInitialize(Context context) {
	}
}
