/*
 * Records that the preference was clicked, then opens the page through PackageUtils for the owning
 * settings screen.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class PreferenceClickListener implements android.preference.Preference.OnPreferenceClickListener
{

    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.markClicked();
        PackageUtils.openPage(setting);
        // Returning false leaves the click unhandled, so default preference handling still runs.
        return false;
    }

    PreferenceClickListener(LauncherSetting setting1)
    {
        setting = setting1;
       
    }

    final LauncherSetting setting;
}
