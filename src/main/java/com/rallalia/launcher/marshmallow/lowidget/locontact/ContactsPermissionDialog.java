/*
 * Callback for the contacts-permission dialog that ContactsSelectActivity shows. When the dialog
 * calls a, API 23 gets the runtime request for READ_CONTACTS with request code 100. Any other
 * version opens this app's details page in system settings, in a new task kept out of recents.
 * Once the permission is granted, the activity's onResume loads the contacts.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * コンタクト用のパーミッション取得ダイアログ
 */
final class ContactsPermissionDialog extends com.afollestad.materialdialogs.k {

    private final Activity activity;

    ContactsPermissionDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.f dialog) {
        super.a(dialog);
        if (Build.VERSION.SDK_INT == 23) { // mm
            ActivityCompat.requestPermissions(activity, ContactsSelectActivity.PERMISSIONS, 100);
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
