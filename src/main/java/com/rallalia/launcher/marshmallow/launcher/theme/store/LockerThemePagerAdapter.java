/*
 * Pages a fixed list of views. instantiateItem adds the view at the given index to the container
 * and returns that same view as the page key, so isViewFromObject is a plain identity test and
 * destroyItem removes the view passed back.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class LockerThemePagerAdapter extends PagerAdapter {
    final LockerThemeTabActivity activity;
    /**
     * Every element must be a View, because both instantiateItem and destroyItem cast to it.
     */
    private List themes;

    public LockerThemePagerAdapter(final LockerThemeTabActivity activity, final List themes) {
        super();
        this.activity = activity;
        this.themes = themes;
    }

    /** The theme and wallpaper tabs page their views the same way. */
    public LockerThemePagerAdapter(final List pages) {
        this(null, pages);
    }

    public final int getCount() {
        return this.themes.size();
    }

    public final Object instantiateItem(final ViewGroup container, final int index) {
        container.addView((View) this.themes.get(index), 0);
        return this.themes.get(index);
    }

    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    public final void destroyItem(final ViewGroup container, final int index, final Object object) {
        container.removeView((View) object);
    }
}
