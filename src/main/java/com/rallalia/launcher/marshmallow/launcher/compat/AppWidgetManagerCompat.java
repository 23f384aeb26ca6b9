package com.rallalia.launcher.marshmallow.launcher.compat;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rallalia.launcher.marshmallow.launcher.LauncherAppWidgetProviderInfo;

/**
 * A widget provider's label and the user profile it belongs to.
 */
public final class AppWidgetManagerCompat {
    private final PackageManager packageManager;

    private AppWidgetManagerCompat(Context context) {
        packageManager = context.getPackageManager();
    }

    public static AppWidgetManagerCompat getInstance(Context context) {
        return new AppWidgetManagerCompat(context.getApplicationContext());
    }

    public final String loadLabel(LauncherAppWidgetProviderInfo info) {
        return info.resolveLabel(packageManager);
    }

    /**
     * A widget of this app itself (no provider info) is the current user's, as is every widget
     * below API 21 (providerInfo and getProfile are from 21).
     */
    public final AppUser getUser(AppWidgetProviderInfo info) {
        return Build.VERSION.SDK_INT < 21 || info.providerInfo == null ? AppUser.myUser() : AppUser.fromUser(info.getProfile());
    }
}
