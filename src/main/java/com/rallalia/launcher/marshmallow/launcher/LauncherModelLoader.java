package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Pair;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs on the loader thread: reads the installed apps and the placed items, places every app on
 * the desktop on the first start, then binds screens and items to the callbacks on the main thread
 * in chunks, the widgets one by one after them, and waits until the main thread has bound them.
 */
final class LauncherModelLoader implements Runnable {
    private static final int ITEMS_CHUNK = 6;

    final Context context;
    private final LauncherModel model;
    private final AppsListCallbacks callbacks;
    private boolean stopped;
    private boolean running;
    private boolean waiting;

    LauncherModelLoader(LauncherModel model, Context context, AppsListCallbacks callbacks) {
        this.model = model;
        this.context = context;
        this.callbacks = callbacks;
    }

    final synchronized void stopLocked() {
        stopped = true;
        notify();
    }

    final boolean isRunning() {
        return running;
    }

    /**
     * The given callbacks while this loader runs for them and they are still the model's, else
     * null.
     */
    final AppsListCallbacks getActiveCallbacks(AppsListCallbacks cb) {
        synchronized (LauncherModel.lock) {
            if (stopped || model.callbacksRef == null) {
                return null;
            }
            AppsListCallbacks current = model.callbacksRef.get();
            return current == cb && cb == callbacks ? cb : null;
        }
    }

    @Override
    public final void run() {
        running = true;
        long start = SystemClock.uptimeMillis();
        // the drawer's sort spells the names; their rules are read here, off the main thread
        PinyinUtil.getInstance();
        model.loadAllApps(context, false);
        synchronized (LauncherModel.lock) {
            model.handler.post(new DrawerReloadTask(this, callbacks, new ArrayList<AppInfo>(model.appsList.racks), start));
        }
        LauncherModel.loadWorkspace(context);
        // Only a new install's empty desktop is filled; one the user emptied stays empty.
        boolean firstLoad = LauncherModel.itemsById.isEmpty() && LauncherApplication.isNewInstall(context);
        if (firstLoad) {
            placeDefaultItems();
        }
        ArrayList<ItemInfo> items;
        ArrayList<Long> screens;
        synchronized (LauncherModel.lock) {
            items = new ArrayList<ItemInfo>(LauncherModel.workspaceItems);
            screens = new ArrayList<Long>(LauncherModel.screenIds);
        }
        Collections.sort(items, new ItemGridComparator(this, LauncherApp.getInstance().getGridProvider().getProfile()));
        Collections.sort(items, new ItemPositionComparator(this));
        ArrayList<AppWidgetItem> widgets = new ArrayList<AppWidgetItem>();
        for (ItemInfo item : items) {
            if (item instanceof AppWidgetItem) {
                widgets.add((AppWidgetItem) item);
            }
        }
        items.removeAll(widgets);
        // an app turned off keeps its rows but shows no icon until it is turned on again
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo item = items.get(i);
            if (item.itemType == 0 && ((ShortcutInfo) item).intent.getComponent() != null && context.getPackageManager()
                    .resolveActivity(new Intent().setComponent(((ShortcutInfo) item).intent.getComponent()), 0) == null) {
                items.remove(i);
            }
        }
        for (int i = 0; i < screens.size(); i++) {
            model.handler.post(new BindPageTask(this, callbacks, i));
        }
        for (int i = 0; i < items.size(); i += ITEMS_CHUNK) {
            model.handler.post(new BindRangeTask(this, callbacks, items, i, Math.min(ITEMS_CHUNK, items.size() - i)));
        }
        // The widgets one by one, after the icons.
        for (AppWidgetItem widget : widgets) {
            model.handler.post(new BindAppTask(this, callbacks, widget));
        }
        model.handler.post(new DesktopReloadTask(this, callbacks, firstLoad, start, false, items.size()));
        waitForBind();
        model.handler.post(new FinishBindTask(this, callbacks));
        running = false;
    }

    private void waitForBind() {
        synchronized (this) {
            waiting = true;
            model.handler.post(new WaitNotifier(this));
            while (waiting && !stopped) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Called by WaitNotifier on the main thread, holding this loader's monitor.
     */
    final void onBindDone() {
        waiting = false;
    }

    /**
     * Called by DesktopReloadTask after the desktop is bound: the next start reads the database
     * and places nothing by default.
     */
    final void onDesktopLoaded() {
        LauncherApplication.markNotNewInstall(context);
    }

    /**
     * First start: the dialer, messages, browser and camera go to the hotseat (around the all-apps
     * button in its middle cell), every other app to
     * the desktop screens in order, as many screens as they fill.
     */
    private void placeDefaultItems() {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>(model.appsList.racks);
        Intent[] hotseatIntents = {
                new Intent(Intent.ACTION_DIAL),
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)};
        int hotseatCount = SettingsPrefs.getHotseatCount(context);
        int cell = 0;
        PackageManager pm = context.getPackageManager();
        for (Intent intent : hotseatIntents) {
            if (Hotseat.isAllAppsButtonRank(context, cell)) {
                cell++;
            }
            ResolveInfo resolved = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolved == null || cell >= hotseatCount) {
                continue;
            }
            // the default app, else (several apps and no default: the phone's chooser answers,
            // which is no app) the first of them that the drawer has
            List<ResolveInfo> candidates = new ArrayList<ResolveInfo>(pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY));
            candidates.add(0, resolved);
            AppInfo found = null;
            for (int i = 0; i < candidates.size() && found == null; i++) {
                // the candidate's own activity where its package has several in the drawer
                for (AppInfo app : apps) {
                    if (app.componentName.getPackageName().equals(candidates.get(i).activityInfo.packageName)
                            && (found == null || app.componentName.getClassName().equals(candidates.get(i).activityInfo.name))) {
                        found = app;
                    }
                }
            }
            if (found != null) {
                LauncherModel.addItemToDatabase(context, found.makeShortcut(), ItemInfo.CONTAINER_HOTSEAT, cell, cell, 0);
                cell++;
                apps.remove(found);
            }
        }
        // The first screen is made even when the hotseat takes every app.
        ArrayList<Long> screens = new ArrayList<Long>(Collections.singletonList(LauncherApp.getLauncherProvider().generateNewScreenId()));
        for (AppInfo app : apps) {
            Pair<Long, int[]> free = LauncherModel.findEmptyCell(context, 0, screens);
            if (free == null) {
                screens.add(LauncherApp.getLauncherProvider().generateNewScreenId());
                free = LauncherModel.findEmptyCell(context, 0, screens);
            }
            LauncherModel.addItemToDatabase(context, app.makeShortcut(), ItemInfo.CONTAINER_DESKTOP, free.first,
                    free.second[0], free.second[1]);
        }
        model.updateScreens(context, screens);
    }
}
