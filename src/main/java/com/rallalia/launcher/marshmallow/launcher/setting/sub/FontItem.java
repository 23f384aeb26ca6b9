/*
 * Pairs a Typeface loaded for one font entry with the style int that setTypeface applies together
 * with it.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.graphics.Typeface;

final class FontItem {
	final FontListPreference preference;
	Typeface typeface;
	int style;

	public FontItem(FontListPreference preference, Typeface typeface, int style) {
		this.preference = preference;
		this.typeface = typeface;
		this.style = style;
	}
}
