/*
 * Binds rows the same way as IconListAdapter, but without subtitles. Each row shows only the icon,
 * the title in the black_87 color and the check mark. The summary and grid tip views are always
 * hidden.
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

final class IconListNoSubtitleAdapter extends BaseAdapter {
	final IconListPreference preference;

	IconListNoSubtitleAdapter(IconListPreference iconListPreference) {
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
		if (view == null) {
			view = LayoutInflater.from(preference.getContext()).inflate(R.layout.preference_icon, viewGroup, false);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
		TextView textView = (TextView) view.findViewById(R.id.icon_list_title);
		// The title color is set on every bind, whether the row is new or recycled.
		textView.setTextColor(preference.getContext().getResources().getColor(R.color.black_87));
		TextView textView2 = (TextView) view.findViewById(R.id.icon_list_summary);
		CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.item_checked);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.grid_tip);
		if (textView != null) {
			// A null entryIcons hides the icon on every row; a null element at i clears that row's
			// background drawable instead.
			if (preference.entryIcons == null) {
				imageView.setVisibility(View.GONE);
			} else if (preference.entryIcons[i] != null) {
				imageView.setBackgroundDrawable(preference.entryIcons[i]);
			} else {
				imageView.setBackgroundDrawable(null);
			}
			textView.setText(getItemTitle(i));
			// Hidden on every bind, so no row ever shows the layout's summary or grid tip.
			textView2.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			// The check state is recomputed on each bind: only the row equal to selectedIndex is
			// checked.
			checkedTextView.setChecked(preference.selectedIndex == i);
		}
		return view;
	}

	private CharSequence getItemTitle(int i) {
		return preference.entries[i];
	}
}
