/*
 * Receives native ad load events for the search view; only a finished load of a native ad has an
 * effect.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.rallalia.launcher.marshmallow.ad.AdManager;

final class SearchAdListener implements IAdListener {
	final AppsSearchView searchView;

	SearchAdListener(AppsSearchView searchView) {
		super();
		this.searchView = searchView;
		return;
	}

	public final void onAdError(AdError error) {
		return;
	}

	public final void onAdClosed() {
		return;
	}

	/**
	 * Other load results are ignored. A native ad is stored, turned into the search view's ad
	 * items, its header shown and the suggestion grid refreshed; each view is checked for null
	 * because the search view may not have built it yet.
	 */
	public final void onAdLoadFinish(Object ad) {
		if ((ad instanceof BatNativeAd)) {
			this.searchView.nativeAd = ((BatNativeAd) ad);
			this.searchView.adItems = AdManager.convertAds(this.searchView.nativeAd, this.searchView.adItems);
			if (this.searchView.headerLabel != null) {
				this.searchView.headerLabel.setVisibility(0);
			}
			if (this.searchView.gridAdapter != null) {
				this.searchView.gridAdapter.notifyDataSetChanged();
			}
		}
		return;
	}

	public final void onAdClicked() {
		return;
	}

	public final void onAdShowed() {
		return;
	}
}
