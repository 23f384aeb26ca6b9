package com.rallalia.launcher.marshmallow.loscreenshot.util;

import android.content.res.Resources;

/**
 * The screen's metrics for sizing the screenshot windows.
 */
public final class ScreenConfig {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    private ScreenConfig() {
    }
}
