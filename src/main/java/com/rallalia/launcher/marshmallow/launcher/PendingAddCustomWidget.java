package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Point;

/**
 * A built-in widget dragged in from edit mode (item type 5), in the cells WidgetFactory gives its
 * id.
 */
final class PendingAddCustomWidget extends PendingAddItemInfo {
    final ProviderInfoSource widgetInfo;

    PendingAddCustomWidget(ProviderInfoSource widgetInfo) {
        this.widgetInfo = widgetInfo;
        itemType = 5;
        Point span = WidgetFactory.getSpanSize(widgetInfo.id);
        spanX = span.x;
        spanY = span.y;
    }
}
