/*
 * Save button handler: writes the queued order changes, marks the app order as changed and sets
 * the sort mode to 3 in settings. It then returns RESULT_OK, so the table already holds the new
 * order when the caller sees the result.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.app.Activity;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SaveClickListener implements View.OnClickListener {
    final DraggableGridViewPagerTestActivity activity;

    SaveClickListener(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.flushPendingChanges();
        SettingsPrefs.setAppOrderChanged(this.activity);
        SettingsPrefs.setSortMode(this.activity, 3);
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
