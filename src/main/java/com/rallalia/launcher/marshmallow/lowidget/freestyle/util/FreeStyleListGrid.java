package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.Context;

/**
 * Style 1 (code 102): the apps in one column, 2 to 8 slots in three steps.
 */
public final class FreeStyleListGrid extends MaxSizeFreeStyleGrid {

    public FreeStyleListGrid(Context context) {
        super(context, 102, 2, 8, 3, 1);
    }
}
