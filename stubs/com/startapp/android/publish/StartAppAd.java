// Stand-in for the StartApp ad SDK's interstitial, which is not available here: it loads and shows no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public boolean showAd() {
		// Always false, where the real SDK reports whether it showed one.
		return false;
	}
}
