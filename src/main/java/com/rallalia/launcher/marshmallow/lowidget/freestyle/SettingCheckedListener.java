/*
 * Copies the enable toggle into the activity's toggled field, which saveSettings stores, and into
 * the style's editable flag, then redraws the preview.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.widget.CompoundButton;

final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FreeStyleSettingActivity activity;

    SettingCheckedListener(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean t) {
        activity.toggled = t;
        activity.style.setEditable(activity.toggled);
        activity.shapeView.refresh();
        activity.shapeView.invalidate();
    }
}
