package com.rallalia.launcher.marshmallow.switchwidget.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved order of the quick switches, one per switch widget id, as their keys joined by ';'.
 */
public final class SwitchWidgetUtils {
    static final String DEFAULT_ORDER = "wifi;data;ringer;brightness;bluetooth;rotate";

    public static ArrayList getSwitchOrder(Context context, int widgetId) {
        String order = context.getSharedPreferences("switch_widget_pref", Context.MODE_PRIVATE)
                .getString("switch_order_" + widgetId, DEFAULT_ORDER);
        return new ArrayList(Arrays.asList(order.split(";")));
    }

    public static void saveSwitchOrder(Context context, int widgetId, List switchList) {
        context.getSharedPreferences("switch_widget_pref", Context.MODE_PRIVATE).edit()
                .putString("switch_order_" + widgetId, TextUtils.join(";", switchList)).commit();
    }
}
