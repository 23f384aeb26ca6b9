/*
 * Handles a tap on an ad slot, set by AdImageLoadTask when the slot's pick has sourceType 0. It
 * opens the pick through AdAppRecommendActivity.openAd, then records stat code 4 for its offerKey
 * in AdStatsManager. The held task supplies both the pick and the owning widget's context and ad
 * location.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.text.TextUtils;
import android.view.View;

import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;
import com.rallalia.launcher.marshmallow.adtracking.AdStatsManager;

final class AdClickListener implements View.OnClickListener {

	/**
	 * Gives access to the pick (adItem) and, through owner, the context and adLocation that the
	 * open and stat calls need.
	 */
	final AdImageLoadTask task;

	@Override
	public final void onClick(View view) {
		// a pick the server gives no link opens its store page, as the store's Apps list does
		String link = TextUtils.isEmpty(task.adItem.option1) ? "market://details?id=" + task.adItem.offerKey : task.adItem.option1;
		if (task.adItem.option2 == null
				|| "".equals(task.adItem.option2)) {
			AdAppRecommendActivity.openAd(task.owner.context,
					task.owner.adLocation, link,
					task.adItem.option2, task.adItem.sourceType);
			AdStatsManager.getInstance(task.owner.context).recordStat(
					task.adItem.offerKey,
					4, task.adItem.sourceType);
		} else {
			AdAppRecommendActivity.openAd(task.owner.context,
					task.owner.adLocation, link,
					task.adItem.option2, task.adItem.sourceType);
			AdStatsManager.getInstance(task.owner.context).recordStat(
					task.adItem.offerKey,
					4, task.adItem.sourceType);
		}
	}

	AdClickListener(AdImageLoadTask adimageloadtask) {
		super();
		task = adimageloadtask;
	}
}
