/*
 * Flips the shortcut pager between its first two pages with a smooth scroll: from page 0 it moves
 * to page 1, and from any other page back to 0.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.view.View;

final class ShortcutPagerToggleListener implements android.view.View.OnClickListener {
    final ShortcutContainerView owner;

    ShortcutPagerToggleListener(ShortcutContainerView shortcutcontainerview) {
        super();
        owner = shortcutcontainerview;
    }

    @Override
    public final void onClick(View view) {
        if (owner.pager.getCurrentItem() == 0) {
            owner.pager.setCurrentItem(1, true);
            return;
        } else {
            owner.pager.setCurrentItem(0, true);
            return;
        }
    }
}
