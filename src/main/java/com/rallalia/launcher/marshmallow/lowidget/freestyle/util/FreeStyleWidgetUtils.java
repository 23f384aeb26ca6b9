package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each free-style widget's settings by widget id: its style code (101 or 102), apps, size
 * (the slots shown), alpha (30..100), enabled flag and preview cell size. The apps are kept twice:
 * the widget's own list and a draft that the settings screen and the app picker work on until Done.
 */
public final class FreeStyleWidgetUtils {
    /**
     * Whether the widget was dropped from edit mode (the launcher then places it where it was let
     * go).
     */
    public static final String SELECT_MODE_KEY = "extra_is_drop_widget";
    public static final String extraIsDropWidget = SELECT_MODE_KEY;
    public static final String IS_CREATING_KEY = "extra_is_creating";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("freestyle_widgets", Context.MODE_PRIVATE);
    }

    /** A removed widget's settings go with it; a new item may get its id again. */
    public static void delete(Context context, int widgetId) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : prefs(context).getAll().keySet()) {
            if (key.endsWith("_" + widgetId)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static int getWidgetStyle(Context context, int widgetId) {
        return prefs(context).getInt("style_" + widgetId, -1);
    }

    public static void saveWidgetStyle(Context context, int widgetId, int style) {
        prefs(context).edit().putInt("style_" + widgetId, style).apply();
    }

    /**
     * The apps as "position/component;" entries; null when none were saved.
     */
    public static ArrayList getItems(Context context, int widgetId, boolean draft) {
        String saved = prefs(context).getString((draft ? "draft_items_" : "items_") + widgetId, null);
        if (saved == null) {
            return null;
        }
        ArrayList items = new ArrayList();
        for (String entry : TextUtils.split(saved, ";")) {
            int slash = entry.indexOf('/');
            ComponentName component = slash > 0 ? ComponentName.unflattenFromString(entry.substring(slash + 1)) : null;
            if (component != null) {
                items.add(new FreeStyleAppInfo(Integer.parseInt(entry.substring(0, slash)), component));
            }
        }
        return items;
    }

    public static void saveItems(Context context, int widgetId, List items, boolean draft) {
        StringBuilder saved = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                FreeStyleAppInfo app = (FreeStyleAppInfo) item;
                saved.append(app.getPosition()).append('/').append(app.getComponentName().flattenToString()).append(';');
            }
        }
        prefs(context).edit().putString((draft ? "draft_items_" : "items_") + widgetId, saved.toString()).apply();
    }

    /**
     * -1 until the settings are saved.
     */
    public static int getSize(Context context, int widgetId) {
        return prefs(context).getInt("size_" + widgetId, -1);
    }

    public static void saveSize(Context context, int widgetId, int size) {
        prefs(context).edit().putInt("size_" + widgetId, size).apply();
    }

    public static int getAlpha(Context context, int widgetId) {
        return prefs(context).getInt("alpha_" + widgetId, 100);
    }

    public static void saveAlpha(Context context, int widgetId, int alpha) {
        prefs(context).edit().putInt("alpha_" + widgetId, alpha).apply();
    }

    /**
     * Whether the empty slots show and take taps to add an app.
     */
    public static boolean isEnabled(Context context, int widgetId) {
        return prefs(context).getBoolean("enabled_" + widgetId, true);
    }

    public static void saveEnabled(Context context, int widgetId, boolean enabled) {
        prefs(context).edit().putBoolean("enabled_" + widgetId, enabled).apply();
    }

    /**
     * The settings preview's width and height in cells (2 to 4).
     */
    public static int getWidthCells(Context context, int widgetId) {
        return prefs(context).getInt("width_" + widgetId, 2);
    }

    public static int getHeightCells(Context context, int widgetId) {
        return prefs(context).getInt("height_" + widgetId, 2);
    }

    public static void saveWidthCells(Context context, int widgetId, int cells) {
        prefs(context).edit().putInt("width_" + widgetId, cells).apply();
    }

    public static void saveHeightCells(Context context, int widgetId, int cells) {
        prefs(context).edit().putInt("height_" + widgetId, cells).apply();
    }
}
