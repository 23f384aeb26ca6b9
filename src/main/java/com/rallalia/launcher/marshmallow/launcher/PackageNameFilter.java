/*
 * An item matcher that ignores the folder and item and matches any component whose package name
 * equals the stored one, so every component from that package matches.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

/**
 * Matches the predicate using the package name check of component name.
 */
final class PackageNameFilter implements ItemMatcher {
    final LauncherModel model;
    private final String packageName;

    PackageNameFilter(LauncherModel launcherModel, String packageName) {
        this.model = launcherModel;
        this.packageName = packageName;
    }

    @Override
    public final boolean matches(ItemInfo folderInfo, ItemInfo itemInfo,
            ComponentName componentName) {
        return componentName.getPackageName().equals(this.packageName);
    }
}
