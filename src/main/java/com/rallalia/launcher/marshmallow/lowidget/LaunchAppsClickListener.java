/*
 * Gives key-style haptic feedback, then opens the launcher's all-apps screen on the applications
 * tab. Nothing more happens when the search widget's context is not a Launcher or the static
 * allApps view is null.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.AppsCustomizePagedView;
import com.rallalia.launcher.marshmallow.launcher.ContentType;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class LaunchAppsClickListener implements View.OnClickListener {
    final SearchWidgetView owner;

    LaunchAppsClickListener(SearchWidgetView searchWidgetView) {
        this.owner = searchWidgetView;
    }

    public final void onClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (this.owner.context instanceof Launcher &&
                AppsCustomizePagedView.allApps != null ) {
            ((Launcher) this.owner.context).showAllApps(true, ContentType.Applications, true);
        }
    }
}
