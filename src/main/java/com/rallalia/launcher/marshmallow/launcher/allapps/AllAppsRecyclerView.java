package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseRecyclerView;
import com.rallalia.launcher.marshmallow.launcher.BaseRecyclerViewFastScrollBar;
import com.rallalia.launcher.marshmallow.launcher.LauncherGridProfile;
import com.rallalia.launcher.marshmallow.launcher.SectionHeader;

/**
 * The list of a vertical drawer page. Section labels are drawn in its left padding. Selecting a
 * section scrolls there in a few steps and pins the section's first app.
 */
public class AllAppsRecyclerView extends BaseRecyclerView {
    private static final int SCROLL_STEPS = 8;

    private AllAppsList apps;
    int[] scrollSteps = new int[0];
    int scrollIndex;
    final Runnable scrollRunnable = new ScrollRunnable(this);
    View headerView;
    SectionHeader stickyHeader;

    final BaseRecyclerViewFastScrollBar scrollbar;

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollbar = new BaseRecyclerViewFastScrollBar(this, context.getResources());
    }

    public final BaseRecyclerViewFastScrollBar getScrollBar() {
        return scrollbar;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        scrollbar.draw(canvas);
    }

    /**
     * A finger on the fast-scroll thumb is the bar's, not the list's.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && scrollbar.isNearThumb(event.getX(), event.getY())) {
            // The down event then comes to onTouchEvent, which hands it to the bar; a glide stops under the finger.
            stopScroll();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * A drag of the list stays the list's where it cannot move (at an end), also when it comes back
     * near where it began with a sideways drift: the pages do not take it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (getScrollState() == SCROLL_STATE_DRAGGING) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollbar.isDragging() || (event.getActionMasked() == MotionEvent.ACTION_DOWN && scrollbar.isNearThumb(event.getX(), event.getY()))) {
            return scrollbar.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public final void setApps(AllAppsList apps) {
        this.apps = apps;
    }

    /**
     * Keeps room for the section labels on the left.
     */
    public final void init() {
        setPadding(getResources().getDimensionPixelSize(R.dimen.allapps_icon_width), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    public final void setBackgroundPadding(Rect padding) {
        setPadding(getPaddingLeft(), padding.top, padding.right, padding.bottom);
    }

    /**
     * Keeps enough recycled icons for the rows a screen shows.
     */
    public final void setNumAppsPerRow(LauncherGridProfile profile, int appsPerRow) {
        getRecycledViewPool().setMaxRecycledViews(1, appsPerRow * 6);
    }

    /**
     * The list position of the app in its letter's section, or -1.
     */
    public final int getAppPosition(Object app) {
        for (int i = 0; apps != null && i < apps.getItems().size(); i++) {
            AdapterItem item = (AdapterItem) apps.getItems().get(i);
            if (item.viewType == 1 && item.payload == app) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls to the item at this position; one in view is reached in steps and then pinned.
     */
    public final void selectPage(int position) {
        if (position < 0) {
            return;
        }
        stopScroll();
        removeCallbacks(scrollRunnable);
        if (stickyHeader != null) {
            stickyHeader.setPinned(false);
            stickyHeader = null;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            headerView = null;
            scrollSteps = new int[0];
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            headerView = holder.itemView;
            int distance = holder.itemView.getTop() - getPaddingTop();
            scrollSteps = new int[SCROLL_STEPS];
            for (int i = 0; i < SCROLL_STEPS; i++) {
                scrollSteps[i] = distance * (i + 1) / SCROLL_STEPS - distance * i / SCROLL_STEPS;
            }
        }
        scrollIndex = 0;
        ViewCompat.postOnAnimation(this, scrollRunnable);
    }

    final ViewHolder getHolderForView(View view) {
        return view == null ? null : findContainingViewHolder(view);
    }
}
