/*
 * Refreshes the local wallpaper grid when a theme-install update broadcast arrives. It rereads the
 * thumbnail list into the view's cache and notifies the grid's adapter, then unregisters itself,
 * so it acts at most once.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;

final class InstallReceiver extends BroadcastReceiver {
    final WallpaperLocalView localView;

    InstallReceiver(final WallpaperLocalView localView) {
        this.localView = localView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context,
            final Intent intent) {
        this.localView.cachedWallpapers = WallpaperFiles.listThumbs();
        this.localView.adapter.notifyDataSetChanged();
        this.localView.activity
                .unregisterReceiver(this.localView.installReceiver);
        // Clearing the field makes onDestroyView skip its unregister call, since a second
        // unregister of the same receiver would throw.
        this.localView.installReceiver = null;
    }
}
