package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

/**
 * The drawer's menu button beside its tabs opens the drawer menu.
 */
final class OpenAppsClickListener implements View.OnClickListener {
    final AppsCustomizeTabHost tabHost;

    OpenAppsClickListener(AppsCustomizeTabHost tabHost) {
        this.tabHost = tabHost;
    }

    @Override
    public void onClick(View v) {
        tabHost.refreshSpinner();
    }
}
