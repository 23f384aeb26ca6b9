/*
 * Unlock result for opening the kid-zone settings. Success broadcasts ACTION_TEMPLE_SETTING, calls
 * onSettingsOpened and starts KidzoneSettingActivity one second later. Failure shows a toast.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class ServiceStartCallback implements UnlockResultListener {
    final KidZoneActivity activity;

    ServiceStartCallback(KidZoneActivity act) {
        activity = act;
    }

    @Override
    public final void onSuccess() {
        activity.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.kidszone.ACTION_TEMPLE_SETTING"));
        activity.onSettingsOpened();
        (new Handler()).postDelayed(new DelayedSettingsRefresh(this), 1000L);
    }

    @Override
    public final void onFailure() {
        Toast.makeText(activity, R.string.unlock_failure, Toast.LENGTH_SHORT).show();
    }
}
