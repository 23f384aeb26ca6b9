/*
 * Click handler that opens the unlock pattern dialog with an UnlockCallback. Unlike the menu
 * handlers, it has no dialog to close.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.view.View;

final class UnlockClickListener implements View.OnClickListener {
    final KidZoneActivity activity;

    UnlockClickListener(KidZoneActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        activity.showUnlockDialog(new UnlockCallback(this));
    }
}
