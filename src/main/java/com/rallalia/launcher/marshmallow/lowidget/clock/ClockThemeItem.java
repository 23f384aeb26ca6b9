/*
 * One theme grid entry: preview layout id, theme key, selection mark, whether the theme-package
 * inflater builds it, and the preview view LoadThemesTask inflates.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.view.View;

public final class ClockThemeItem {
    View view;
    int resId;
    String key;
    boolean selected;
    boolean useThemeInflater;
    public ClockThemeItem(int resId, String key, boolean selected, boolean useThemeInflater) {
        this.resId = resId;
        this.key = key;
        this.selected = selected;
        this.useThemeInflater = useThemeInflater;
    }
}
