package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Intent;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;

/**
 * Applies the theme of one package once the view is no longer busy with that package.
 */
final class ThemeApplyRunnable implements Runnable {
    private final String packageName;
    final ThemeInstalledView themeView;

    ThemeApplyRunnable(final ThemeInstalledView tabActivity, final int index) {
        this.themeView = tabActivity;
        this.packageName = ((WallpaperData) tabActivity.items.get(index)).thumbUri;
    }

    @Override
    public final void run() {
        // the theme's place now: the list is loaded again when the store comes back while the
        // apply waits; a theme gone from it meanwhile applies nothing
        final Integer position = (Integer) this.themeView.positionByPackage.get(this.packageName);
        if (position == null) {
            ThemeInstalledView.dismissProgressAndRefresh(this.themeView);
            return;
        }
        final WallpaperData item = (WallpaperData) this.themeView.items.get(position);
        // While the package is busy, the runnable sets applying and reposts itself every 500 ms,
        // with no retry limit.
        if (this.themeView.isBusy(item.thumbUri)) {
            this.themeView.applying = true;
            this.themeView.handler.postDelayed(this, 500L);
            return;
        }
        this.themeView.applying = false;
        try {
            // No broadcast or reselection happens until currentPackage is known.
            if (this.themeView.currentPackage != null) {
                if (!themeView.currentPackage.equals(item.thumbUri)) {
                    // Broadcasts only when switching to a different package. Reapplying the same
                    // package only refreshes the selection flags.
                    // Kept here too: the store runs in its own process, and a launcher that is not
                    // running does not hear the broadcast.
                    SettingsPrefs.setThemePackage(this.themeView.context, item.thumbUri);
                    SettingsPrefs.setThemeName(this.themeView.context, item.uri);
                    Intent intent = new Intent("com.rallalia.launcher.marshmallow.ACTION_APPLY_THEME");
                    intent.putExtra("EXTRA_THEME_PKG", item.thumbUri);
                    intent.putExtra("EXTRA_THEME_NAME", item.uri);
                    this.themeView.context.sendBroadcast(intent);
                }
                int selectedIndex = 1;
                // Falls back to index 1 when the current package has no recorded position.
                if (themeView.positionByPackage.get(this.themeView.currentPackage) != null) {
                    selectedIndex = ((Integer) this.themeView.positionByPackage.get(
                            themeView.currentPackage)).intValue();
                }
                ((WallpaperData) this.themeView.items.get(
                        selectedIndex)).selected = false;
                this.themeView.currentPackage = item.thumbUri;
                item.selected = true;
            }
        } catch (Exception ex) {
        }
        // Runs even after a failure, because the catch above swallows every exception.
        ThemeInstalledView.dismissProgressAndRefresh(this.themeView);
    }
}
