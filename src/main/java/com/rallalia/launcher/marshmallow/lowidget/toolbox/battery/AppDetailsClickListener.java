/*
 * Item click handler for the CPU monitor list that opens the system app details screen for the
 * tapped row's package.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class AppDetailsClickListener implements AdapterView.OnItemClickListener {
    final CPUMonitorActivity activity;

    AppDetailsClickListener(CPUMonitorActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list's adapter must return AppInfo objects from getItemAtPosition, or this cast
        // throws ClassCastException.
        Object item = (AppInfo)parent.getItemAtPosition(position);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", ((AppInfo)item).packageName, null));
        intent.setFlags(276824064);
        // Any failure to start the settings screen, such as no activity handling the intent, is
        // swallowed, so the tap then does nothing.
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
