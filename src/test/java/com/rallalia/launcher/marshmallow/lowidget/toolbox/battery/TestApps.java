/*
 * Static helpers register fake installed packages with the shadow PackageManager and fake running
 * processes with the shadow ActivityManager for the battery saver tests.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;


import java.util.Arrays;

/**
 * The phone's side for the battery saver tests: installed packages and running processes.
 */
final class TestApps {
    static ApplicationInfo install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        // A non-null nonLocalizedLabel is what the package manager returns as the label; with
        // null, Android falls back to the package name.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(getApplication().getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    static ActivityManager.RunningAppProcessInfo process(String name, long pid) {
        // A pid from ProcessHandle is a long and is narrowed to int here.
        return new ActivityManager.RunningAppProcessInfo(name, (int) pid, null);
    }

    static void running(ActivityManager.RunningAppProcessInfo... processes) {
        ActivityManager manager = getApplication().getSystemService(ActivityManager.class);
        // Each call replaces the whole list of running processes.
        shadowOf(manager).setProcesses(Arrays.asList(processes));
    }
}
