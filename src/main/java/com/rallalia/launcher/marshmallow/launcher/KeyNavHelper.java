package com.rallalia.launcher.marshmallow.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Key navigation in the drawer's tab strip: down moves the focus to the tab's content, right to
 * the next tab shown, and from the last one to the buttons at the end of the strip.
 */
final class KeyNavHelper {
    static boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof TabHost)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return false;
        }
        TabHost tabHost = (TabHost) parent;
        boolean handle = event.getAction() != KeyEvent.ACTION_UP;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (handle) {
                    tabHost.findViewById(R.id.apps_customize_pane_content).requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                TabWidget tabs = tabHost.getTabWidget();
                View next = tabHost.findViewById(R.id.apps_customize_tabs_end);
                boolean after = false;
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    View tab = tabs.getChildTabViewAt(i);
                    if (after && tab.getVisibility() == View.VISIBLE) {
                        next = tab;
                        break;
                    }
                    after |= tab == v;
                }
                if (handle && v != next) {
                    next.requestFocus();
                }
                return true;
            default:
                return false;
        }
    }
}
