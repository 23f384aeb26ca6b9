package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.widget.GridLayout;

/**
 * A page of the drawer's widget tab: a grid of widget previews.
 */
public class WidgetCellLayout extends GridLayout {
    public WidgetCellLayout(Context context) {
        super(context);
    }

    /**
     * The previews let go of their key listeners before the page leaves the drawer.
     */
    final void prepareForRemoval() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnKeyListener(null);
        }
    }
}
