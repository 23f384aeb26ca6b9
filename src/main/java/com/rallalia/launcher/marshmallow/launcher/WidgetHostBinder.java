package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;

/**
 * Tells a system app widget the size, in dp, of the cells it spans.
 */
final class WidgetHostBinder {
    static void bind(AppWidgetHostView hostView, Launcher launcher, int spanX, int spanY) {
        float density = launcher.getResources().getDisplayMetrics().density;
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(launcher.workspace.getCurrentPage());
        int width = (int) (spanX * page.cellWidth / density);
        int height = (int) (spanY * page.cellHeight / density);
        hostView.updateAppWidgetSize(null, width, height, width, height);
    }
}
