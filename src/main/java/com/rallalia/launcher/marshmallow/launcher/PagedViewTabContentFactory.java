/*
 * Supplies content for the tab host: whatever tag is asked for, it returns the same paged view, so
 * every tab built through this factory shares that one view.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.TabHost;

final class PagedViewTabContentFactory implements TabHost.TabContentFactory {
    final EditModeTabHost tabHost;
    private final EditModePagedView pagedView;

    PagedViewTabContentFactory(EditModeTabHost editModeTabHost, EditModePagedView view) {
        tabHost = editModeTabHost;
        pagedView = view;
    }

    public final View createTabContent(String s) {
        return pagedView;
    }
}
