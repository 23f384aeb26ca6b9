/*
 * Plain record of one drawer tab: a name, members, an index, a count and two flags; a new tab
 * starts visible with no members.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class TabInfo {
    boolean hidden;
    int count;
    int index;
    ArrayList members;
    String name;
    boolean visible;

    TabInfo(String tabName) {
        super();
        this.name = tabName;
        this.visible = true;
        this.members = new ArrayList();
    }
}
