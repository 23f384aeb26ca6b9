package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;
import android.view.View;

/**
 * Tells a system app widget the size, in dp, of the cells it spans.
 */
final class WidgetHostBinder {
    static void bind(final AppWidgetHostView hostView, final Launcher launcher, final int spanX, final int spanY) {
        if (launcher.workspace.getCurrentDropLayout().cellWidth == 0) {
            // at a start the page is not laid out yet: the size is told once it is
            launcher.workspace.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    v.removeOnLayoutChangeListener(this);
                    bind(hostView, launcher, spanX, spanY);
                }
            });
            return;
        }
        float density = launcher.getResources().getDisplayMetrics().density;
        int[] size = launcher.workspace.estimateItemSize(spanX, spanY, false);
        int width = (int) (size[0] / density);
        int height = (int) (size[1] / density);
        hostView.updateAppWidgetSize(null, width, height, width, height);
    }
}
