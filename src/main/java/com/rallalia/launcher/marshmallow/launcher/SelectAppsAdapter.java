/*
 * Binds the select screen's apps to rows with an icon, a title and a check box reflecting the
 * activity's selection. The item list is its own copy, filled by setItems, and stays null until
 * the first call. Every accessor handles the null list, so the adapter can be attached before apps
 * are loaded.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class SelectAppsAdapter extends BaseAdapter {
	final AppsDrawerGroupSelectAppsActivity activity;
	ArrayList items;

	SelectAppsAdapter(AppsDrawerGroupSelectAppsActivity activity) {
		super();
		this.activity = activity;
		return;
	}

	public final int getCount() {
		int count;
		if (this.items != null) {
			count = this.items.size();
		} else {
			count = 0;
		}
		return count;
	}

	/**
	 * Copies the given list into the adapter's own, so later changes to the caller's list do not
	 * reach the rows; the caller must still notify the adapter.
	 */
	static void setItems(SelectAppsAdapter adapter, ArrayList list) {
		if (adapter.items == null) {
			adapter.items = new ArrayList();
		} else {
			adapter.items.clear();
		}
		adapter.items.addAll(list);
	}

	public final Object getItem(int position) {
		Object item;
		if (this.items != null) {
			// With no items yet, getItem gives null, matching a count of 0.
			item = this.items.get(position);
		} else {
			item = null;
		}
		return item;
	}

	public final long getItemId(int position) {
		return ((long) position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View result;
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.item_select_app, parent, false);
		}
		if (this.items != null) {
			AppInfo app = ((AppInfo) this.items.get(position));
			ImageView iconView = ((ImageView) convertView.findViewById(R.id.app_icon));
			CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.app_select_check));
			TextView label = ((TextView) convertView.findViewById(R.id.info));
			label.setText(app.title);
			// A recycled bitmap cannot be drawn, so both a null and a recycled icon fall back to
			// the activity's default icon.
			if ((app.iconBitmap == null) || (app.iconBitmap.isRecycled())) {
				iconView.setImageDrawable(this.activity.defaultIcon);
			} else {
				iconView.setImageBitmap(app.iconBitmap);
			}
			// The check is recomputed on every bind from selectedApps, so recycled rows never keep
			// another app's check.
			checkBox.setChecked(this.activity.selectedApps.contains(app.componentName));
			// The row's tag holds its AppInfo.
			convertView.setTag(app);
			result = convertView;
		} else {
			result = convertView;
		}
		return result;
	}
}
