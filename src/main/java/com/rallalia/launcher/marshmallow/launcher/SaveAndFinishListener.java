/*
 * Click handler for the selection screen: it stores the group through saveGroup, then closes the
 * activity, always in that order.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class SaveAndFinishListener implements View.OnClickListener
{
    final AppsDrawerGroupSelectAppsActivity activity;
    @Override
    public final void onClick(View v) {
        this.activity.saveGroup();
        this.activity.finish();
    }
    
    SaveAndFinishListener(AppsDrawerGroupSelectAppsActivity activity) {
        this.activity = activity;
    }
}
