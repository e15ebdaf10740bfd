// Stand-in for Google Analytics' tracker: each hit is kept (readable through getHits) and logged
// instead of being sent to the collection server.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	static final String TRACKING_ID = "&tid";
	static final String SCREEN_NAME = "&cd";

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		fields.put(TRACKING_ID, trackingId);
	}

	public void setScreenName(String screenName) {
		if (screenName == null) {
			fields.remove(SCREEN_NAME);
		} else {
			fields.put(SCREEN_NAME, screenName);
		}
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		// Hits are kept here and never dispatched, unlike Google Analytics.
		hits.add(hit);
		Log.i("GAv4", "Hit kept: " + hit);
	}

	public List<Map<String, String>> getHits() {
		return hits;
	}
}
