package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Describes a built-in widget (its id in WidgetFactory) the way a provider describes an app widget:
 * label, preview picture, icon.
 */
final class ProviderInfoSource {
    final int id;
    private final Context context;
    private final AppWidgetItem item;

    ProviderInfoSource(Context context, int id) {
        this.context = context;
        this.id = id;
        item = new AppWidgetItem(id, 5);
    }

    int getIcon() {
        return R.drawable.app_icon_default;
    }

    String getLabel() {
        int title = WidgetFactory.getTitleResId(item);
        return title != 0 ? context.getString(title) : "";
    }

    int getPreviewImage() {
        return WidgetFactory.getPreviewResId(item);
    }

    int getInitialLayout() {
        return 0;
    }

    int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_BOTH;
    }
}
