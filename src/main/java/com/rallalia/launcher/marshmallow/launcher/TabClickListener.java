/*
 * Click handler that opens the launcher's app list with the paged view's search apps when the tab
 * host's context is a Launcher; any other context does nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

import java.util.List;

final class TabClickListener implements View.OnClickListener
{
    final AppsCustomizeTabHost tabHost;
    
    @Override
    public final void onClick(View view) {
        if (tabHost.context instanceof Launcher) {
            ((Launcher)tabHost.context).showAppsList((List)AppsCustomizePagedView.searchApps);
        }
    }
    
    TabClickListener(AppsCustomizeTabHost tabHost) {
        this.tabHost = tabHost;
    }
}
