/*
 * Click handler that only finishes the app-selection activity it was given; it does not call
 * saveGroup.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener
{
    final AppsDrawerGroupSelectAppsActivity activity;
    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
    
    FinishActivityListener(AppsDrawerGroupSelectAppsActivity activity) {
        this.activity = activity;
    }
}
