/*
 * Handles the done and discard buttons of the settings screen; every click ends by finishing the
 * activity.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;

final class SettingClickListener implements View.OnClickListener {
    final FreeStyleSettingActivity activity;

    SettingClickListener(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Settings are saved first, so they are stored before anyone is notified. A new widget
            // returns RESULT_OK to the picker, which then broadcasts creation. An existing widget
            // is told through a change broadcast carrying its id.
            case R.id.done: {
                activity.saveSettings();
                if (activity.isCreating) {
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    // Update Widgets
                    Intent update = new Intent("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CHANGE");
                    update.putExtra("intent_widget_id", activity.widgetId);
                    activity.sendBroadcast(update);
                }
                break;
            }
            // Discard, and any other view, finishes without saving.
            default:
                break;
        }
        activity.finish();
    }
}
