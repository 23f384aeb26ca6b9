/*
 * Marks the shortcut pager's indicator view selected while the second page (index 1) is showing,
 * and unselected on any other page; scroll callbacks are ignored.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.view.View;

final class PageIndicatorListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final ShortcutContainerView owner;
    private final View indicator;

    PageIndicatorListener(ShortcutContainerView shortcutcontainerview, View view) {
        super();
        owner = shortcutcontainerview;
        indicator = view;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public final void onPageSelected(int i) {
        // Only the selected page index counts; partial scrolls never change the indicator.
        if (i == 1) {
            indicator.setSelected(true);
            return;
        } else {
            indicator.setSelected(false);
            return;
        }
    }
}
