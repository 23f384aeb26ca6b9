package com.rallalia.launcher.marshmallow.lowidget.rahmen.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each widget id is a key whose value is "name;file;...", the frame's name and then the framed
 * photos' file names, for example "Love;p1.png".
 */
public final class RahmenStore {

	private static final String PREFS_NAME = "rahmen_share_pre";

	private final SharedPreferences prefs;

	public RahmenStore(Context context) {
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Null when nothing is stored for the widget id.
	 */
	public final RahmenData load(int widgetId) {
		String entry = prefs.getString(String.valueOf(widgetId), "");
		if (entry.equals("")) {
			return null;
		}
		String[] fields = entry.split(";");
		RahmenData data = new RahmenData();
		data.setWidgetId(widgetId);
		data.setName(fields[0]);
		data.setImageFiles(new ArrayList(Arrays.asList(fields).subList(1, fields.length)));
		return data;
	}

	/**
	 * Written at once, so a widget reloading on the broadcast that follows sees it.
	 */
	public final void save(RahmenData data) {
		StringBuilder buf = new StringBuilder(data.getName());
		for (Object file : data.getImageFiles()) {
			buf.append(';').append(file);
		}
		prefs.edit().putString(String.valueOf(data.getWidgetId()), buf.toString()).commit();
	}

	/**
	 * A removed widget's frame goes with it, so a widget given its id later starts afresh.
	 */
	public final void delete(int widgetId) {
		prefs.edit().remove(String.valueOf(widgetId)).commit();
	}
}
