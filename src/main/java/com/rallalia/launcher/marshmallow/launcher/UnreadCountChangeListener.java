/*
 * Makes the unread count checkbox depend on an installed plug-in. Each change scans installed
 * packages for it. If it is absent, the box is forced off and a download prompt appears; if it is
 * present, turning the option on opens the plug-in's own settings activity.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.util.Iterator;
import java.util.List;

/**
 * Requires the unread count plug-in before the preference can be enabled.
 */
final class UnreadCountChangeListener implements Preference.OnPreferenceChangeListener {

    final LauncherSetting settings;
    private final CheckBoxPreference checkBox;

    UnreadCountChangeListener(LauncherSetting LauncherSetting, CheckBoxPreference checkBoxPreference) {
        this.settings = LauncherSetting;
        this.checkBox = checkBoxPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean; the cast throws on anything else.
        boolean selected = (Boolean) newValue;
        List<PackageInfo> pkgAppsList = this.settings.getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
        boolean hasUnreadCount = false;
        Iterator<PackageInfo> iterator = pkgAppsList.iterator();
        // A linear scan that stops at the first package matching the plug-in name. An empty list
        // leaves hasUnreadCount false.
        while (true) {
            if (iterator.hasNext()) {
                PackageInfo info = iterator.next();
                String packageName = info.packageName;
                if (packageName.equals("com.kk.notifier")) {
                    hasUnreadCount = true;
                    break;
                }
            } else {
                break;
            }
        }
        // The check runs in both directions, so without the plug-in even turning the option off
        // returns false. The forced setChecked(false) still leaves the box unchecked.
        if (!hasUnreadCount) {
            checkBox.setChecked(false);
            // Download opens the store page through UnreadDownloadDialogListener; Cancel has no
            // listener and only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
            builder.setTitle("Notice").setMessage("Please install Unread Count plug-in firstly")
                    .setPositiveButton("Download", new UnreadDownloadDialogListener(this))
                    .setNegativeButton("Cancel", null);
            builder.create().show();
            return false;
        }
        if (selected) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.kk.notifier",
                    "com.kk.notifier.UnreadSettingActivity");
            intent.setComponent(cn);
            this.settings.startActivity(intent);
        }
        return true;
    }
}
