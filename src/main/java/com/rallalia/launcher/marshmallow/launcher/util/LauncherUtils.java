package com.rallalia.launcher.marshmallow.launcher.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;
import android.provider.MediaStore;

import com.rallalia.launcher.marshmallow.launcher.AppsCustomizePagedView;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Starting apps from the sidebar: a chosen activity, the default phone, camera, clock and
 * calculator, and the recently used apps as launchable entries.
 */
public final class LauncherUtils {

    public static void launchApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(packageName, className));
        start(context, intent);
    }

    /**
     * Starts the intent in a task of its own, counting the launch; an app gone since it was picked
     * starts nothing, as do one the kid zone does not allow and one the phone refuses to start (a
     * launch activity not exported, or behind a permission).
     */
    public static void start(Context context, Intent intent) {
        if (Launcher.interceptLaunch(context, intent.getComponent())) {
            return;
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            AppsCustomizePagedView.countLaunch(context, intent.getComponent());
        } catch (ActivityNotFoundException | SecurityException e) {
        }
    }

    public static void openDefaultPhone(Context context) {
        start(context, new Intent(Intent.ACTION_DIAL));
    }

    public static void openDefaultCamera(Context context) {
        start(context, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    public static void openDefaultClock(Context context) {
        start(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public static void openDefaultCalculator(Context context) {
        start(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    /** The launcher activity of each package in order, this app left out. */
    private static ArrayList launchEntries(Context context, List<String> packages) {
        PackageManager pm = context.getPackageManager();
        ArrayList result = new ArrayList();
        for (String pkg : packages) {
            if (pkg.equals(context.getPackageName())) {
                continue;
            }
            List<ResolveInfo> infos = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
            if (!infos.isEmpty()) {
                result.add(infos.get(0));
            }
        }
        return result;
    }

    /** Apps used in the last day, the latest first (usage access). */
    public static ArrayList getRecentAppsApi21(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24L * 3600 * 1000, now);
        ArrayList<UsageStats> used = new ArrayList<UsageStats>(stats);
        Collections.sort(used, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats a, UsageStats b) {
                return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
            }
        });
        ArrayList<String> packages = new ArrayList<String>();
        for (UsageStats s : used) {
            // the daily records reach back to the start of yesterday
            if (s.getLastTimeUsed() >= now - 24L * 3600 * 1000 && !packages.contains(s.getPackageName())) {
                packages.add(s.getPackageName());
            }
        }
        return launchEntries(context, packages);
    }

    /** The recent tasks, the latest first. */
    public static ArrayList getRecentAppsLegacy(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<String> packages = new ArrayList<String>();
        for (ActivityManager.RecentTaskInfo task : am.getRecentTasks(20, ActivityManager.RECENT_IGNORE_UNAVAILABLE)) {
            ComponentName cn = task.baseIntent.getComponent();
            if (cn != null && !packages.contains(cn.getPackageName())) {
                packages.add(cn.getPackageName());
            }
        }
        return launchEntries(context, packages);
    }
}
