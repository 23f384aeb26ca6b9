/*
 * Maps a type code to a grid: 0 gives a FreeStyleWidget, 1 a FreeStyleListGrid, and any other
 * value null, which callers must check.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.Context;

public final class FreeStyleFactory {

    public static FreeStyleGrid createWidget(Context context, int type) {

        FreeStyleGrid freeStyle = null;

        switch(type) {
            case 0:
                freeStyle = new FreeStyleWidget(context);
                break;
            case 1:
                freeStyle = new FreeStyleListGrid(context);
                break;
        }
        return freeStyle;
    }

}
