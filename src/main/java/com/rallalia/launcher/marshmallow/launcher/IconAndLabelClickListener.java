/*
 * Opens the icon and label screen, passing the settings activity's workspaceHeight and the string
 * "isDesktop" under the "isDesktopOrDrawer" extra.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

final class IconAndLabelClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting launcherSetting;

    IconAndLabelClickListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.launcherSetting, IconAndLabelSet.class);
        // The workspaceHeight field is sent as it stands, so it must already be set before the
        // click.
        intent.putExtra("extra_workspace_height", this.launcherSetting.workspaceHeight);
        intent.putExtra("isDesktopOrDrawer", "isDesktop");
        this.launcherSetting.startActivity(intent);
        return false;
    }
}
