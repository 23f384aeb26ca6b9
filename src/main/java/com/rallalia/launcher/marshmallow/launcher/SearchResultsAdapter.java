/*
 * Shows the filtered search results from the search view's filteredApps, each row with a label
 * that opens the app and an icon that locates it. Rows lay out differently as the search list is
 * visible or not. Filtering is done by a single SearchFilter that writes filteredApps.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchResultsAdapter extends BaseAdapter implements Filterable {
	private Filter filter;
	final AppsSearchView searchView;

	SearchResultsAdapter(AppsSearchView searchView) {
		super();
		this.searchView = searchView;
		return;
	}

	public final int getCount() {
		// filteredApps must be non-null before the list asks for a count; publishResults keeps it
		// so after filtering.
		return this.searchView.filteredApps.size();
	}

	public final Filter getFilter() {
		// Created on first request and reused, so every filter call shares one Filter and its
		// request queue.
		if (this.filter == null) {
			this.filter = new SearchFilter(this, (byte) 0);
		}
		return this.filter;
	}

	public final Object getItem(int position) {
		return this.searchView.filteredApps.get(position);
	}

	public final long getItemId(int position) {
		return ((long) position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		if (convertView == null) {
			convertView = this.searchView.inflater.inflate(R.layout.item_app_search_result, null);
			holder = new SearchViewHolder();
			holder.icon = ((ImageView) convertView.findViewById(R.id.app_select_check));
			holder.label = ((TextView) convertView.findViewById(R.id.info));
			convertView.setTag(holder);
		} else {
			holder = ((SearchViewHolder) convertView.getTag());
		}
		AppInfo app = ((AppInfo) this.searchView.filteredApps.get(position));
		holder.label.setText(app.title);
		// Visibility 0 means the search list is showing: the icon sits left of the label and the
		// locate icon appears; otherwise the icon sits above the label and the locate icon is
		// gone.
		if (this.searchView.searchList.getVisibility() == 0) {
			holder.label.setCompoundDrawablesWithIntrinsicBounds(new FastBitmapDrawable(app.iconBitmap), null, null, null);
			holder.label.setCompoundDrawablePadding(20);
			holder.icon.setVisibility(0);
			// Listeners are made again on each bind, so a recycled row acts on the app it shows
			// now.
			holder.icon.setOnClickListener(new AppLocateClickListener(this, app));
		} else {
			holder.label.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(app.iconBitmap), null, null);
			holder.icon.setVisibility(8);
		}
		holder.label.setOnClickListener(new AppOpenClickListener(this, app));
		return convertView;
	}

	protected final void launchApp(AppInfo app) {
		new StringBuilder("location app -- ").append(app.toString()).toString();
		// Locating and hiding the keyboard happen only inside a Launcher; search is left in every
		// case.
		if ((this.searchView.getContext() instanceof Launcher)) {
			((Launcher) this.searchView.getContext()).locateApp(app);
			this.searchView.hideKeyboard();
		}
		AppsSearchView.exitSearch(this.searchView);
		return;
	}
}
