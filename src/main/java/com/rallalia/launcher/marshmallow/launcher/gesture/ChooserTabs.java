package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The chooser's tabs: a title in the title row for each page of the pager, the page being the
 * pager's child with the tab's view id. A tap on a title turns to its page; the title of the page
 * in view is marked.
 */
final class ChooserTabs extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private final Context context;
    private final ViewGroup titleContainer;
    private final ViewPager pager;
    private final ArrayList<Integer> viewIds = new ArrayList<Integer>();

    ChooserTabs(Context context, ViewGroup titleContainer, ViewPager pager) {
        this.context = context;
        this.titleContainer = titleContainer;
        this.pager = pager;
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(this);
    }

    void addTab(int titleId, int viewId) {
        TextView title = new TextView(context);
        title.setText(titleId);
        title.setGravity(Gravity.CENTER);
        title.setTag(viewIds.size());
        title.setOnClickListener(this);
        titleContainer.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        viewIds.add(viewId);
        if (viewIds.size() == 1) {
            pager.setAdapter(this);
        } else {
            notifyDataSetChanged();
        }
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public int getCount() {
        return viewIds.size();
    }

    /**
     * The pages are the pager's own children; they stay in it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return container.findViewById(viewIds.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        pager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            ((TextView) titleContainer.getChildAt(i)).setTextColor(i == position ? 0xFF2196F3 : 0xFFB0BEC5);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
