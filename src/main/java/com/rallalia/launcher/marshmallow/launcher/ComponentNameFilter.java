/*
 * An item matcher that ignores the folder and item and matches only when the given component name
 * equals the one stored at construction.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

/**
 * Matches the predicate using full component name.
 */
final class ComponentNameFilter implements ItemMatcher {
    final LauncherModel model;
    private final ComponentName componentName;

    ComponentNameFilter(LauncherModel launcherModel, ComponentName n) {
        this.model = launcherModel;
        this.componentName = n;
    }

    @Override
    public final boolean matches(ItemInfo folderInfo, ItemInfo itemInfo,
            ComponentName componentName) {
        // A null component name argument throws NullPointerException here.
        return componentName.equals(this.componentName);
    }
}
