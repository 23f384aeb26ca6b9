/*
 * Handles a pick in the drawer colour list. It logs the chosen entry's display name and stores the
 * colour type. For Dark or Light it also applies and stores the matching theme. Then it ends the
 * app's process.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;

final class IconListColorListener implements PreferenceSelectionListener
{
    final AppsCustomizeTabHost tabHost;

    @Override
    public final void onItemSelected(IconListPreference colorPreference, String newColorValue, int position) {
        // Logs the display name at the picked position, not the stored value.
        EventLogger.logEventWithType(colorPreference.getContext(),"click_drawer_menu_drawer_color_para",(String)colorPreference.getItemNames()[position]);
        SettingsPrefs.setDrawerColorType(this.tabHost.context, newColorValue);
        // Dark and Light are the drawer settings' two themes; Custom keeps the colours chosen there
        if (!"Custom".equals(newColorValue)) {
            // Every value other than Dark, including unknown ones, maps to light here.
            String theme = "Dark".equals(newColorValue) ? "dark" : "light";
            DrawerPrefActivity.applyTheme(colorPreference, theme);
            // and the drawer settings' Theme shows it
            SettingsPrefs.putString(this.tabHost.context, "pref_drawer_theme", theme);
        }
        // Nothing runs after this call, so the new settings show only once the process starts
        // again.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    IconListColorListener(AppsCustomizeTabHost tabHost) {
        this.tabHost = tabHost;
    }
}
