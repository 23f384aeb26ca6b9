/*
 * Holds one launchable app's label, package, activity, category and icon, plus blocked and checked
 * flags, and orders entries so that blocked ones come first.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.graphics.drawable.Drawable;

import java.text.Collator;

public final class AppEntry implements Comparable {
	public boolean blocked;
	public Drawable icon;
	public String label;
	public String packageName;
	public String activityName;
	public boolean checked;
	public String category;

	@Override
	public final int compareTo(Object another) {
		AppEntry entry = (AppEntry) another;
		// For example, a blocked "Zoo" sorts before an unblocked "Apple". Entries with the same
		// flag compare their labels with the default-locale Collator.
		if (blocked && !entry.blocked) {
			return -1;
		} else if (!blocked && entry.blocked) {
			return 1;
		}
		else {
			// When both entries have the same blocked flag, they fall back to label order.
			return Collator.getInstance().compare(label, entry.label);
		}
	}

	public AppEntry(String application, String pkg, String activity, String cat,
			Drawable iconDrawable) {
		label = application;
		packageName = pkg;
		activityName = activity;
		category = cat;
		icon = iconDrawable;
		// New entries start blocked and unchecked.
		blocked = true;
		checked = false;
	}
}
