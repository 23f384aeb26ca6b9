/*
 * Feeds a ViewPager from a list of ready-made views. Each page's key object is the view itself, so
 * instantiateItem returns the view and isViewFromObject compares by identity.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages a container's views, one view a page.
 */
final class ContainerPagerAdapter extends PagerAdapter {
    private final ArrayList pages;

    ContainerPagerAdapter(ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) pages.get(position);
        // A view can have only one parent, and adding one that still has a parent throws, so a
        // view still attached elsewhere is detached first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
