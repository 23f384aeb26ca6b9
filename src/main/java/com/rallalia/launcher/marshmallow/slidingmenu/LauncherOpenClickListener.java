/*
 * On click, calls the settings view's notifyChanged hook first and then starts the launcher with
 * that view's context, so the notification always comes before the launcher opens.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class LauncherOpenClickListener implements android.view.View.OnClickListener {
    final SidebarSettingsContainerView owner;

    LauncherOpenClickListener(SidebarSettingsContainerView sidebarsettingscontainerview) {
        super();
        owner = sidebarsettingscontainerview;
    }

    @Override
    public final void onClick(View view) {
        SidebarSettingsContainerView.notifyChanged(owner);
        Launcher.startLauncher(owner.context);
    }
}
