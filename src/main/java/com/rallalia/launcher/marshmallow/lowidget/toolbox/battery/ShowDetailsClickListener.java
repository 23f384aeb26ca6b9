/*
 * Details button handler for a CPU monitor row that opens the system app details settings for the
 * bound AppInfo's package, starting it from the adapter's activity.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ShowDetailsClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    private final AppInfo info;

    ShowDetailsClickListener(AppListAdapter adapter, AppInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    public final void onClick(View view) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.info.packageName, null));
        // Uses the same intent flags as AppDetailsClickListener.
        intent.setFlags(276824064);
        // Launch failures are swallowed, so the button then does nothing.
        try {
            this.adapter.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
