// Stand-in for the Facebook SDK's share API: with a current token the content is kept as posted
// (there is no timeline to reach); without one the share fails.
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public final class ShareApi {
	private static final List<ShareLinkContent> posted = new ArrayList<ShareLinkContent>();

	private ShareApi() {
	}

	public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
		// The callback runs at once, not after a network request as in the SDK.
		if (AccessToken.getCurrentAccessToken() == null) {
			callback.onError(new FacebookException("No user is logged in"));
			return;
		}
		posted.add(content);
		callback.onSuccess(new Sharer.Result());
	}

	public static List<ShareLinkContent> getPosted() {
		return posted;
	}
}
