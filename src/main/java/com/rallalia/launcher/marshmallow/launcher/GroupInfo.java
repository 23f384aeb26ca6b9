package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

/**
 * One app group of the drawer, as the settings record "id;name;use;keepApps;" holds it: state 1
 * shows it as a tab, keepApps 0 takes its apps out of the applications tab. In the drawer, members
 * are its apps and count the index of its first page.
 */
public final class GroupInfo {
    final String id;
    final String name;
    int state;
    final int keepApps;
    final boolean editable;
    final ArrayList<AppInfo> members = new ArrayList<AppInfo>();
    int count;

    GroupInfo(String id, String name, int state, int keepApps, boolean editable) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.keepApps = keepApps;
        this.editable = editable;
    }
}
