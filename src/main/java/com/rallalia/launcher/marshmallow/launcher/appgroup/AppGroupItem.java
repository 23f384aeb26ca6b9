package com.rallalia.launcher.marshmallow.launcher.appgroup;

/**
 * One app of a drawer group: the group's id and the app's flattened component name.
 */
public final class AppGroupItem {
    final String groupId;
    final String component;

    public AppGroupItem(String groupId, String component) {
        this.groupId = groupId;
        this.component = component;
    }
}
