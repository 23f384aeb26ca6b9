/*
 * Applies a tapped entry: the store entry opens the theme package's market page, any other entry
 * saves its key and moves the selection mark.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.content.Context;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class ItemClickRunnable implements Runnable {
    final ClockSettingActivity activity;
    private final int position;

    ItemClickRunnable(ClockSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void run() {
        ClockThemeItem clockThemeItem = (ClockThemeItem) activity.items.get(position);
        if (TextUtils.equals(clockThemeItem.key, "lo_clock_theme_key_default_more")) {
            PackageUtils.openMarketPage((Context) activity, "com.kk.kkwidget.kkclockwidgettheme");
        } else {
            // Tapping the already marked entry changes nothing; with entry 0 marked, tapping entry
            // 2 saves its key, flags 2, unflags 0 and sets selectedIndex to 2.
            if (position != activity.selectedIndex) {
                SettingsPrefs.setClockThemeKey(activity, clockThemeItem.key);
                clockThemeItem.selected = true;
                if (activity.selectedIndex != -1) {
                    ((ClockThemeItem) activity.items.get(activity.selectedIndex)).selected = false;
                }
                activity.selectedIndex = position;
                if (activity.adapter != null) {
                    // Redraws the cells so the badge appears on the new entry.
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
