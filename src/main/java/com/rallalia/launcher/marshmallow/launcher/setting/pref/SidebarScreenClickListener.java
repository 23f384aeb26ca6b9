/*
 * Click handler that ignores which preference was clicked. After calling
 * LauncherSetting.onAnyPreferenceClick, it passes the PreferenceScreen captured at construction to
 * LauncherSetting.openScreen.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class SidebarScreenClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Fixed target: every click opens this screen, whatever preference the listener is attached
     * to.
     */
    private final PreferenceScreen screen;
    final SidebarEverywherePrefActivity activity;

    SidebarScreenClickListener(SidebarEverywherePrefActivity activity, PreferenceScreen screen) {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        PreferenceScreen preferenceScreen = screen;
        LauncherSetting.openScreen(preferenceScreen);
        return false;
    }

}
