/*
 * Stand-in for the ad service's banner view. The ad service is not rebuilt: this view stays
 * empty, loads nothing and so never calls its listener.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Drops the id, which the real view keeps for loading.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** Loads nothing. */
	public void loadAd() {
	}

	public void setBannerAdListener(BannerAdListener listener) {
	}

	public void destroy() {
	}
}
