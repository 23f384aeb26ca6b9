package com.rallalia.launcher.marshmallow.launcher.theme;

import com.rallalia.launcher.marshmallow.launcher.setting.Settings2;

final class ApplyRunnable implements Runnable {
    final IconThemeApplyActivity activity;

    ApplyRunnable(IconThemeApplyActivity activity) {
        this.activity = activity;
    }

    /**
     * Saves the app name and package before the wallpaper, so a failed wallpaper still leaves the
     * theme recorded.
     */
    @Override
    public final void run() {
        Settings2.SettingsPrefs.saveAppName(activity, activity.appName);
        Settings2.SettingsPrefs.savePackageName(activity, activity.packageName);
        IconThemeApplyActivity.applyWallpaper(activity, activity.packageName);
    }
}
