/*
 * Holds one wallpaper entry: parseWallpapers fills every field from the config, and
 * WallpaperGridAdapter reads thumbUri and localPath.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store.model;

import java.io.Serializable;

public final class WallpaperItem implements Serializable {
    public String description;
    public boolean free = true;
    public String localPath;
    public int stat = 0;
    public String thumbUri;
    public String wallpaperUri;

    /**
     * Restores the field defaults, with free true, stat 0 and the strings null;
     * WallpaperGridAdapter.release calls it on each item.
     */
    public final void reset() {
        this.wallpaperUri = null;
        this.thumbUri = null;
        this.localPath = null;
        this.description = null;
        this.free = true;
        this.stat = 0;
    }
}
