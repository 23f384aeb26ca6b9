package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;

/**
 * Deletes both files of one local wallpaper and then refreshes the grid.
 */
final class DeleteDialogCallback extends com.afollestad.materialdialogs.k {
    final LocalItemLongClickListener longClickListener;
    private final String                     fileShortName;

    DeleteDialogCallback(
            final LocalItemLongClickListener longClickListener,
            final View view) {
        this.longClickListener = longClickListener;
        // the cell's wallpaper when the delete is asked: the list read again meanwhile (a theme's
        // wallpaper taken in) may show another one in that cell
        this.fileShortName = view.getTag().toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.afollestad.materialdialogs.k#a(com.afollestad.materialdialogs
     * .f)
     */
    @Override
    public final void a(final com.afollestad.materialdialogs.f dialog) {
        // The tag is the short name. Example: "sea" deletes the kept "sea.jpg" (or "sea.png", as
        // the picture was picked) and the thumbnail "sea.png".
        for (final String kept : WallpaperFiles.listWallpapers()) {
            final String keptName = kept.substring(kept.lastIndexOf("/") + 1);
            if (keptName.substring(0, keptName.lastIndexOf(".")).equals(fileShortName)) {
                WallpaperFiles.deleteWallpaper(keptName);
            }
        }
        WallpaperFiles.deleteThumb(new StringBuilder(String.valueOf(fileShortName))
                .append(".png").toString());
        // The list is re-read from disk rather than edited, so it shows what the deletes actually
        // removed.
        this.longClickListener.localView.cachedWallpapers = WallpaperFiles.listThumbs();
        this.longClickListener.localView.adapter.notifyDataSetChanged();
    }
}
