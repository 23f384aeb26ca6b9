/*
 * Keeps the pager's dot indicator in step with the pages: on each page selection the dot at the
 * same index turns on and every other dot turns off. Each child of indicatorLayout is cast to
 * ImageView, and page i maps to child i.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;

final class PicksFirstPageListener implements ViewPager.OnPageChangeListener {

    PicksFirstPageListener(PicksFirstView view) {
        firstView = view;
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageScrolled(int i, float f, int j) {
    }

    public final void onPageSelected(int i) {
        for(int j = 0; j < firstView.indicatorLayout.getChildCount(); j++) {
            ImageView image = (ImageView)firstView.indicatorLayout.getChildAt(j);
            if(j == i)
                image.setImageResource(R.drawable.viewpager_pointer_on);
            else
                image.setImageResource(R.drawable.viewpager_pointer_off);
        }

    }

    private final PicksFirstView firstView;
}
