/*
 * Orders apps for the select screen: apps in the activity's selectedApps first, then by collated
 * title, then by componentName. A title that does not start with an ASCII letter is converted to
 * pinyin before collation.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.text.Collator;
import java.util.Comparator;

import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;

final class AppNameComparator implements Comparator {
	final LoadAppsTask task;

	AppNameComparator(LoadAppsTask task) {
		super();
		this.task = task;
	}

	public final int compare(AppInfo first, AppInfo second) {
		int result = 1;
		// Any null argument compares as equal to the other one.
		if (first == null || (second == null)) {
			result = 0;
		} else {
			// The collator is taken for the default locale on each comparison.
			Collator collator = Collator.getInstance();
			int secondSelected = 0;
			int firstSelected = 0;
			// With no selection, or an empty one, both flags stay 0 and only titles and names
			// decide.
			if (this.task.activity.selectedApps != null
					&& (!this.task.activity.selectedApps.isEmpty())) {
				if (this.task.activity.selectedApps.indexOf(first.componentName) >= 0) {
					firstSelected = 1;
				} else {
					firstSelected = 0;
				}
				if (this.task.activity.selectedApps.indexOf(second.componentName) >= 0) {
					secondSelected = 1;
				} else {
					secondSelected = 0;
				}
			}
			// Selected apps come before unselected ones
			if ((firstSelected != 0) && (secondSelected == 0)) {
				result = -1;
			} else if ((secondSelected == 0) || (firstSelected != 0)) {
				String firstTitle = first.title.toString().trim();
				if (firstTitle.length() != 0) {
					// Only the first character is checked, so "Ab" stays as it is while "1Ab" is
					// converted.
					if (!firstTitle.substring(0, 1).matches("[a-zA-Z]+")) {
						firstTitle = PinyinUtil.getInstance().toPinyin(firstTitle);
					}
				}
				String secondTitle = second.title.toString().trim();
				if (secondTitle.length() != 0) {
					if (!secondTitle.substring(0, 1).matches("[a-zA-Z]+")) {
						secondTitle = PinyinUtil.getInstance().toPinyin(secondTitle);
					}
				}
				result = collator.compare(firstTitle, secondTitle);
				if (result == 0) {
					// Equal titles are split by componentName, so two distinct components never
					// compare as 0.
					result = first.componentName.compareTo(second.componentName);
				}
			}
		}

		return result;
	}

	/**
	 * Bridge for the raw Comparator; a non-AppInfo argument throws ClassCastException.
	 */
	public final int compare(Object first, Object second) {
		return this.compare(((AppInfo) first), ((AppInfo) second));
	}
}
