package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A horizontal row of full-size pages. A swipe scrolls between them and, on release, snaps to the
 * page the fling or the position points at.
 */
public abstract class PagedView extends ViewGroup {
    static final int TOUCH_STATE_REST = 0;
    static final int TOUCH_STATE_SCROLLING = 1;
    private static final int PAGE_SNAP_DURATION = 550;
    /** In dp a second: a release faster than this turns the page. */
    private static final int MIN_FLING_VELOCITY = 500;

    protected Scroller scroller;
    int currentPage;
    int nextPage = -1;
    int unboundedScrollX;
    int touchState = TOUCH_STATE_REST;
    float touchX;
    float smoothingTime;
    boolean usePagingTouchSlop = true;
    boolean deferScrollUpdate;
    private float downX;
    private float downY;
    private int touchSlop;
    private int maxVelocity;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        scroller = new Scroller(getContext());
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledPagingTouchSlop();
        maxVelocity = config.getScaledMaximumFlingVelocity();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The page a running snap goes to, or -1.
     */
    public int getNextPage() {
        return nextPage;
    }

    public void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // a snap cut off does not end on its own page
        nextPage = -1;
        if (getChildCount() == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(getScrollForPage(currentPage), 0);
        notifyPageSwitched();
        invalidate();
    }

    /**
     * Worked out from the page's place, as onLayout puts it, so that a page just added or taken
     * out is counted before the pages are laid out again.
     */
    public int getScrollForPage(int index) {
        return getPageAt(index) == null ? 0 : index * getMeasuredWidth();
    }

    int getFirstChildLeft() {
        return getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
    }

    boolean isRtl() {
        // Layout direction is from API 17; before it every layout is left to right.
        return Build.VERSION.SDK_INT >= 17 && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void scrollTo(int x, int y) {
        unboundedScrollX = x;
        int max = getChildCount() > 0 ? getScrollForPage(getChildCount() - 1) : 0;
        super.scrollTo(Math.max(0, Math.min(x, max)), y);
        touchX = x;
        smoothingTime = System.nanoTime() / 1E9f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += getMeasuredWidth();
        }
        if (changed && scroller.isFinished() && getChildCount() > 0) {
            scrollTo(getScrollForPage(Math.min(currentPage, getChildCount() - 1)), 0);
        }
    }

    protected int getPageNearestToCenterOfScreen() {
        int center = getScrollX() + getMeasuredWidth() / 2;
        int nearest = 0;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            int distance = Math.abs((page.getLeft() + page.getRight()) / 2 - center);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * The focus given to the pages goes to the page shown.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return getPageAt(currentPage) != null && getPageAt(currentPage).requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * A key moves the focus within the page shown, or to the page beside it that way (Left or
     * Right): the other pages offer nothing, as they are not shown (Down below a page's last icon
     * went to an icon of the page left of it).
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        int page = nextPage != -1 ? nextPage : currentPage;
        if (getPageAt(page) == null || getDescendantFocusability() == FOCUS_BLOCK_DESCENDANTS) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }
        getPageAt(page).addFocusables(views, direction, focusableMode);
        View side = getPageAt(direction == FOCUS_LEFT ? page - 1 : direction == FOCUS_RIGHT ? page + 1 : -1);
        if (side != null) {
            side.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * A key that moves the focus to a page not shown turns to that page.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (!isInTouchMode() && indexOfChild(child) != currentPage) {
            snapToPage(indexOfChild(child));
        }
    }

    protected void snapToCurrentPage() {
        snapToPage(currentPage, PAGE_SNAP_DURATION);
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_DURATION);
    }

    protected void snapToPage(int whichPage, int duration) {
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        snapToPage(whichPage, getScrollForPage(whichPage) - unboundedScrollX, duration);
    }

    void snapToPage(int whichPage, int delta, int duration) {
        nextPage = whichPage;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(unboundedScrollX, 0, delta, 0, duration);
        invalidate();
    }

    protected void scrollToPage(int whichPage) {
        setCurrentPage(whichPage);
    }

    /**
     * Advances a running snap; true while it moved the view.
     */
    boolean computeScrollHelper() {
        if (scroller.computeScrollOffset()) {
            if (getScrollX() != scroller.getCurrX() || unboundedScrollX != scroller.getCurrX()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            invalidate();
            return true;
        } else if (nextPage != -1) {
            currentPage = Math.max(0, Math.min(nextPage, getChildCount() - 1));
            nextPage = -1;
            notifyPageSwitched();
            onScrollIdle();
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        computeScrollHelper();
    }

    /**
     * Called when the page in view changed.
     */
    void notifyPageSwitched() {
    }

    /**
     * Called when a snap came to rest.
     */
    void onScrollIdle() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (!scroller.isFinished() && Math.abs(scroller.getFinalX() - scroller.getCurrX()) < touchSlop) {
                    // a snap all but at its page (its slow end) is over: the touch is the page's
                    scroller.abortAnimation();
                    scrollTo(scroller.getFinalX(), 0);
                    computeScrollHelper();
                }
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (touchState == TOUCH_STATE_REST && dx > touchSlop && dx > dy) {
                    touchState = TOUCH_STATE_SCROLLING;
                    downX = ev.getX();
                    cancelChildLongPress();
                } else if (touchState == TOUCH_STATE_REST && dy > touchSlop) {
                    // a finger moving up or down is a swipe, not a long press
                    cancelChildLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // whole pixels only: the rest of the move (touches fall between pixels) waits for the next
                    int dx = (int) (downX - ev.getX());
                    scrollBy(dx, 0);
                    downX -= dx;
                } else if (Math.abs(ev.getX() - downX) > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                    downX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A finger put down after the first lifted takes its index (0): the scroll follows it from here.
                if (ev.getActionIndex() == 0) {
                    downX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The scroll follows the first finger; when it lifts, it follows the next one.
                if (ev.getActionIndex() == 0) {
                    downX = ev.getX(1);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A scroll a two-finger gesture took over is left between pages: it snaps now.
                if (touchState != TOUCH_STATE_SCROLLING && scroller.isFinished() && getScrollX() != getScrollForPage(currentPage)) {
                    snapToPage(getPageNearestToCenterOfScreen(), PAGE_SNAP_DURATION);
                }
                if (touchState == TOUCH_STATE_SCROLLING) {
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int page = getPageNearestToCenterOfScreen();
                    if (Math.abs(velocity) > minFlingVelocity && (velocity > 0 ? page > currentPage : page < currentPage)) {
                        // flicked back against the drag: the page it started from
                        page = currentPage;
                    } else if (velocity > minFlingVelocity && currentPage > 0) {
                        page = Math.min(page, currentPage - 1);
                    } else if (velocity < -minFlingVelocity && currentPage < getChildCount() - 1) {
                        page = Math.max(page, currentPage + 1);
                    }
                    snapToPage(page, PAGE_SNAP_DURATION);
                }
                touchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    snapToCurrentPage();
                }
                touchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    /**
     * A child that keeps the touch (a list in a widget scrolling) is not long-pressed.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            cancelChildLongPress();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void cancelChildLongPress() {
        View page = getPageAt(currentPage);
        if (page != null) {
            page.cancelLongPress();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
