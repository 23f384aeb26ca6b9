package com.rallalia.launcher.marshmallow.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;

import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherAppWidgetProviderInfo;
import com.rallalia.launcher.marshmallow.launcher.PendingAddItemInfo;

/**
 * A system app widget dragged in from edit mode (item type 4): its provider, the cells it takes
 * and, once it was bound while dragged, its view.
 */
public class WidgetItemInfo extends PendingAddItemInfo {
    public final LauncherAppWidgetProviderInfo info;
    public final ComponentName provider;
    public AppWidgetHostView hostView;

    public WidgetItemInfo(LauncherAppWidgetProviderInfo info, Launcher launcher) {
        this.info = info;
        itemType = 4;
        provider = info.provider;
        componentName = info.provider;
        spanX = info.getSpanX(launcher);
        spanY = info.getSpanY(launcher);
    }
}
