/*
 * Stacks a ViewPager over a row of indicator images, one per pick. Every page is built up front
 * from the picks and kept in a list, which the inline adapter adds to and removes from the pager
 * as asked. The pager's private scroller is swapped by reflection for a FixedDurationScroller.
 * Once the adapter is set, the start page is shown without animation and the page listener is
 * called by hand for it. Each icon comes from a stored file, from a PicksFirstImageTask download,
 * or from the default image.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.launcher.util.BitmapUtils;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The top row of the picks screen: a pager with a page per top pick (its icon, title and summary)
 * and a dot per page under it. A tap on a page opens its pick; a page change takes the fixed time
 * of FixedDurationScroller.
 */
public final class PicksFirstView extends LinearLayout {
    /**
     * Supplies the layoutInflater that createPage inflates each page with.
     */
    final PicksShowAllActivity activity;
    /** The screen's switch value: 101 only opens a tapped pick. */
    final int mode;
    /**
     * Its images are created blank here; nothing in this class gives them a picture.
     */
    final LinearLayout indicatorLayout;
    private final ViewPager pager;

    public PicksFirstView(PicksShowAllActivity activity, ViewGroup parent, final ArrayList<AppPick> picks,
                          int page, int displayWidth, int displayHeight, int mode) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        setOrientation(VERTICAL);
        pager = new ViewPager(activity);
        // The pager does not measure its pages: half the shorter side of the display.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, Math.min(displayWidth, displayHeight) / 2));
        indicatorLayout = new LinearLayout(activity);
        indicatorLayout.setGravity(Gravity.CENTER);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Dots and pages are both made from the same list, so their counts match. An empty list
        // gives no dots, no pages and a pager with nothing to show.
        for (int i = 0; i < picks.size(); i++) {
            indicatorLayout.addView(new ImageView(activity));
        }
        final ArrayList<View> pages = new ArrayList<View>();
        for (AppPick pick : picks) {
            pages.add(createPage(parent, pick));
        }
        try {
            // Reflection on the support ViewPager's private field mScroller. If the field cannot
            // be found or set, the exception is swallowed and page changes run at the pager's own
            // speed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new FixedDurationScroller(this, activity));
        } catch (Exception e) {
            // the pager keeps its own scroller
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys, because instantiateItem returns the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is made once and re-added whenever the pager needs it again.
                // destroyItem removes it first, so it never has two parents.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        PicksFirstPageListener listener = new PicksFirstPageListener(this);
        pager.addOnPageChangeListener(listener);
        // The adapter must be set before this call, or the index has no pages to land on. An index
        // beyond the count is clamped by the pager.
        pager.setCurrentItem(page, false);
        // Called directly so the listener's work for the start page runs at once, without waiting
        // for a page change.
        listener.onPageSelected(page);
    }

    private View createPage(ViewGroup parent, AppPick pick) {
        // Inflated against parent only for its layout params, not attached; the pager adds it
        // later.
        View page = activity.layoutInflater.inflate(R.layout.apppicks_item, parent, false);
        ImageView icon = (ImageView) page.findViewById(R.id.iconImage);
        // The downloaded icon, else a download of it, else the default image.
        Bitmap bitmap = StoragePaths.fileExists(pick.packageName) ? BitmapUtils.decodeFile(pick.packageName) : null;
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else if (pick.iconUrl != null && pick.iconUrl.length() > 0) {
            PicksFirstImageTask task = new PicksFirstImageTask(this);
            task.setTarget(icon);
            // The task is given the URL, the offer key and the sponsored flag, the flag as the
            // text "true" or "false".
            task.execute(new String[] {pick.iconUrl, pick.offerKey, String.valueOf(pick.isSponsored)});
        } else {
            icon.setImageResource(R.drawable.default_image);
        }
        ((TextView) page.findViewById(R.id.titleText)).setText(pick.title);
        ((TextView) page.findViewById(R.id.subtitleText)).setText(pick.description);
        // The pick rides on the page's tag, so the shared click listener can tell which pick was
        // tapped.
        page.setTag(pick);
        page.setOnClickListener(new PicksFirstClickListener(this));
        return page;
    }

    /**
     * Unlike the start page set in the constructor, setCurrentItem below animates, so it moves at
     * FixedDurationScroller's pace when the swap worked.
     */
    final int getCurrentItem() {
        return pager.getCurrentItem();
    }

    final void setCurrentItem(int item) {
        pager.setCurrentItem(item, true);
    }
}
