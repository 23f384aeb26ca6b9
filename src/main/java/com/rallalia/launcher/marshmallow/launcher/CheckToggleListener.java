/*
 * Click handler that flips the activity's keep-apps checkbox to its opposite state, whatever view
 * the handler is attached to.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener
{
    final AppsDrawerGroupSelectAppsActivity activity;
    @Override
    public final void onClick(View v) {
        // Does nothing while the activity has no checkbox set.
        if (this.activity.keepAppsCheck != null) {
            this.activity.keepAppsCheck.setChecked(!activity.keepAppsCheck.isChecked());
        }
    }
    
    CheckToggleListener(AppsDrawerGroupSelectAppsActivity activity) {
        this.activity = activity;
    }
}
