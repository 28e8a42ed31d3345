/*
 * Stand-in for the ad service's banner view. The ad service is not rebuilt: this view stays
 * empty and loads nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	/**
	 * Ignores size and id; the real view uses them.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Loads nothing. */
	public void loadAd(AdRequest adRequest) {
	}

	/** Releases nothing. */
	public void destroy() {
	}
}
