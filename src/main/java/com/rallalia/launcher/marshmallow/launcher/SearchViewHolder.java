/*
 * Holds a search row's locate icon and label; the adapter stores it as the row's tag so recycled
 * rows skip the lookups.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchViewHolder {
	ImageView icon;
	TextView label;

	SearchViewHolder() {
		super();
		return;
	}
}
