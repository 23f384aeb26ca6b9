/*
 * Notifies the settings view, then opens the sidebar preferences screen by its action string,
 * using the context given at construction.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SettingsOpenClickListener implements android.view.View.OnClickListener {
    final SidebarSettingsContainerView owner;
    private final Context context;

    SettingsOpenClickListener(SidebarSettingsContainerView sidebarsettingscontainerview, Context context1) {
        super();
        owner = sidebarsettingscontainerview;
        context = context1;
    }

    @Override
    public final void onClick(View view) {
        SidebarSettingsContainerView.notifyChanged(owner);
        try {
            Intent intent = new Intent("com.rallalia.launcher.marshmallow.launcher.setting.pref.SidebarInlauncherAndEverywherePrefActivity");
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a
            // context that is not itself an activity.
            intent.addFlags(0x10000000);
            context.startActivity(intent);
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
