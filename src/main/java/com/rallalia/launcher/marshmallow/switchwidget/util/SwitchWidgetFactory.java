package com.rallalia.launcher.marshmallow.switchwidget.util;

import android.content.Context;

import com.rallalia.launcher.marshmallow.switchwidget.SwitchWidgetItem;

/**
 * Makes the quick switch a saved key names.
 */
public final class SwitchWidgetFactory {

    public static SwitchWidgetItem create(Context context, String key) {
        return new SwitchWidgetItem(context, key);
    }
}
