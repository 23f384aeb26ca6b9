package com.galtanix.components;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Gets the "action.force.lock.now" broadcast that ForceLockRunnable sends 30000 ms after the
 * last screen event that showed the charging overlay, and locks the device. Locking needs an
 * active device admin of this app that holds the force-lock policy; without one nothing happens.
 */
public final class ForceLockReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!"action.force.lock.now".equals(intent.getAction())) {
            return;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // null when no admin at all is active.
        List<ComponentName> admins = dpm.getActiveAdmins();
        if (admins == null) {
            return;
        }
        for (ComponentName admin : admins) {
            if (admin.getPackageName().equals(context.getPackageName())
                    && dpm.hasGrantedPolicy(admin, DeviceAdminInfo.USES_POLICY_FORCE_LOCK)) {
                // Turns the screen off and locks; the SCREEN_OFF that follows removes the overlay.
                dpm.lockNow();
                return;
            }
        }
    }
}
