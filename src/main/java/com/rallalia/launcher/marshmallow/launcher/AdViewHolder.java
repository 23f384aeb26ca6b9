/*
 * Holds one ad card's icon, title and bound pick; the adapter stores it as the row's tag so clicks
 * and rebinds can reach them.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.ad.AppPick;

final class AdViewHolder {
	final AdPreviewAdapter adapter;
	AppPick ad;
	ImageView icon;
	TextView title;

	AdViewHolder(AdPreviewAdapter adapter) {
		super();
		this.adapter = adapter;
		return;
	}
}
