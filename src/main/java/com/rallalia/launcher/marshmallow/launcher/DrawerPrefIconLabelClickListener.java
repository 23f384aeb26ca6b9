/*
 * Preference click handler that opens IconAndLabelSet in drawer mode. It passes the activity's
 * workspaceNormalHeight as extra_workspace_height, then returns false.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.preference.Preference;

final class DrawerPrefIconLabelClickListener implements Preference.OnPreferenceClickListener {
    final DrawerPrefActivity activity;

    DrawerPrefIconLabelClickListener(DrawerPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity, IconAndLabelSet.class);
        // IconAndLabelSet is told which screen's settings it is editing through this string extra.
        intent.putExtra("isDesktopOrDrawer", "isDrawer");
        String message = "mWorkspaceNormalHeight = " + activity.workspaceNormalHeight;
        intent.putExtra("extra_workspace_height", activity.workspaceNormalHeight);
        activity.startActivity(intent);
        return false;
    }
}
