/*
 * Tab content factory that returns the same paged view for every tab, whatever its tag, so all
 * tabs share one content view.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.TabHost;

final class PagedViewTabFactory implements TabHost.TabContentFactory
{
    private final AppsCustomizePagedView pagedView;
    final AppsCustomizeTabHost tabHost;
    
    @Override
    public final View createTabContent(String s) {
        // The tag s is not used.
        return pagedView;
    }
    
    PagedViewTabFactory(AppsCustomizeTabHost tabHost, AppsCustomizePagedView pagedView) {
        this.tabHost = tabHost;
        this.pagedView = pagedView;
    }
}
