package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.Context;

/**
 * A free-style grid that a new widget opens at its largest size.
 */
public abstract class MaxSizeFreeStyleGrid extends FreeStyleWidget {

    MaxSizeFreeStyleGrid(Context context, int styleCode, int minSize, int maxSize, int steps, int columns) {
        super(context, styleCode, minSize, maxSize, steps, columns);
    }
}
