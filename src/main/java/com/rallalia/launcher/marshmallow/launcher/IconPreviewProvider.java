/*
 * Builds the preview image for iconPackPref. Each shouldUpdate call makes a fresh ImageView from
 * the current theme setting and installs it as the preference's widget view.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.ViewUpdateCallback;

final class IconPreviewProvider implements ViewUpdateCallback {
    final LauncherSetting settings;

    IconPreviewProvider(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean shouldUpdate() {
        ImageView imageView = new ImageView(this.settings);
        String iconPackage = SettingsPrefs.getCurrentTheme(this.settings);
        try {
            // These three theme values show the app's own logo. Any other value is treated as a
            // package name, and that package's application icon is loaded.
            if ((TextUtils.equals(iconPackage, "com.rallalia.launcher.marshmallow.androidL"))
                    || (TextUtils.equals(iconPackage, "native"))
                    || (TextUtils.equals(iconPackage, "com.rallalia.launcher.marshmallow"))) {
                imageView.setImageResource(R.drawable.app_logo);
            } else {
                PackageManager packagemanger = this.settings.getPackageManager();
                Drawable packDraw = packagemanger.getApplicationIcon(iconPackage);
                imageView.setImageDrawable(packDraw);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found leaves the ImageView empty. It is still installed
            // below as the widget view, and the call still reports true.
            e.printStackTrace();
        }
        this.settings.iconPackPref.setWidgetView(imageView);
        return true;
    }
}
