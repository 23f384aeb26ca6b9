/*
 * Posted by IconThemeApplyActivity.applyTheme, it reads the activity's appName and packageName
 * fields, stores them through SettingsPrefs, and then sets the wallpaper that the theme package
 * names.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ApplyRunnable implements Runnable {
    final IconThemeApplyActivity activity;

    ApplyRunnable(IconThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SettingsPrefs.setThemeName(activity, activity.appName);
        SettingsPrefs.setThemePackage(activity, activity.packageName);
        IconThemeApplyActivity.applyWallpaper(activity, activity.packageName);
    }
}
