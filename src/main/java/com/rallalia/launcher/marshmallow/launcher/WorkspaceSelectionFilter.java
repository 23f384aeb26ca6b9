/*
 * Accepts an item when its component's package is in the first set, and records each accepted
 * component in the second set as it goes. The decision rests on the component name alone.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

import java.util.HashSet;

final class WorkspaceSelectionFilter implements ItemMatcher {
    final Workspace workspace;
    private final HashSet selectedApps;
    private final HashSet selectedComponents;

    WorkspaceSelectionFilter(Workspace workspace2, HashSet hashSet, HashSet hashSet2) {
        this.workspace = workspace2;
        this.selectedApps = hashSet;
        this.selectedComponents = hashSet2;
    }

    @Override
    public final boolean matches(ItemInfo itemInfo, ItemInfo itemInfo2, ComponentName componentName) {
        if (!this.selectedApps.contains(componentName.getPackageName())) {
            return false;
        }
        // Matching fills this caller-owned set, so the caller can read every accepted component
        // after the scan.
        this.selectedComponents.add(componentName);
        return true;
    }
}
