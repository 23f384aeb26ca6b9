/*
 * Dialog button handler that opens the system accessibility settings screen, started from the
 * activity held by the parent HibernateClickListener.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.DialogInterface;
import android.content.Intent;

final class AccessibilitySettingsListener implements DialogInterface.OnClickListener {
    final HibernateClickListener parent;

    AccessibilitySettingsListener(HibernateClickListener parent) {
        this.parent = parent;
    }

    /**
     * Both the dialog and the button index are ignored, so any click routed here opens the
     * settings.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.parent.activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }
}
