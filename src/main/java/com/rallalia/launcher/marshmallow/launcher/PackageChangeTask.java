package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.rallalia.launcher.marshmallow.ad.BatMobiAdService;
import com.rallalia.launcher.marshmallow.adtracking.AdStatsManager;
import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.store.RecentAppsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * changeType 1, 2 and 3 go to addPackageApps, updatePackageApps and removePackageApps, 4 to
 * updatePackageApps for a new day's picture and 5 for activities turned on or off; any other value
 * skips the switch but still flushes the pending lists.
 */
final class PackageChangeTask implements Runnable {
    public final void run() {
        AppsListCallbacks callbacks;

        LauncherApp app = model.appRef;
        Context context = LauncherApp.getContext();
        String[] packages = packageNames;
        int N = packages.length;
        switch (changeType) {
            case 1:
                // The offer list is read once per batch, not once per package.
                List<String> adOfferAppIds = BatMobiAdService.getOfferAppIds();
                for (int i = 0; i < N; i++) {
                    model.appsList.addPackageApps(context, packages[i]);

                    AdStatsManager.getInstance(context).reportInstall(packages[i]);
                    if (adOfferAppIds.contains(packages[i])) {
                        EventLogger.logEventWithType(context, "install_ad_app_number",
                                packages[i]);
                    }
                    EventLogger.logEvent(context, "install_app_number");

                    // Receives the running added list and the package's index in the batch.
                    model.notifyPackageChange(model.callbackFlag, context, packages[i],
                            model.appsList.addedApps, i);
                }
                break;
            case 2:
            case 4:
            case 5:
                for (int i = 0; i < N; i++) {
                    model.appsList.updatePackageApps(context, packages[i]);
                    // Updated and removed packages are both evicted from the app cache.
                    CacheUtils.removePackage(model.appRef.getIconCache(), packages[i]);
                }
                break;
            case 3:
                adOfferAppIds = BatMobiAdService.getOfferAppIds();
                for (int i = 0; i < N; i++) {
                    model.appsList.removePackageApps(packages[i]);
                    CacheUtils.removePackage(model.appRef.getIconCache(), packages[i]);
                    // Removal also drops the package from the recent apps store.
                    RecentAppsStore.getInstance(context).removePackage(packages[i]);

                    if (adOfferAppIds.contains(packages[i])) {
                        EventLogger.logEventWithType(context, "uninstall_ad_app_number",
                                packages[i]);
                    }
                    EventLogger.logEvent(context, "uninstall_app_number");
                    model.notifyPackageChange(model.callbackFlag, context, packages[i], null, i);
                }
                break;
        }

        final ArrayList<AppInfo> addedOrModified = new ArrayList<AppInfo>();
        // Each pending list is copied and then cleared so the next batch starts empty; null marks
        // an empty added or removed list, while addedOrModified is always a list.
        final ArrayList<AppInfo> added = model.appsList.addedApps.size() > 0 ? new ArrayList<AppInfo>(
                model.appsList.addedApps) : null;
        if (added != null) {
            model.appsList.addedApps.clear();
        }
        final ArrayList<AppInfo> removed = model.appsList.removedApps.size() > 0 ? new ArrayList<AppInfo>(
                model.appsList.removedApps) : null;
        if (removed != null) {
            model.appsList.removedApps.clear();
        }
        if (model.appsList.changedApps.size() > 0) {
            addedOrModified.addAll(model.appsList.changedApps);
            model.appsList.changedApps.clear();
        }

        // The pending lists are already cleared, so with no callbacks attached the changes are
        // dropped, not kept.
        callbacks = model.callbacksRef != null ? model.callbacksRef.get() : null;
        if (callbacks == null) {
            return;
        }

        if (added != null) {
            final LauncherProvider lp = LauncherApp.getLauncherProvider();
            final List<String> gameOfferAppIds = BatMobiAdService.getGameOfferAppIds();
            final ArrayList<AppInfo> gameApps = new ArrayList<AppInfo>();
            // Mark game apps: known game offers first, then whatever the provider reports as a game
            for (AppInfo a : added) {
                final String pkg = a.componentName.getPackageName();
                boolean projectedApp = false;
                for (String id : gameOfferAppIds) {
                    if (id.equals(pkg)) {
                        projectedApp = true;
                        break;
                    }
                }
                if (projectedApp) {
                    a.category = "game";
                    gameApps.add(a);
                    continue;
                }
                if (!gameApps.contains(a)) {
                    // With no provider, only the offer list marks an app as a game.
                    if (lp != null && lp.isGamePackage(pkg)) {
                        a.category = "game";
                        gameApps.add(a);
                    }
                }
            }
            final AppsListCallbacks cb = model.callbacksRef != null ? model.callbacksRef.get()
                    : null;
            // With addAllApps off only the game apps are passed as added; with it on, every added
            // app is.
            if (!AppsCustomizePagedView.addAllApps) {
                model.bindAddedApps(context, gameApps, cb, added);
            } else {
                ArrayList<AppInfo> addApps = new ArrayList<AppInfo>(added);
                model.bindAddedApps(context, addApps, cb, added);
            }
            if (changeType == 2 || changeType == 5) {
                // An app enabled again gets back the desktop and dock icons that its disabling
                // took away (their rows were kept).
                final ArrayList<ItemInfo> back = new ArrayList<ItemInfo>();
                for (AppInfo a : added) {
                    for (ItemInfo i : model.getItemsByComponent(a.componentName)) {
                        if (i.container == ItemInfo.CONTAINER_DESKTOP || i.container == ItemInfo.CONTAINER_HOTSEAT) {
                            back.add(i);
                        }
                    }
                }
                model.handler.post(new Runnable() {
                    public void run() {
                        if (cb == model.getCallbacks()) {
                            cb.addItems(back);
                        }
                    }
                });
            }
        }
        if (removed != null) {
            // Update the app icons' titles (a shortcut keeps its own)
            for (AppInfo a : removed) {
                final ArrayList<ItemInfo> infos = model.getItemsByComponent(
                        a.componentName);
                // An activity that an update took away (not one disabled) goes with its rows.
                boolean gone = (changeType == 2 || changeType == 5) && !Launcher.isInstalled(context, a.componentName);
                // One that gave way to the app's new launch activity (renamed by an update, or another
                // of the app's icons turned on) hands its icons on to that one, when it is the only
                // activity of its app the change took away (of several, none tells which it stands for).
                int taken = 0;
                for (AppInfo r : removed) {
                    taken += r.componentName.getPackageName().equals(a.componentName.getPackageName()) ? 1 : 0;
                }
                AppInfo next = null;
                if (added != null && taken == 1) {
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(a.componentName.getPackageName());
                    for (AppInfo b : added) {
                        if (launch != null && b.componentName.equals(launch.getComponent())) {
                            next = b;
                            addedOrModified.add(b);
                        }
                    }
                }
                for (ItemInfo i : infos) {
                    if (next != null && i.itemType == 0) {
                        ((ShortcutInfo) i).intent = AppInfo.makeLaunchIntent(next.componentName);
                    } else if (gone) {
                        LauncherModel.deleteItemFromDatabase(context, i);
                    } else if (i.itemType == 0) {
                        ShortcutInfo si = (ShortcutInfo) i;
                        si.title = a.title.toString();
                        LauncherModel.updateItemInDatabase(context, si);
                    }
                }
            }
            // Posted to the model handler; ListCallbackTask checks the callbacks again before
            // binding.
            final Runnable r = new ListCallbackTask(this,callbacks,removed);
            model.handler.post(r);
        }

        // Runs for every removal batch, and otherwise only when apps were added, turned off or
        // modified (a free-style slot follows each).
        if (changeType == 3 || added != null || removed != null
                || !addedOrModified.isEmpty()) {
            final boolean packageRemoved = (changeType == 3);
            // Built for adds and updates too, though those look their items up by component.
            final ArrayList<String> removedPackageNames = new ArrayList<String>(Arrays.asList(packages));

            if (packageRemoved) {
                // Delete the items of the removed packages and drop them from the install queue
                for (String pkgName : removedPackageNames) {
                    // On removal, items are looked up and deleted by package name.
                    final ArrayList<ItemInfo> infos = model.getItemsByPackage(
                            pkgName);
                    for (ItemInfo info : infos) {
                        LauncherModel.deleteItemFromDatabase(context, info);
                    }
                }
                InstallShortcutReceiver.removeFromInstallQueue(
                        context.getSharedPreferences("com.rallalia.launcher.marshmallow.prefs", Context.MODE_PRIVATE),
                        removedPackageNames);
            } else {
                // For adds and updates, the stored items of each changed component keep their
                // rows; an app's icon on the desktop or hotseat takes the app's label (at an update
                // only), one in a folder and a shortcut keep their own.
                for (AppInfo info : addedOrModified) {
                    final ArrayList<ItemInfo> infos = model.getItemsByComponent(
                            info.componentName);
                    for (ItemInfo i : infos) {
                        if (changeType == 2 && i.itemType == 0 && (i.container == ItemInfo.CONTAINER_DESKTOP || i.container == ItemInfo.CONTAINER_HOTSEAT)) {
                            i.title = info.title;
                        }
                        LauncherModel.updateItemInDatabase(context, i);
                    }
                }
            }

            final Runnable r = new ApplyChangesTask(this,callbacks,removedPackageNames,addedOrModified,packageRemoved);
            model.handler.post(r);
        }

        // Pending items load 2000 ms later through the main looper, not through model.handler.
        final Runnable r = new DelayedLoadTask(this,context,callbacks);
        new Handler(Looper.getMainLooper()).postDelayed(r, 2000);

        // Below API 17 (JELLY_BEAN_MR1) rebindApps gets true, otherwise false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            model.rebindApps(context, callbacks, true);
        } else {
            model.rebindApps(context, callbacks, false);
        }
        // Posted last, so it runs after the tasks this run posted to model.handler.
        final Runnable clearTask = new ClearCallbackTask(this,callbacks);
        model.handler.post(clearTask);
    }

    int changeType;
    
    String[] packageNames=null;
    /**
     * packageNames must not be null: run reads its length before the switch.
     */
    public PackageChangeTask(LauncherModel model,int changeType,String[] packageNames){
    	this.model=model;
    	this.changeType=changeType;
    	this.packageNames=packageNames;
    }
    final LauncherModel model;
}
