package android.app.wallpaper;

/**
 * Host gap: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its fields,
 * and android-all 35 lacks it; this empty class lets the shadow load on SDK 35.
 */
public final class WallpaperDescription {
}
