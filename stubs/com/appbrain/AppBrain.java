// Stand-in for the AppBrain ad SDK, which is not available here: it shows no interstitial.
package com.appbrain;

import android.content.Context;

public class AppBrain {

	private static final Ads ADS = new Ads();

	public static Ads getAds() {
		return ADS;
	}

	public static class Ads {

		public boolean showInterstitial(Context context) {
			// Always false, where the real SDK reports whether it showed one.
			return false;
		}
	}
}
