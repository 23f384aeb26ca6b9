/*
 * Logs two events when the drawer menu popup closes. They record the drawer style and the drawer
 * colour type, both read from the settings through the tab host's context.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.PopupWindow;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DrawerMenuDismissListener implements PopupWindow.OnDismissListener
{
    final AppsCustomizeTabHost tabHost;
    
    @Override
    public final void onDismiss() {
        // The values are read at dismissal, so any change made in the menu before it closed is
        // what gets logged.
        EventLogger.logEventWithType(this.tabHost.getContext(),"drawer_style_when_close_drawer_menu_para",SettingsPrefs.getDrawerStyle(this.tabHost.getContext()));
        EventLogger.logEventWithType(this.tabHost.getContext(),"drawer_color_when_close_drawer_menu_para",SettingsPrefs.getDrawerColorType(this.tabHost.getContext()));
    }
    
    DrawerMenuDismissListener(AppsCustomizeTabHost tabHost) {
        this.tabHost = tabHost;
    }
}
