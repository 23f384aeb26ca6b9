package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;
import android.widget.AdapterView;

import com.rallalia.launcher.marshmallow.R;

final class LocalItemLongClickListener implements
        AdapterView.OnItemLongClickListener {
    final WallpaperLocalView localView;

    LocalItemLongClickListener(final WallpaperLocalView localView) {
        this.localView = localView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final boolean onItemLongClick(final AdapterView parent,
            final View view, final int position, final long id) {
        // Item id 0, the picker entry, offers no delete and takes no long press, so its lift picks a
        // picture as a tap does; a kept wallpaper's long press is consumed, so no click follows it.
        if (id != 0) {
            new com.afollestad.materialdialogs.j(
                    this.localView.activity)
                    .a("deletewallpaper")
                    .d(R.string.deletewallpaper)
                    .c("delete")
                    .a(new DeleteDialogCallback(this, view)).f();
        }
        return id != 0;
    }
}
