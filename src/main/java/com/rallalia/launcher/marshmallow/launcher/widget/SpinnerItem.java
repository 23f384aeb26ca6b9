package com.rallalia.launcher.marshmallow.launcher.widget;

import android.graphics.drawable.Drawable;

/**
 * One entry of a SimpleSpinner's menu: the id its listener switches on, a title and an optional
 * icon.
 */
public final class SpinnerItem {
    public final int id;
    final String title;
    final Drawable icon;

    public SpinnerItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
