/*
 * AppWidgetHost that creates every hosted widget as a WidgetTextHostView and keeps the most
 * recently created view in a field. It registers with host id 1025.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public final class WidgetHost extends AppWidgetHost {
    public WidgetHost(Context context) {
        super(context, 1025);
    }

    private WidgetTextHostView widgetView;

    @Override
    protected final AppWidgetHostView onCreateView(Context context, int i, AppWidgetProviderInfo appWidgetProviderInfo) {
        widgetView = new WidgetTextHostView(context);
        return widgetView;
    }
}
