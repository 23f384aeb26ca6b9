/*
 * Unlock result that, on success, stops KidZoneService, announces the finish and closes the
 * activity. On failure it only shows a toast.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class ServiceStopCallback implements UnlockResultListener {
    final KidZoneActivity activity;

    ServiceStopCallback(KidZoneActivity act) {
        activity = act;
    }

    @Override
    public final void onSuccess() {
        KidZoneService.stop(activity);
        activity.announceFinish();
        activity.finish();
    }

    @Override
    public final void onFailure() {
        Toast.makeText(activity, R.string.unlock_failure, Toast.LENGTH_SHORT).show();
    }
}
