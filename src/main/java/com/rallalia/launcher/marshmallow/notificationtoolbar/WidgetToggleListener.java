/*
 * Turns edit mode of the switch grid on or off. Checking enables editing and dragging, tints the
 * cells and hides the hint. Unchecking disables both, saves the current switch order for this
 * widget, broadcasts a widget update carrying its ID, clears the tint and shows the hint again.
 */
package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CompoundButton;

import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetUtils;

final class WidgetToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationToolbarMoreActivity activity;

    WidgetToggleListener(NotificationToolbarMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int index;
        this.activity.switchGrid.setEditable(isChecked);
        this.activity.dragController.setEnabled(isChecked);
        if(!isChecked) {
            // Saving comes first, so the order is already stored when the update broadcast is
            // sent.
            SwitchWidgetUtils.saveSwitchOrder(this.activity, this.activity.widgetId, this.activity.switchList);
            Intent updateIntent = new Intent("com.rallalia.launcher.marshmallow.switchwidget.ACTION_SWITCH_WIDGET_UPDATE");
            updateIntent.putExtra("WidgetId", this.activity.widgetId);
            this.activity.sendBroadcast(updateIntent);
            for(index = 0; index < this.activity.switchGrid.getChildCount(); ++index) {
                this.activity.switchGrid.getChildAt(index).setBackgroundColor(Color.parseColor("#00ffffff"));
            }

            this.activity.hintView.setVisibility(0);
        }
        else {
            // Only cells currently attached to the grid are tinted, and alpha 55 makes the grey
            // semi-transparent.
            for(index = 0; index < this.activity.switchGrid.getChildCount(); ++index) {
                this.activity.switchGrid.getChildAt(index).setBackgroundColor(Color.parseColor("#55aaaaaa"));
            }

            this.activity.hintView.setVisibility(4);
        }
    }
}
