package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A widget's preview in the drawer's widget pages and in edit mode. It drops its preview image
 * when it leaves the window, except while a tab change moves its page into the animation buffer.
 */
public class PagedViewWidget extends LinearLayout {
    private static boolean recycleOnDetach = true;

    public PagedViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void setRecycleOnDetach(boolean recycle) {
        recycleOnDetach = recycle;
    }

    /**
     * The size its preview is shown at: its first picture's.
     */
    final int[] getMinimumWidgetSize() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                return new int[]{getChildAt(i).getWidth(), getChildAt(i).getHeight()};
            }
        }
        return new int[]{getWidth(), getHeight()};
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recycleOnDetach) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ImageView) {
                    ((ImageView) getChildAt(i)).setImageDrawable(null);
                }
            }
        }
    }
}
