/*
 * Wraps UserManager and PackageManager in one shared instance, so callers can turn an AppUser into
 * a serial number and badge icons and labels for that user's profile. getInstance builds the
 * instance once, from the application context.
 */
package com.rallalia.launcher.marshmallow.launcher.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserManager;

/**
 * Per-user serial numbers, through the system's UserManager, and icons and labels, through the
 * PackageManager; those of other profiles get the system's work badge.
 */
public final class IconPackHelper {
    private static IconPackHelper instance;
    private final UserManager userManager;
    private final android.content.pm.PackageManager packageManager;

    private IconPackHelper(Context context) {
        // UserManager is fetched only from API 17 on; below that the field stays null.
        userManager = Build.VERSION.SDK_INT >= 17 ? (UserManager) context.getSystemService(Context.USER_SERVICE) : null;
        packageManager = context.getPackageManager();
    }

    public static synchronized IconPackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IconPackHelper(context.getApplicationContext());
        }
        return instance;
    }

    public final long getSerialNumberForUser(AppUser user) {
        return userManager.getSerialNumberForUser(user.getUser());
    }

    public final Drawable getIconForUser(Drawable icon, AppUser user) {
        // Badged icons need API 21, so below it, or with no user, the icon comes back unchanged.
        return user == null || Build.VERSION.SDK_INT < 21 ? icon : packageManager.getUserBadgedIcon(icon, user.getUser());
    }

    public final CharSequence getLabelForUser(CharSequence label, AppUser user) {
        // A null user gets the label back as it is.
        return user == null ? label : packageManager.getUserBadgedLabel(label, user.getUser());
    }
}
