/*
 * Holds one row of the theme chooser: its icon, label and package name, plus the ThemeChooser that
 * created it. ThemeListAdapter shows the icon and label, and calls clearIcon when it finds a
 * recycled bitmap; after that, getIcon returns null. containsPackage compares entries by package
 * name.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.graphics.drawable.Drawable;

public final class ThemeEntry {
    final com.rallalia.launcher.marshmallow.launcher.theme.ThemeChooser chooser;
    private Drawable icon;
    private String label;
    String packageName;

    public ThemeEntry(com.rallalia.launcher.marshmallow.launcher.theme.ThemeChooser chooser, Drawable icon, String label, String packageName) {
    	this.chooser = chooser;
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }

    public final Drawable getIcon() {
        return this.icon;
    }
    
    public final void clearIcon() {
    	this.icon = null;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getPackageName() {
        return this.packageName;
    }
}
