/*
 * Callback for the call-permission dialog built in ContactWidget.checkCallPermission. When the
 * dialog calls a, API 23 (Android 6.0) gets the runtime request for CALL_PHONE with request code
 * 101. Any other version opens this app's details page in system settings, in a new task kept out
 * of recents, where the permission can be turned on. b only defers to the superclass.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

final class CallPermissionDialog extends com.afollestad.materialdialogs.k {

    private final Activity activity;

    CallPermissionDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.f dialog) {
        super.a(dialog);
        if (Build.VERSION.SDK_INT == 23) { // mm
            ActivityCompat.requestPermissions(activity, ContactWidget.CALL_PERMISSIONS, 101);
        } else {
            String packageName = activity.getPackageName();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        }
    }

    @Override
    public final void b(com.afollestad.materialdialogs.f dialog) {
        super.b(dialog);
    }

}
