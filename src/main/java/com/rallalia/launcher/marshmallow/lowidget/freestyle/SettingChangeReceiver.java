/*
 * Keeps an open settings screen in step with item-list changes made elsewhere. On a setting-change
 * broadcast for the same widget id, it reloads the draft list, hands it to the style and redraws
 * the preview.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;

final class SettingChangeReceiver extends BroadcastReceiver {
    final FreeStyleSettingActivity activity;

    SettingChangeReceiver(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent data) {
        // Broadcasts for other widget ids, or with no id (read as -1), are ignored.
        if (data != null && TextUtils.equals(data.getAction(),
                "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_SETTING_CHANGE")
                && data.getIntExtra("intent_widget_id", -1) == activity.widgetId) {
            // true reads the draft list, matching what onSaveInstanceState writes.
            activity.appList = FreeStyleWidgetUtils.getItems(activity, activity.widgetId, true);
            activity.style.setItems(activity.appList);
            activity.shapeView.refresh();
            activity.shapeView.invalidate();
        }
    }
}
