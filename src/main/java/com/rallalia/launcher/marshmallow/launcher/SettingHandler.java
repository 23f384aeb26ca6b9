/*
 * Handles messages for the settings screen: what 1 launches a fixed theme package, what 0 adds a
 * thumbnail for a loaded theme, and other codes are ignored.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.theme.ThemeEntry;

final class SettingHandler extends Handler {
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                LauncherSetting.launchPackage(LauncherApplication.getAppContext(), "com.gau.go.launcherex.theme");
                break;

            case 0:
                // Message.obj must hold a ThemeEntry here; a new ImageView showing its icon joins
                // the settings theme gallery.
                ThemeEntry themeentry = (ThemeEntry) message.obj;
                ImageView imageview = new ImageView(setting);
                Drawable drawable = themeentry.getIcon();
                imageview.setImageDrawable(drawable);
                setting.themeGallery.addThumbnail(imageview);
                break;

        }
    }

    SettingHandler(LauncherSetting setting) {
        this.setting = setting;
    }

    final LauncherSetting setting;
}
