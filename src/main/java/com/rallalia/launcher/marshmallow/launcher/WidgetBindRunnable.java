/*
 * Allocates a new app widget id on the launcher's widget host, stores it in pendingWidgetId and
 * tries to bind the widget's provider to it without prompting. On success bindState becomes 1,
 * which WidgetViewAddRunnable checks before it creates the host view.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetManager;
import android.os.Build;
import android.os.Bundle;

import com.rallalia.launcher.marshmallow.launcher.widget.WidgetItemInfo;

final class WidgetBindRunnable implements Runnable {
    final EditModePagedView pagedView;
    private final Bundle options;
    private final WidgetItemInfo widgetInfo;

    WidgetBindRunnable(EditModePagedView editModePagedView, Bundle bundle, WidgetItemInfo widgetItemInfo) {
        pagedView = editModePagedView;
        options = bundle;
        widgetInfo = widgetItemInfo;
    }

    public final void run() {
        // A fresh id is allocated on each run and replaces any earlier pendingWidgetId.
        pagedView.pendingWidgetId = pagedView.launcher.getAppWidgetHost().allocateAppWidgetId();
        // Below API 16 no bind is attempted and bindState keeps its previous value.
        if (Build.VERSION.SDK_INT >= 16) {
            // Null options select the two-argument bindAppWidgetIdIfAllowed, otherwise the bundle
            // goes with the bind; a refused bind leaves bindState unchanged.
            if (options == null) {
                if (AppWidgetManager.getInstance(pagedView.launcher).bindAppWidgetIdIfAllowed(pagedView.pendingWidgetId, widgetInfo.provider)) {
                    pagedView.bindState = 1;
                }
            } else if (AppWidgetManager.getInstance(pagedView.launcher).bindAppWidgetIdIfAllowed(pagedView.pendingWidgetId, widgetInfo.provider, options)) {
                pagedView.bindState = 1;
            }
        }
    }
}
