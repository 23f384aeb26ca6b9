package com.rallalia.launcher.marshmallow.launcher.widget;

import android.view.View;

/**
 * Hears the action picked from an item's menu: its code, the item's view and the drag that opened
 * the menu.
 */
public interface OnItemActionListener {
    void onActionSelected(int action, View view, Object dropEvent);
}
