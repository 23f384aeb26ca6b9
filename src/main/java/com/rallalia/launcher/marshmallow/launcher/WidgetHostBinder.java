package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;

/**
 * Tells a system app widget the size, in dp, of the cells it spans.
 */
final class WidgetHostBinder {
    static void bind(AppWidgetHostView hostView, Launcher launcher, int spanX, int spanY) {
        float density = launcher.getResources().getDisplayMetrics().density;
        int[] size = launcher.workspace.estimateItemSize(spanX, spanY, false);
        int width = (int) (size[0] / density);
        int height = (int) (size[1] / density);
        hostView.updateAppWidgetSize(null, width, height, width, height);
    }
}
