/*
 * Loads a Typeface for every font entry in the background and stores the results as FontItem
 * objects in the preference's entryValues. Afterwards, on the main thread, it tells the adapter to
 * redraw so that the rows use the preloaded fonts.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import com.rallalia.launcher.marshmallow.launcher.font.AppFontEntry;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;

final class FontLoadTask extends AsyncTask {
	final FontListPreference preference;

	private FontLoadTask(FontListPreference preference2) {
		preference = preference2;
	}

	FontLoadTask(FontListPreference preference2, byte b) {
		this(preference2);
	}

	protected final Object doInBackground(Object... objArr) {
		if (!(preference.entries == null || preference.entries.isEmpty())) {
			if (preference.entryValues == null) {
				preference.entryValues = new ArrayList();
			}
			// Clearing first means a rerun replaces the earlier results instead of appending to
			// them.
			preference.entryValues.clear();
			// Results collect in a local list and are added with one addAll, so entryValues gets
			// all new items in a single step after every load has finished.
			List arrayList = new ArrayList();
			for (int i = 0; i < preference.entries.size(); i++) {
				Typeface loadTypeface = FontEntryLoader.loadTypeface(preference.getContext(), ((AppFontEntry) preference.entries.get(i)).packageName, ((AppFontEntry) preference.entries.get(i)).fontStyle, ((AppFontEntry) preference.entries.get(i)).resourceName, ((AppFontEntry) preference.entries.get(i)).resourcePath, ((AppFontEntry) preference.entries.get(i)).fallbackPath, preference.packageManager);
				// An entry whose typeface fails to load gets no FontItem.
				if (loadTypeface != null) {
					int style = FontEntryLoader.getStyle(((AppFontEntry) preference.entries.get(i)).fontStyle);
					arrayList.add(new FontItem(preference, loadTypeface, style));
				}
			}
			preference.entryValues.addAll(arrayList);
		}
		// When entries is null or empty, entryValues is returned untouched, which is null if it
		// was never created.
		return preference.entryValues;
	}

	protected final void onPostExecute(Object obj) {
		List list = (List) obj;
		// onPostExecute runs on the main thread, where the adapter notification is delivered so
		// the list rebinds its rows.
		if (preference.adapter != null) {
			((BaseAdapter) preference.adapter).notifyDataSetChanged();
		}
		super.onPostExecute(list);
	}
}
