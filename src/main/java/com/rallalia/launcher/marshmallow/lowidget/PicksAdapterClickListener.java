/*
 * Opens the pick stored in the clicked row's tag through the activity's openPick;
 * PicksAdapter.getView sets that tag.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.view.View;

import com.rallalia.launcher.marshmallow.ad.AppPick;

final class PicksAdapterClickListener implements android.view.View.OnClickListener {
	final PicksAdapter adapter;
	PicksAdapterClickListener(PicksAdapter picksAdapter) {
		adapter = picksAdapter;
	}
	
	public final void onClick(View v) {
		AppPick entity = (AppPick)v.getTag();
		PicksShowAllActivity.openPick(adapter.activity, entity);
	}
}
