/*
 * Holds a shortcut's intent, title and launch intent. bitmap and iconResource start null and can
 * be set later by code in the package.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

final class PendingShortcut {
    Bitmap bitmap;
    Intent intent;
    Intent launchIntent;
    Intent.ShortcutIconResource iconResource;
    String title;

    public PendingShortcut(final Intent intent, final String title, final Intent launchIntent) {
        this.intent = intent;
        this.title = title;
        this.launchIntent = launchIntent;
    }

}
