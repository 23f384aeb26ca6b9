/*
 * Second step after WidgetBindRunnable: once bindState is 1, it creates the host view for
 * pendingWidgetId and stores it on the widget info. The view is then added to the launcher's drag
 * layer, hidden, at the widget's estimated size.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;

import com.rallalia.launcher.marshmallow.launcher.widget.WidgetItemInfo;

final class WidgetViewAddRunnable implements Runnable {
    final EditModePagedView pagedView;
    private final AppWidgetProviderInfo providerInfo;
    private final WidgetItemInfo widgetInfo;

    WidgetViewAddRunnable(EditModePagedView editModePagedView, AppWidgetProviderInfo appWidgetProviderInfo, WidgetItemInfo widgetItemInfo) {
        pagedView = editModePagedView;
        providerInfo = appWidgetProviderInfo;
        widgetInfo = widgetItemInfo;
    }

    public final void run() {
        // Any other bindState, whether a refused bind or a view already made, leaves everything
        // unchanged.
        if (pagedView.bindState == 1) {
            AppWidgetHostView hostView = pagedView.launcher.getAppWidgetHost().createView(pagedView.getContext(), pagedView.pendingWidgetId, providerInfo);
            widgetInfo.hostView = hostView;
            // Moving to 2 keeps a second run from creating another view for the same id.
            pagedView.bindState = 2;
            // 4 is View.INVISIBLE: the view is attached and laid out but not drawn.
            hostView.setVisibility(4);
            // The size comes from the workspace estimate for a widget of spanX by spanY cells.
            int[] sizes = pagedView.launcher.getWorkspace().estimateItemSize(widgetInfo.spanX, widgetInfo.spanY, false);
            DragLayer.LayoutParams params = new DragLayer.LayoutParams(sizes[0], sizes[1]);
            // The view is placed at 0,0 with customPosition set.
            params.y = 0;
            params.x = 0;
            params.customPosition = true;
            hostView.setLayoutParams(params);
            pagedView.launcher.getDragLayer().addView(hostView);
        }
    }
}
