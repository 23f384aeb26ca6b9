/*
 * Background thread that checks every 120 seconds which activity is on top and reports it to a
 * handler. It sends message 1000 when the top activity belongs to this app, 1001 when it is one of
 * the device's home-screen activities, and nothing for any other app. The static launcherOnTop
 * flag mirrors the last report. The handler is held weakly, so once it is collected the thread
 * keeps looping but sends nothing.
 */
package com.rallalia.launcher.marshmallow.monitor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ForegroundWatcher extends Thread {

    public static boolean launcherOnTop = true;

    private WeakReference<Handler> handlerRef;
    private Context context;
    /**
     * Volatile so the loop sees the value written by stopWatching on another thread.
     */
    private volatile boolean running;
    /**
     * Component names of every activity answering the HOME intent, built on first need and then
     * reused. If the query throws, the set keeps whatever was already added and is not rebuilt.
     */
    private Set homePackages;
    int ticks;

    public ForegroundWatcher(Context context, Handler handler) {
        super();
        this.context = context;
        running = true;
        handlerRef = new WeakReference<>(handler);
    }

    /**
     * The loop reads the flag only when it wakes, so the thread may sleep up to 120 more seconds
     * before it exits.
     */
    public void stopWatching() {
        running = false;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        PackageManager pm = context.getPackageManager();
        while (true) {
            if (!running) {
                break;
            }
            ticks++;
            Context context = this.context;
            Handler handler = handlerRef.get();
            if (handler != null) {

                ComponentName activity = getTopActivity(this.context);

                // running is checked again because stopWatching may have been called while the top
                // activity was being queried.
                if (activity != null && running) {

                    // A package-name match covers any activity of this app, while the home check
                    // below needs an exact component match.
                    if (context.getPackageName().equals(
                            activity.getPackageName())) {
                        handler.sendEmptyMessage(1000);
                        launcherOnTop = true;
                    } else {
                        if (homePackages == null) {
                            try {
                                homePackages = new HashSet<>(32);
                                Intent intent = new Intent("android.intent.action.MAIN");
                                intent.addCategory("android.intent.category.HOME");
                                List<ResolveInfo> pkgs = pm.queryIntentActivities(intent, 0);
                                if (pkgs != null) {
                                    for (ResolveInfo info : pkgs) {
                                        ComponentName componentName = new ComponentName(
                                                info.activityInfo.packageName,
                                                info.activityInfo.name);
                                        homePackages.add(componentName);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        if (homePackages != null && homePackages.contains(activity)) {
                            launcherOnTop = false;
                            handler.sendEmptyMessage(1001);
                        }
                    }
                }

            }

            try {
                Thread.sleep(1000 * 120);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }

    /**
     * Returns the top activity of the most recent task, or null when the list is empty or the call
     * throws.
     */
    private static ComponentName getTopActivity(
            Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);

        ComponentName componentName = null;

        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                componentName = tasks.get(0).topActivity;
            }
        } catch (Exception e) {
        }
        return componentName;
    }
}
