package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A launchable activity of an installed app, as the package manager reports it, with its cached
 * icon and label.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    public Intent intent;
    public Bitmap iconBitmap;
    /**
     * "game" when the app counts as a game, else null.
     */
    public String category;
    /**
     * The launcher action (LauncherActions) an entry of the gesture chooser's actions list stands
     * for; -1 for an app.
     */
    public int gestureAction = -1;

    public AppInfo() {
        itemType = 0;
    }

    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache, HashMap labelCache) {
        this();
        componentName = LauncherModel.getComponentName(info);
        intent = makeLaunchIntent(componentName);
        container = -1;
        iconCache.cacheIconAndLabel(this, info, labelCache);
        try {
            timestamp = pm.getPackageInfo(componentName.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    static Intent makeLaunchIntent(ComponentName componentName) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public final Intent getIntent() {
        return intent;
    }

    /**
     * A new desktop icon for this app, not yet placed.
     */
    public final ShortcutInfo makeShortcut() {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.itemType = 0;
        shortcut.title = title;
        shortcut.intent = new Intent(intent);
        shortcut.setIcon(iconBitmap);
        shortcut.user = user;
        return shortcut;
    }

    @Override
    public String toString() {
        return "App(title=" + title + " component=" + componentName + ")";
    }
}
