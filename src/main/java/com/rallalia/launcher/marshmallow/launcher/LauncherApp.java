package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

/**
 * The launcher process's shared state: the model, the icon cache, the database and the grid. It
 * registers the model for package broadcasts.
 */
public final class LauncherApp {
    private static Context context;
    private static LauncherApp instance;
    private static LauncherProvider provider;

    private final IconCache iconCache;
    private final LauncherModel model;
    private final GridProvider gridProvider;

    private LauncherApp() {
        iconCache = new IconCache(context);
        model = new LauncherModel(this, iconCache);
        gridProvider = new GridProvider(context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        context.registerReceiver(model, filter);
        IntentFilter day = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        day.addAction(Intent.ACTION_TIME_CHANGED);
        day.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(model, day);
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized LauncherApp getInstance() {
        if (instance == null) {
            instance = new LauncherApp();
        }
        return instance;
    }

    public static synchronized LauncherProvider getLauncherProvider() {
        if (provider == null) {
            // The provider runs in this process: its client hands out the instance.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(LauncherProvider.AUTHORITY);
            provider = (LauncherProvider) client.getLocalContentProvider();
            client.release();
        }
        return provider;
    }

    /**
     * Reserves the id the next placed item takes: a built-in widget's settings screen saves its
     * settings under it before the widget is placed (EditModePagedView.addPendingItem).
     */
    public final long nextRequestCode() {
        return getLauncherProvider().generateNewItemId();
    }

    public final LauncherModel getModel() {
        return model;
    }

    /**
     * The model's app list.
     */
    public final AppListManager getAppList() {
        return model.appsList;
    }

    public final IconCache getIconCache() {
        return iconCache;
    }

    public final GridProvider getGridProvider() {
        return gridProvider;
    }

    public final boolean isScreenLarge() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The process ends: the model stops listening and the shared state (with the shortcuts
     * waiting to be allowed) is dropped.
     */
    public final void onTerminate() {
        context.unregisterReceiver(model);
        InstallShortcutReceiver.onTerminate();
        // The rows still being written reach the database before it closes.
        model.flushWorkerThread();
        synchronized (LauncherApp.class) {
            instance = null;
            if (provider != null) {
                provider.close();
                provider = null;
            }
        }
    }
}
