/*
 * Lets a placed widget view react when its settings are saved. On a widget-change broadcast
 * carrying this widget's id, it calls refresh, or reruns setup when no style or shapeView exists
 * yet.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class WidgetChangeReceiver extends BroadcastReceiver {
    final FreeStyleWidgetView widget;

    WidgetChangeReceiver(FreeStyleWidgetView widget) {
        this.widget = widget;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(),
                "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CHANGE")
                && widget.widgetId == intent.getIntExtra("intent_widget_id", -1)) {

            // setup inflates the layout again, so it runs only when refresh would have nothing to
            // work on.
            if (widget.style != null && widget.shapeView != null) {
                widget.refresh();
            } else {
                widget.setup(widget.widgetId);
            }
        }
    }
}
