/*
 * Keeps the launcher's app list in racks and records each change in addedApps, removedApps and
 * changedApps. For a package, the add, update and remove methods ask the package manager for its
 * MAIN/LAUNCHER activities and reconcile racks against that answer. Only update takes
 * LauncherModel.lock; the per-package methods change racks without it.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppListManager {
    /**
     * Every app added to racks by addApp since construction; nothing here clears this or the other
     * change lists.
     */
    public ArrayList addedApps;
    private AppFilter filter;
    private IconCache iconCache;
    public ArrayList racks;
    public ArrayList removedApps;
    public ArrayList changedApps;

    public AppListManager(IconCache iconCache, AppFilter filter) {
        super();
        this.racks = new ArrayList(42);
        this.addedApps = new ArrayList(42);
        this.removedApps = new ArrayList();
        this.changedApps = new ArrayList();
        this.iconCache = iconCache;
        this.filter = filter;
    }

    /**
     * The apps in the given (sorted) order.
     */
    public final void update(ArrayList items) {
        // The lock is held so a reader that also takes it never sees racks between the clear and
        // the refill.
        synchronized (LauncherModel.lock) {
            racks.clear();
            racks.addAll(items);
        }
    }

    public final void addApp(AppInfo appInfo) {
        int i = 0;
        // include takes no argument, so the filter admits or rejects every app alike, not one app
        // at a time.
        if (filter != null && !filter.include()) {
            return;
        }
        ComponentName componentName = appInfo.componentName;
        // packageCount becomes a found flag after the loop: 1 if an app with an equal
        // componentName is already in racks, 0 if not.
        int packageCount = racks.size();
        while (true) {
            if (i < packageCount) {
                if (((AppInfo) racks.get(i)).componentName.equals(componentName)) {
                    packageCount = 1;
                } else {
                    i++;
                    continue;
                }
            } else {
                packageCount = 0;
            }
            break;
        }
        // Duplicates are dropped without any record; with racks holding A and B, adding B changes
        // neither racks nor addedApps.
        if (packageCount == 0) {
            racks.add(appInfo);
            addedApps.add(appInfo);
        }
    }

    public final void addPackageApps(Context context, String packageName) {
        List matches = queryLauncherActivities(context, packageName);
        // Each match becomes a new AppInfo passed through addApp, so filtering and duplicate
        // checks still apply.
        if (matches.size() > 0) {
            Iterator it = matches.iterator();
            while (it.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                addApp(new AppInfo(context.getPackageManager(), resolveInfo, iconCache, null));
            }
        }
    }

    public final void removePackageApps( String packageName) {
        int i;
        List racks = this.racks;
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (i = racks.size() - 1; i >= 0; i--) {
            AppInfo app = (AppInfo) racks.get(i);
            if (packageName.equals(app.intent.getComponent().getPackageName())) {
                removedApps.add(app);
                racks.remove(i);
            }
        }
        // The whole icon cache is cleared, not only the removed package's icons.
        iconCache.clear();
    }

    public final void updatePackageApps( Context context,  String packageName) {
        List matches = queryLauncherActivities(context, packageName);
        int i;
        AppInfo app;
        Object component;
        String className;
        String packageName2;
        String className2;
        // With matches, it runs two passes; with none, the code after this block removes every app
        // of the package.
        if (matches.size() > 0) {
            // First pass: an app of the package is removed when no match has its activity class
            // name; only the class name is compared here.
            for (i = racks.size() - 1; i >= 0; i--) {
                app = (AppInfo) racks.get(i);
                component = app.intent.getComponent();
                if (packageName.equals(((ComponentName) component).getPackageName())) {
                    className = ((ComponentName) component).getClassName();
                    Iterator it = matches.iterator();
                    boolean find = false;
                    do {
                        if (it.hasNext()) {
                            if (!((ResolveInfo) it.next()).activityInfo.name.equals(className)) {
                                continue;
                            } else {
                                find = true;
                            }
                        }
                        break;
                    } while (true);
                    if (!find) {
                        removedApps.add(app);
                        iconCache.removeIcon((ComponentName) component);
                        racks.remove(i);
                    }
                }
            }
            // Second pass: each match is looked up in racks by both package and class name.
            int size = matches.size();
            for (i = 0; i < size; i++) {
                Object resolveInfo = (ResolveInfo) matches.get(i);
                packageName2 = ((ResolveInfo) resolveInfo).activityInfo.applicationInfo.packageName;
                className2 = ((ResolveInfo) resolveInfo).activityInfo.name;
                Iterator rackIt = racks.iterator();
                AppInfo rackApp = null;
                do {
                    if (rackIt.hasNext()) {
                        app = (AppInfo) rackIt.next();
                        component = app.intent.getComponent();
                        if (packageName2.equals(((ComponentName) component).getPackageName())
                                && className2.equals(((ComponentName) component).getClassName())) {
                            rackApp = app;
                            break;
                        }
                        continue;
                    }
                    break;
                } while (true);
                // A match missing from racks goes through addApp, so it lands in addedApps only if
                // the filter admits it.
                if (rackApp == null) {
                    addApp(new AppInfo(context.getPackageManager(), (ResolveInfo) resolveInfo, iconCache, null));
                } else {
                    // A match already listed has its icon dropped from the cache, then icon and
                    // label are cached again from the new ResolveInfo, and it is recorded as
                    // changed.
                    iconCache.removeIcon(rackApp.componentName);
                    iconCache.cacheIconAndLabel(rackApp, (ResolveInfo) resolveInfo, null);
                    changedApps.add(rackApp);
                }
            }
            return;
        }
        // No launcher activity is left for the package, so each of its apps is removed, with its
        // icon uncached.
        for (i = racks.size() - 1; i >= 0; i--) {
            app = (AppInfo) racks.get(i);
            component = app.intent.getComponent();
            if (packageName.equals(((ComponentName) component).getPackageName())) {
                removedApps.add(app);
                iconCache.removeIcon((ComponentName) component);
                racks.remove(i);
            }
        }
    }

    static List queryLauncherActivities(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(packageName);
        List matches = pm.queryIntentActivities(intent, 0);
        // An empty list replaces null so every caller can call size and iterate without a check.
        if (matches == null) {
            matches = new ArrayList();
        }
        return matches;
    }
}
