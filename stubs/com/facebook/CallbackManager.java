// Stand-in for the Facebook SDK's callback manager: hands a login screen's result to the
// callback that LoginManager registered on it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	class Impl implements CallbackManager {
		private FacebookCallback<LoginResult> loginCallback;

		public void setLoginCallback(FacebookCallback<LoginResult> callback) {
			loginCallback = callback;
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
				return false;
			}
			// Unlike the SDK, which reads the login result from the returned intent, this stub
			// ignores data and needs a token a test has set.
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (resultCode == Activity.RESULT_CANCELED) {
				loginCallback.onCancel();
			} else if (resultCode == Activity.RESULT_OK && token != null) {
				loginCallback.onSuccess(new LoginResult(token));
			} else {
				loginCallback.onError(new FacebookAuthorizationException("Login failed"));
			}
			return true;
		}
	}
}
