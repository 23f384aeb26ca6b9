/*
 * Opens a widget from a SuperWidgetItemView. On click it passes the view's component, the
 * AppWidgetItem tag's span and minimum span as {x, y} pairs, and its screen id to
 * Launcher.startWidgetFromShortcut. Nothing starts when the component is null, but the tag is cast
 * first, so it must be an AppWidgetItem.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.Context;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.AppWidgetItem;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class ShortcutClickListener implements View.OnClickListener {
    final SuperWidgetItemView shortcutView;
    private final Context context;

    ShortcutClickListener(SuperWidgetItemView shortcutTextView, Context context) {
        this.shortcutView = shortcutTextView;
        this.context = context;
    }

    public final void onClick(View view) {
        AppWidgetItem info = (AppWidgetItem) this.shortcutView.getTag();
        if (this.shortcutView.component != null) {
            Launcher.startWidgetFromShortcut(this.context, this.shortcutView.component,
                    new int[]{info.spanX, info.spanY}, new int[]{info.minSpanX, info.minSpanY}, info.screenId);
        }
    }
}
