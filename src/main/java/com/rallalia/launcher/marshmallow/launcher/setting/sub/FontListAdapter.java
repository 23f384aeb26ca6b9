/*
 * Fills the rows of the font choice dialog from the preference's entries list. Each row shows the
 * entry's display name drawn in that entry's own font, and the row at selectedIndex is checked.
 * Typefaces come from the FontItem list in entryValues when it can supply one. Otherwise each row
 * loads its font through FontEntryLoader.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.font.AppFontEntry;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;

final class FontListAdapter extends BaseAdapter {
	final FontListPreference preference;

	FontListAdapter(FontListPreference preference2) {
		preference = preference2;
	}

	/**
	 * The item is the entry's display name, so getItem and the row title both read it through
	 * getItemTitle.
	 */
	public final Object getItem(int i) {
		return getItemTitle(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final int getCount() {
		return preference.entries.size();
	}

	public final View getView(int i, View view, ViewGroup viewGroup) {
		TextView textView = null;
		CheckedTextView checkedTextView;
		if (view == null || !(view instanceof CheckedTextView)) {
			// Inflates preference_item when there is no recycled view of the expected kind, then
			// finds the title and check views inside it.
			view = LayoutInflater.from(preference.getContext()).inflate(R.layout.preference_item, viewGroup, false);
			textView = (TextView) view.findViewById(R.id.icon_list_title);
			checkedTextView = (CheckedTextView) view.findViewById(R.id.item_checked);
		} else {
			checkedTextView = null;
		}
		if (textView != null) {
			textView.setText(getItemTitle(i));
			boolean loaded = false;
			// Prefer the typefaces preloaded by FontLoadTask, otherwise load this entry directly
			if (!(preference.entryValues == null || preference.entryValues.isEmpty() || preference.entryValues.size() == 0)) {
				// Any exception, such as entryValues holding no item at i, leaves loaded false, so
				// the row falls back to loading the font directly.
				try {
					textView.setTypeface(((FontItem) preference.entryValues.get(i)).typeface, ((FontItem) preference.entryValues.get(i)).style);
					loaded = true;
				} catch (Exception e) {
				}
			}
			if (!loaded) {
				// Loads the font on the calling thread from the entry's package, style, resource
				// name, resource path and fallback path. A null result keeps the TextView's
				// current typeface.
				Typeface loadTypeface = FontEntryLoader.loadTypeface(preference.getContext(), ((AppFontEntry) preference.entries.get(i)).packageName, ((AppFontEntry) preference.entries.get(i)).fontStyle, ((AppFontEntry) preference.entries.get(i)).resourceName, ((AppFontEntry) preference.entries.get(i)).resourcePath, ((AppFontEntry) preference.entries.get(i)).fallbackPath, preference.packageManager);
				if (loadTypeface != null) {
					textView.setTypeface(loadTypeface, FontEntryLoader.getStyle(((AppFontEntry) preference.entries.get(i)).fontStyle));
				}
			}
			// Only the row equal to selectedIndex is checked, so a negative selectedIndex checks
			// no row.
			checkedTextView.setChecked(preference.selectedIndex == i);
		}
		return view;
	}

	private CharSequence getItemTitle(int i) {
		return ((AppFontEntry) preference.entries.get(i)).displayName;
	}
}
