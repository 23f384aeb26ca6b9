/*
 * Click handler for the picker's two style views: it passes the clicked view's id as the style to
 * launchForStyle, together with the picker's widget id.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.view.View;

final class SelectStyleClickListener implements View.OnClickListener {
    final FreeStyleSelectStyleActivity activity;

    SelectStyleClickListener(FreeStyleSelectStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FreeStyleSettingActivity.launchForStyle(activity, activity.widgetId, v.getId());
    }
}
