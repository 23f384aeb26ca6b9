/*
 * Pushes the system brightness into the owning settings view whenever the watched setting changes,
 * logging the value under the "brightness" tag first.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.database.ContentObserver;
import android.os.Handler;

import com.rallalia.launcher.marshmallow.launcher.util.Slog;

final class BrightnessObserver extends ContentObserver {
    final QuickSettingsContainerView owner;

    BrightnessObserver(QuickSettingsContainerView quicksettingscontainerview, Handler handler) {
        super(handler);
        owner = quicksettingscontainerview;
    }

    @Override
    public final void onChange(boolean flag) {
        try {
            Slog.log("brightness", (new StringBuilder()).append("brightness6_1: ").append(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getBrightness(owner.context)).toString());
            // The brightness is read a second time here, so the value applied can differ from the
            // one logged if the setting changed in between.
            owner.setBrightness(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getBrightness(owner.context));
            return;
        } catch (Exception exception) {
            Slog.log("brightness", "brightness6_2");
        }
    }
}
