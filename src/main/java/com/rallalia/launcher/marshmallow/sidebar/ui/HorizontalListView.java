package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out side by side and scrolls and flings them sideways.
 * Item views are kept per position until the data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    GestureDetector gestureDetector;
    float downRawX;
    TouchHandler swipeListener;
    /** Adapter position of the first child. */
    int firstPosition;
    int swipeSlop;
    int swipeDismissDistance;
    /** The scroll position the next layout moves to. */
    int nextX;
    /** The part of a pixel of the moves so far that nextX, in whole pixels, has not taken yet. */
    float scrollRest;
    boolean touchBlocked;
    View.OnClickListener viewClickListener;
    ListAdapter adapter;
    private int currentX;
    private int maxX = Integer.MAX_VALUE;
    private boolean dataChanged;
    private boolean scrolling;
    private ScrollState scrollState = ScrollState.SCROLL_STATE_IDLE;
    private final Scroller scroller;
    private final SparseArray<View> cachedViews = new SparseArray<View>();
    private final DataSetObserver observer = new HorizontalListDataObserver(this);
    private View pressedChild;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new ListGestureListener(this, (byte) 0));
        // no double tap here: a swipe at once after a tap (one stopping the row) scrolls the row
        gestureDetector.setOnDoubleTapListener(null);
        // nor a long press, which no row has: a press held that long lost its tap and its drag
        gestureDetector.setIsLongpressEnabled(false);
        swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeDismissDistance = swipeSlop * 8;
        setOnTouchListener(new GestureTouchListener(this));
    }

    static void markDataChanged(HorizontalListView view) {
        view.dataChanged = true;
    }

    static void clearCachedState(HorizontalListView view) {
        view.cachedViews.clear();
    }

    /** Index of the child under the point, or -1. */
    static int getChildIndex(HorizontalListView view, int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).getHitRect(rect);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    static void setScrolling(HorizontalListView view, boolean scrolling) {
        view.scrolling = scrolling;
    }

    static void setScrollState(HorizontalListView view, ScrollState state) {
        view.scrollState = state;
    }

    /** Keeps a scroll by delta within the list's ends. */
    static void applyScrollDelta(HorizontalListView view, int delta) {
        view.nextX = Math.max(0, Math.min(view.nextX, view.maxX));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        viewClickListener = listener;
    }

    final void unpressChild() {
        if (pressedChild != null) {
            pressedChild.setPressed(false);
            pressedChild = null;
        }
    }

    final void reset() {
        removeAllViewsInLayout();
        nextX = 0;
        currentX = 0;
        firstPosition = 0;
        maxX = Integer.MAX_VALUE;
        requestLayout();
    }

    /** A touch stops a fling and presses the item under it. */
    final boolean handleDown(MotionEvent event) {
        touchBlocked = !scroller.isFinished();
        scroller.forceFinished(true);
        scrollState = ScrollState.SCROLL_STATE_IDLE;
        int index = getChildIndex(this, (int) event.getX(), (int) event.getY());
        if (index >= 0 && !touchBlocked) {
            pressedChild = getChildAt(index);
            pressedChild.setPressed(true);
        }
        return true;
    }

    final boolean handleFling(float velocityX) {
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        scrollState = ScrollState.SCROLL_STATE_FLING;
        requestLayout();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            unpressChild();
            scrolling = false;
            if (scroller.isFinished()) {
                scrollState = ScrollState.SCROLL_STATE_IDLE;
            }
        }
        return handled;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        cachedViews.clear();
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private View itemView(int position) {
        View view = cachedViews.get(position);
        if (view == null) {
            view = adapter.getView(position, null, this);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.measure(lp != null && lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            cachedViews.put(position, view);
        }
        return view;
    }

    /** Lays out the items that fall in view at the scroll position. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        dataChanged = false;
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        int width = right - left;
        // the end of the list as it is now: a shorter list must not keep a scroll past its end
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            total += itemView(i).getMeasuredWidth();
        }
        maxX = Math.max(0, total - width);
        currentX = Math.max(0, Math.min(nextX, maxX));
        nextX = currentX;
        removeAllViewsInLayout();
        int x = 0;
        firstPosition = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = itemView(i);
            int w = child.getMeasuredWidth();
            if (x + w > currentX && x < currentX + width) {
                addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
                child.layout(x - currentX, 0, x - currentX + w, child.getMeasuredHeight());
                if (firstPosition < 0) {
                    firstPosition = i;
                }
            }
            x += w;
        }
        if (firstPosition < 0) {
            firstPosition = 0;
        }
        if (!scroller.isFinished()) {
            post(new HorizontalListRelayoutRunnable(this));
        } else if (scrollState == ScrollState.SCROLL_STATE_FLING) {
            scrollState = ScrollState.SCROLL_STATE_IDLE;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
