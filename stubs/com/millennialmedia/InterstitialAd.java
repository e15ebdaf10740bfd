// Stand-in for the Millennial Media interstitial ad: there is no ad network here, so every load
// fails, no ad is ever ready, and showing one throws.
package com.millennialmedia;

import android.content.Context;

public class InterstitialAd {
	private final String placementId;
	private InterstitialListener listener;

	private InterstitialAd(String placementId) {
		this.placementId = placementId;
	}

	public static InterstitialAd createInstance(String placementId) throws MMException {
		return new InterstitialAd(placementId);
	}

	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public void load(Context context, Object metadata) {
		// The failure comes during load itself, where the SDK reports later after its request.
		if (listener != null) {
			listener.onLoadFailed(this, new InterstitialErrorStatus("No ad network for " + placementId));
		}
	}

	public boolean isReady() {
		return false;
	}

	public void show(Context context, DisplayOptions options) throws MMException {
		throw new MMException("No interstitial is ready for " + placementId);
	}

	public static class DisplayOptions {
		/** Nothing is ever shown here, so the option changes nothing. */
		public DisplayOptions setImmersive(boolean immersive) {
			return this;
		}
	}

	public static class InterstitialErrorStatus {
		private final String description;

		public InterstitialErrorStatus(String description) {
			this.description = description;
		}

		@Override
		public String toString() {
			return description;
		}
	}

	public interface InterstitialListener {
		void onLoaded(InterstitialAd ad);

		void onLoadFailed(InterstitialAd ad, InterstitialErrorStatus errorStatus);

		void onShown(InterstitialAd ad);

		void onShowFailed(InterstitialAd ad, InterstitialErrorStatus errorStatus);

		void onClosed(InterstitialAd ad);

		void onClicked(InterstitialAd ad);

		void onAdLeftApplication(InterstitialAd ad);

		void onExpired(InterstitialAd ad);
	}
}
