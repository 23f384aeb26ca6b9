/*
 * Reflects each change of the auto-rotation setting in the panel's rotation toggle by reading the
 * setting afresh, on the thread of the handler passed to the constructor.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.database.ContentObserver;
import android.os.Handler;

final class RotationObserver extends ContentObserver {
    final QuickSettingsPanel owner;

    RotationObserver(QuickSettingsPanel quicksettingspanel, Handler handler) {
        super(handler);
        owner = quicksettingspanel;
    }

    @Override
    public final void onChange(boolean flag) {
        super.onChange(flag);
        owner.rotationLayout.setSelected(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getAutoRotation(owner.context));
    }
}
