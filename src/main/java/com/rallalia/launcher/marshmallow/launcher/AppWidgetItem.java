package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.view.View;

/**
 * Represents a widget in the launcher.
 */
public final class AppWidgetItem extends ItemInfo {
    /**
     * The app widget id, or the built-in widget type for launcher widgets.
     */
    public int appWidgetId = -1;

    /**
     * Spans stay -1 until the item is placed; both constructors set them to -1.
     */
    AppWidgetHostView hostView = null;
    /**
     * The cells a built-in widget's view is made for, apart from the cells it takes.
     */
    int sizeX;
    int sizeY;
    /**
     * The fewest cells the widget still works in.
     */
    public int minSpanX = 1;
    public int minSpanY = 1;
    View view = null;
    ComponentName provider;

    private boolean bound;

    AppWidgetItem(int appWidgetId, int itemType) {
        this.itemType = itemType;
        this.appWidgetId = appWidgetId;
        spanX = -1;
        spanY = -1;
    }

    /**
     * Used for item type 4, the only type that carries a provider and writes it in writeToValues.
     */
    AppWidgetItem(int appWidgetId, ComponentName componentName) {
        itemType = 4;
        this.appWidgetId = appWidgetId;
        provider = componentName;

        spanX = -1;
        spanY = -1;
    }

    @Override
    final void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("appWidgetId", appWidgetId);
        // provider must be non-null here for type 4 items.
        if (itemType == 4) {
            values.put("appWidgetProvider",
                    provider.flattenToString());
        }
    }

    /**
     * Binds at most once per item; bound is set only after bind returns.
     */
    final void bindIfNeeded(Launcher launcher) {
        if (!bound) {
            bind(launcher);
        }
    }

    final void bind(Launcher launcher) {
        // Type 4 binds through hostView; any other type requires view to be a BaseWidgetView or
        // the cast throws.
        if (itemType == 4) {
            WidgetHostBinder.bind(hostView, launcher, spanX, spanY);
        } else {
            WidgetBinder.bind((BaseWidgetView) view, launcher, spanX, spanY);
        }

        bound = true;
    }

    @Override
    public final String toString() {
        return "AppWidget(id=" + Integer.toString(appWidgetId) + ")";
    }

    @Override
    final void recycle() {
        super.recycle();
        hostView = null;
        view = null;
    }
}
