// Stand-in for the Facebook SDK's login manager: starts a login screen for a result and leaves
// the answer to whoever finishes that screen; no sign-in service is reached.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";

	private static final LoginManager instance = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return instance;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		// Read permissions pass unchecked here; the SDK throws FacebookException for them.
		Intent login = new Intent(ACTION_LOGIN);
		login.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(login, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).setLoginCallback(callback);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
