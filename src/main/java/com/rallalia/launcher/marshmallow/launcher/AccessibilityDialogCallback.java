/*
 * Sends the user to the system accessibility settings when a(f) runs, launching that screen from
 * the stored settings activity once the superclass handler has finished.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class AccessibilityDialogCallback extends k {
    /**
     * The host activity, which launches the settings screen so that the user returns to it
     * afterwards.
     */
    final LauncherSetting launcherSetting;

    AccessibilityDialogCallback(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final void a(f fVar) {
        super.a(fVar);
        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        // No onActivityResult reads 2001; onResume reads the service's state again on return.
        this.launcherSetting.startActivityForResult(intent, 2001);
    }
}
