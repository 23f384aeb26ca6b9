/*
 * Dispatches the home screen's buttons by view id. Start launches the service, swaps to the
 * running layout, commits the running flag and registers the stop receiver. Stop delegates to
 * resetToIdle. View opens an activity that handles viewing images.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.content.Intent;
import android.view.View;

import com.rallalia.launcher.marshmallow.loscreenshot.service.ScreenShotService;

final class LOScreenShotClickListener implements View.OnClickListener {
    final LOScreenShotActivity activity;

    LOScreenShotClickListener(LOScreenShotActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.button_start:
                intent = new Intent(activity, ScreenShotService.class);
                activity.startService(intent);
                activity.startButton.setVisibility(View.GONE);
                activity.stopButton.setVisibility(View.VISIBLE);
                activity.statusView.setVisibility(View.VISIBLE);
                // commit writes the flag synchronously, unlike apply, so the stored state matches
                // the layout at once.
                activity.preferences.edit()
                        .putBoolean(ScreenShotService.PREF_KEY_RUNNING, true)
                        .commit();
                activity.registerStopReceiver();
                break;


            case R.id.button_stop:
                activity.resetToIdle();
                break;

            case R.id.button_view:
                // Only the image MIME type is set and no data URI, so the app that handles the
                // intent chooses what to show.
                intent = new Intent("android.intent.action.VIEW");
                intent.setType("image/*");
                activity.startActivity(intent);
                break;

            default:
                break;
        }
    }

}
