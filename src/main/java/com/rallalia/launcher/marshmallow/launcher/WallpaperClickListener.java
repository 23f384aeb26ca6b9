/*
 * Opens a wallpaper screen. If the external package in wallpaperPackage is installed, its
 * wallpaperClassName activity is launched through PackageUtils. Otherwise the app's own
 * LOLiveWallpaper activity is started.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.wallpaper.LOLiveWallpaper;

final class WallpaperClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;
    /**
     * This package is checked for installation, and together with wallpaperClassName it names the
     * activity to launch.
     */
    final String wallpaperPackage = "com.kk.wallpaper";
    final String wallpaperClassName = "com.kk.wallpaper.main.MainWallpaper";

    WallpaperClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.notePreferenceClick();
        if (PackageUtils.isInstalled(this.launcherSetting, this.wallpaperPackage)) {
            PackageUtils.launchActivity(this.launcherSetting, this.wallpaperPackage,
                    this.wallpaperClassName);
        } else {
            Intent intent = new Intent(this.launcherSetting, LOLiveWallpaper.class);
            this.launcherSetting.startActivity(intent);
        }
        // The click stays unconsumed in both branches.
        return false;
    }
}
