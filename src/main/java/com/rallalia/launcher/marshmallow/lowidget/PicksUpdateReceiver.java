package com.rallalia.launcher.marshmallow.lowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PicksUpdateReceiver extends BroadcastReceiver {

	PicksUpdateReceiver(PicksShowAllActivity showAllActivity) {
		super();
		activity = showAllActivity;
	}

	public final void onReceive(Context context, Intent intent) {
		if(intent == null)
			return;
		
		if(TextUtils.equals(intent.getAction(), "com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS")) {
			// Update broadcasts that arrive before the adapter exists are dropped.
			if(activity.adapter == null)
				return;
			activity.refreshPicks();
			activity.adapter.notifyDataSetChanged();
		} else if (TextUtils.equals(intent.getAction(), "com.rallalia.launcher.marshmallow.ACTION_UPDATE_PICKS_TOP_ITEM")) {
			// the picks read again may have no top pick left (installed since, or none in the new
			// config): the pager has none to move to
			if(activity.firstView == null || activity.topPicks.isEmpty())
				return;
			// Moves to the next top item and wraps around. With 3 top picks, item 2 goes to 0.
			activity.topTagCount = activity.firstView.getCurrentItem() +1;
			activity.firstView.setCurrentItem(activity.topTagCount%activity.topPicks.size());
			return;
		}
	}
	
	final private PicksShowAllActivity activity;
}
