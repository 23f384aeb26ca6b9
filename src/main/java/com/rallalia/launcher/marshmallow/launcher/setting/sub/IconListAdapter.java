/*
 * Builds the rows of the icon list dialog from the IconListPreference's arrays, all indexed by row
 * position. The title comes from entries, an optional icon from entryIcons and an optional summary
 * from entrySummaries. The row at selectedIndex is checked.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

final class IconListAdapter extends BaseAdapter {
	final IconListPreference preference;

	IconListAdapter(IconListPreference iconListPreference) {
		preference = iconListPreference;
	}

	public final Object getItem(int i) {
		return getItemTitle(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final int getCount() {
		return preference.entries.length;
	}

	public final View getView(int i, View view, ViewGroup viewGroup) {
		// Recycled rows are reused as they are, so the code below sets each view's state on every
		// bind instead of relying on the inflated defaults.
		if (view == null) {
			view = LayoutInflater.from(preference.getContext()).inflate(R.layout.preference_icon, viewGroup, false);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
		TextView textView = (TextView) view.findViewById(R.id.icon_list_title);
		TextView textView2 = (TextView) view.findViewById(R.id.icon_list_summary);
		CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.item_checked);
		if (textView != null) {
			// A null entryIcons hides the icon on every row; a null element only clears that row's
			// background.
			if (preference.entryIcons == null) {
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
				}
			} else if (preference.entryIcons[i] != null) {
				imageView.setBackgroundDrawable(preference.entryIcons[i]);
			} else {
				imageView.setBackgroundDrawable(null);
			}
			textView.setText(getItemTitle(i));
			if (preference.entrySummaries == null) {
				textView2.setVisibility(View.GONE);
			} else {
				// Made visible again explicitly, so the summary shows whatever state the reused
				// row was left in.
				textView2.setVisibility(View.VISIBLE);
				textView2.setText(preference.entrySummaries[i]);
			}
			checkedTextView.setChecked(preference.selectedIndex == i);
		}
		return view;
	}

	private CharSequence getItemTitle(int i) {
		return preference.entries[i];
	}
}
