package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

/**
 * One slot of the notification toolbar: its icon and label, the operation a tap sends to
 * LauncherService, the config entry it came from (the flattened component for operation 10) and
 * the ids of its views in the toolbar layout.
 */
final class ToolbarItem {
    final LauncherService service;
    final Bitmap bitmap;
    final String label;
    final int operation;
    final String componentName;
    final int clickViewId;
    final int iconViewId;
    final int textViewId;

    ToolbarItem(LauncherService service, Bitmap bitmap, String label, int operation, String componentName,
                int clickViewId, int iconViewId, int textViewId) {
        this.service = service;
        this.bitmap = bitmap;
        this.label = label;
        this.operation = operation;
        this.componentName = componentName;
        this.clickViewId = clickViewId;
        this.iconViewId = iconViewId;
        this.textViewId = textViewId;
    }
}
