package com.rallalia.launcher.marshmallow.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's memory figures in bytes, and the clean-up that frees memory by ending the
 * background processes of the other apps.
 */
public final class MemoryUtil {

    /**
     * Ends the processes of other apps that are in the background; this app is left running. A
     * phone lists only an app's own running processes (from Android 5.1), so each installed app
     * is asked for, and the system ends only those of its processes in the background.
     */
    public static void killBackgroundProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (!context.getPackageName().equals(app.packageName)) {
                am.killBackgroundProcesses(app.packageName);
            }
        }
    }

    /**
     * MemTotal, kept once read: it stays while the device runs.
     */
    private static long totalMemory;

    /**
     * MemTotal of /proc/meminfo; 0 when it cannot be read (the next call tries again).
     */
    public static long getTotalMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // "MemTotal:        3921020 kB"
                    totalMemory = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
                    return totalMemory;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // no figure
        }
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    public static long getUsedMemory(Context context) {
        return getTotalMemory() - getAvailableMemory(context);
    }
}
