package com.rallalia.launcher.marshmallow.launcher;

import android.app.admin.DeviceAdminReceiver;

/**
 * The launcher's device admin, activated from the gesture settings so the home button or a
 * double tap can turn the screen off (DevicePolicyManager.lockNow needs an active admin).
 */
public class DeviceAdminHomeButtonReceiver extends DeviceAdminReceiver {
}
