/*
 * Dialog callback made by FlashlightContainerView.requestCameraPermission. Its a override asks for
 * the camera permission in-app on API 23 and sends other levels to this app's details screen in
 * system settings.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class CameraPermissionCallback extends k {

  private final Activity activity;

  CameraPermissionCallback(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void a(f dialog) {
    super.a(dialog);
    // Exactly level M only; 101 comes back to the activity as the request code.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
      ActivityCompat.requestPermissions(activity, FlashlightContainerView.cameraPermissions, 101);
    else {
      String str = activity.getPackageName();
      Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", 
		Uri.fromParts("package", str, null));
      i.setFlags(276824064);
      activity.startActivity(i);
    }
  }

  @Override
  public final void b(f dialog) {
	super.b(dialog);
  }

}
