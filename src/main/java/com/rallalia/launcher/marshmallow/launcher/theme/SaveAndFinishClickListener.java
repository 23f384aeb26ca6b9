/*
 * Listener for ColorThemeConfigActivity's footer save button. It saves first, so the commit and
 * any settings-changed flag complete before the activity finishes.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.view.View;

final class SaveAndFinishClickListener implements View.OnClickListener {

    final ColorThemeConfigActivity activity;

    SaveAndFinishClickListener(ColorThemeConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View button) {
        activity.savePreferences();
        activity.finish();
    }
}
