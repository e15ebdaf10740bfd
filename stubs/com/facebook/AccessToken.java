// Stand-in for the Facebook SDK's access token: there is no sign-in here, so no token exists
// until a test sets one.
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	public static AccessToken getCurrentAccessToken() {
		// Memory only, unlike the SDK, which restores a saved token.
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}
}
