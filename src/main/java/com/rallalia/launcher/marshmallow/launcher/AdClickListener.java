/*
 * Handles a tap on an ad row: it takes the row's pick from the view tag, reports the click to the
 * loaded native ad, and records a stat for the ad's package.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.adtracking.AdStatsManager;

final class AdClickListener implements View.OnClickListener {
	final AdPreviewAdapter adapter;

	AdClickListener(AdPreviewAdapter adapter) {
		super();
		this.adapter = adapter;
		return;
	}

	public final void onClick(View view) {
		// The tag is the holder bound in AdPreviewAdapter.getView and is read at click time, so
		// the listener follows whatever pick the row shows when tapped.
		AppPick pick = ((AdViewHolder) view.getTag()).ad;
		if ((pick.batAd != null) && (this.adapter.searchView.nativeAd != null)) {
			this.adapter.searchView.nativeAd.clickAd(pick.batAd);
		}
		// The stat is recorded whenever the pick carries an ad, even if the search view holds no
		// native ad.
		if (pick.batAd != null) {
			AdStatsManager.getInstance(this.adapter.searchView.context).recordStat(pick.batAd.getPackageName(), 10, 1);
		}
		return;
	}
}
