/*
 * Handles taps on the local wallpaper grid and logs each one. A tap on the picker cell opens the
 * system image chooser. A tap on a kept wallpaper opens the full-screen viewer for it. Both routes
 * start activities with request code 1, so their results come back through the hosting activity.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;

final class LocalItemClickListener implements
        AdapterView.OnItemClickListener {
    final WallpaperLocalView localView;

    LocalItemClickListener(final WallpaperLocalView localView) {
        this.localView = localView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(final AdapterView parent,
            final View view, final int position, final long id) {
        EventLogger.logEvent(this.localView.getContext(),
                "click_local_wallpaper_item");
        // Item id 0 is the picker cell; every other id is a kept wallpaper.
        if (id == 0) {
            // API 19 introduced the document picker (OPEN_DOCUMENT), and OPENABLE limits it to
            // items a stream can be opened on; older versions fall back to GET_CONTENT.
            if (Build.VERSION.SDK_INT >= 19) {
                final Intent fileChooserIntent = new Intent(
                        "android.intent.action.OPEN_DOCUMENT");
                fileChooserIntent.addCategory("android.intent.category.OPENABLE");
                fileChooserIntent.setType("image/*");
                // One picture, as the cropper takes one. Request code 1 routes the result through
                // WallpaperTabActivity to WallpaperLocalView.onResult, which sends data.getData() to
                // the cropper.
                this.localView.activity.startActivityForResult(
                        fileChooserIntent, 1);
            } else {
                final Intent fileChooserIntent = new Intent(
                        "android.intent.action.GET_CONTENT");
                fileChooserIntent.setType("image/*");
                this.localView.activity
                        .startActivityForResult(fileChooserIntent, 1);
            }
        } else {
            final Intent intent = new Intent(this.localView.activity,
                    WallpaperViewPagerActivity.class);
            // The cell's tag is the wallpaper's short name, such as "sea". The viewer compares it
            // against each kept file's name without folder or extension to choose its starting
            // page.
            intent.putExtra("fileName", (String) view.getTag());
            // A finish order in the viewer's result reaches WallpaperLocalView.onResult, which
            // closes the store.
            this.localView.activity.startActivityForResult(intent, 1);
        }
    }
}
