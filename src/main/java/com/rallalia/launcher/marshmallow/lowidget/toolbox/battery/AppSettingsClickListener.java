/*
 * Click handler that HibernateClickListener attaches to a button of its first-open dialog; a tap
 * goes straight to the activity's showFrozenApps.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.view.View;

final class AppSettingsClickListener implements View.OnClickListener {
    final HibernateClickListener parent;

    AppSettingsClickListener(HibernateClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(View view) {
        this.parent.activity.showFrozenApps();
    }
}
