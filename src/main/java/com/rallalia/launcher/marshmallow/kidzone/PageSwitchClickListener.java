/*
 * Tab click handler bound to one page index. A click moves the tab highlight from the current page
 * to this one and moves the ViewPager there.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.view.View;

public final class PageSwitchClickListener implements View.OnClickListener {
    private int page;
    final KidzoneSettingActivity activity;

    public PageSwitchClickListener(KidzoneSettingActivity kidzoneSettingActivity, int i) {
        page = 0;
        activity = kidzoneSettingActivity;
        page = i;
    }

    @Override
    public final void onClick(View view) {
        // A click on the tab that is already shown does nothing.
        if (activity.currentPage != page) {
            activity.switchTab(page, activity.currentPage);
            activity.viewPager.setCurrentItem(page);
        }
    }
}
