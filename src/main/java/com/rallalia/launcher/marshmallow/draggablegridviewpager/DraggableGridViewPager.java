package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.rallalia.launcher.marshmallow.R;

/**
 * Pages of a grid of the adapter's views, side by side. A swipe turns the page. A long press
 * picks an item up: it follows the finger, the items between its place and the one under the
 * finger shift by one, and held near the left or right edge the page turns. Letting go reports
 * the move to the OnItemMoveListener.
 */
public class DraggableGridViewPager extends ViewGroup {
    private static final int COL_COUNT = 4;
    private static final int ROW_COUNT = 4;
    private static final int SETTLE_DELAY = 600;
    private static final int SCROLL_DURATION = 500;

    private ListAdapter adapter;
    private final DataSetObserver dataSetObserver = new PagerDataObserver(this);
    private GridMarker pagerCallback;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private OnItemMoveListener onItemMoveListener;
    private final Scroller scroller;
    private final int touchSlop;
    private int currentPage;
    private int cellWidth;
    private int cellHeight;
    // as many rows as items of their full height fit, at most ROW_COUNT: a short window (a split
    // screen) takes fewer, so each item keeps its icon and name
    private int rowCount = ROW_COUNT;
    private float downX;
    private float downY;
    private float lastX;
    private boolean scrolling;
    private int draggedPosition = -1;
    private int targetPosition = -1;
    private int pressedPosition = -1;
    private int settleDirection;
    boolean settlePending;
    private final Runnable settleRunnable = new SettleRunnable(this);
    private final Runnable cancelSettleRunnable = new ScrollRunnable(this);
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag(pressedPosition);
        }
    };

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new QuinticEaseOutInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public final void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        onDataSetChanged();
    }

    public final void setPagerCallback(GridMarker callback) {
        pagerCallback = callback;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public final void setOnItemMoveListener(OnItemMoveListener listener) {
        onItemMoveListener = listener;
    }

    /**
     * Builds the item views again from the adapter.
     */
    final void onDataSetChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        currentPage = Math.min(currentPage, Math.max(0, getPageCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
        requestLayout();
    }

    public final int getPageCount() {
        return (getChildCount() + COL_COUNT * rowCount - 1) / (COL_COUNT * rowCount);
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        scroller.startScroll(getScrollX(), 0, currentPage * getWidth() - getScrollX(), 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COL_COUNT;
        rowCount = Math.max(1, Math.min(ROW_COUNT, (height - getPaddingTop() - getPaddingBottom())
                / getResources().getDimensionPixelSize(R.dimen.drag_order_item_height)));
        cellHeight = (height - getPaddingTop() - getPaddingBottom()) / rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The place a child is shown at: while an item is dragged to another place, the items between
     * shift by one towards its old place.
     */
    final int getShownPosition(int index) {
        if (draggedPosition < 0 || targetPosition < 0 || index == draggedPosition) {
            return index;
        }
        if (draggedPosition < targetPosition && index > draggedPosition && index <= targetPosition) {
            return index - 1;
        }
        if (draggedPosition > targetPosition && index >= targetPosition && index < draggedPosition) {
            return index + 1;
        }
        return index;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int perPage = COL_COUNT * rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            if (i == draggedPosition) {
                continue;
            }
            int position = getShownPosition(i);
            int page = position / perPage;
            int cell = position % perPage;
            int left = page * getWidth() + getPaddingLeft() + cell % COL_COUNT * cellWidth;
            int top = getPaddingTop() + cell / COL_COUNT * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        if (changed) {
            // a new size (the phone turned, the window resized, the page restored) shows the current
            // page whole, or the last page where fewer rows' pages remain
            scroller.forceFinished(true);
            currentPage = Math.min(currentPage, Math.max(0, getPageCount() - 1));
            scrollTo(currentPage * getWidth(), 0);
        }
    }

    /**
     * The index of the item at this point of the view, or -1.
     */
    final int getPositionAt(float x, float y) {
        return getPositionAt(x, y, false);
    }

    /** As above; with pastLastIsLast, an empty cell after the last item gives the last index. */
    private int getPositionAt(float x, float y, boolean pastLastIsLast) {
        int col = (int) ((x - getPaddingLeft()) / Math.max(1, cellWidth));
        int row = (int) ((y - getPaddingTop()) / Math.max(1, cellHeight));
        if (col < 0 || col >= COL_COUNT || row < 0 || row >= rowCount) {
            return -1;
        }
        int position = currentPage * COL_COUNT * rowCount + row * COL_COUNT + col;
        return position < getChildCount() ? position : pastLastIsLast ? getChildCount() - 1 : -1;
    }

    /**
     * The dragged item is drawn last, over the others; the children keep their order.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (draggedPosition < 0 || draggedPosition >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return draggedPosition;
        }
        return i < draggedPosition ? i : i + 1;
    }

    private void startDrag(int position) {
        if (position < 0) {
            return;
        }
        draggedPosition = position;
        targetPosition = position;
        View view = getChildAt(position);
        view.setScaleX(1.2f);
        view.setScaleY(1.2f);
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(null, view, position, position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return draggedPosition >= 0 || scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // a page still turning settles at once on the page mostly shown, which the finger then
                    // presses or moves on
                    scroller.forceFinished(true);
                    currentPage = Math.max(0, Math.min(Math.round(getScrollX() / (float) Math.max(1, getWidth())),
                            getPageCount() - 1));
                    scrollTo(currentPage * getWidth(), 0);
                }
                downX = lastX = x;
                downY = y;
                pressedPosition = getPositionAt(x, y);
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedPosition >= 0) {
                    dragTo(x, y);
                } else if (scrolling || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                    scrolling = true;
                    // whole pixels only: the rest of the move (touches fall between pixels) waits for the next
                    int dx = (int) (lastX - x);
                    scrollBy(dx, 0);
                    lastX -= dx;
                    return true;
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a finger put down after the first lifted takes its index (0): the page follows it from where it is
                if (ev.getActionIndex() == 0) {
                    downX += x - ev.getX(1);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getActionIndex() == 0 && draggedPosition >= 0) {
                    // the finger holding the app let go: it drops there, and the finger left starts no tap
                    pressedPosition = -1;
                    drop();
                    downX = lastX = ev.getX(1);
                    downY = ev.getY(1);
                } else if (ev.getActionIndex() == 0) {
                    // the first finger lifted: the page follows the finger left from where it is
                    downX += ev.getX(1) - x;
                    lastX = ev.getX(1);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                if (draggedPosition >= 0) {
                    drop();
                } else if (scrolling) {
                    int page = Math.round(getScrollX() / (float) Math.max(1, getWidth()));
                    if (x - downX > getWidth() / 4f) {
                        page = currentPage - 1;
                    } else if (downX - x > getWidth() / 4f) {
                        page = currentPage + 1;
                    }
                    setCurrentPage(page);
                } else if (pressedPosition >= 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, getChildAt(pressedPosition), pressedPosition, pressedPosition);
                }
                scrolling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (draggedPosition >= 0) {
                    // the held app goes back to its place: nothing was let go
                    targetPosition = draggedPosition;
                    drop();
                } else {
                    setCurrentPage(currentPage);
                }
                scrolling = false;
                return true;
        }
        return false;
    }

    /**
     * The dragged item follows the finger; the item under it gives the target place, and held near
     * an edge the page turns after a moment.
     */
    private void dragTo(float x, float y) {
        View view = getChildAt(draggedPosition);
        int left = getScrollX() + (int) x - cellWidth / 2;
        int top = (int) y - cellHeight / 2;
        view.layout(left, top, left + cellWidth, top + cellHeight);
        // over the empty cells after the last item, the item goes to the end
        int target = getPositionAt(x, y, true);
        if (target >= 0 && target != targetPosition) {
            targetPosition = target;
            requestLayout();
        }
        int edge = cellWidth / 2;
        int direction = x < edge ? -1 : x > getWidth() - edge ? 1 : 0;
        if (direction != 0 && !settlePending) {
            settleDirection = direction;
            settlePending = true;
            postDelayed(settleRunnable, SETTLE_DELAY);
        } else if (direction == 0 && settlePending) {
            post(cancelSettleRunnable);
        }
    }

    final void performSettle() {
        setCurrentPage(currentPage + settleDirection);
    }

    final void resetSettle() {
        settlePending = false;
    }

    final void cancelSettle() {
        removeCallbacks(settleRunnable);
        settlePending = false;
    }

    private void drop() {
        cancelSettle();
        int from = draggedPosition;
        int to = targetPosition;
        View view = getChildAt(from);
        view.setScaleX(1f);
        view.setScaleY(1f);
        draggedPosition = -1;
        targetPosition = -1;
        if (to >= 0 && to != from && onItemMoveListener != null) {
            onItemMoveListener.onItemMoved(from, to);
        } else {
            onDataSetChanged();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentPage = saved.currentPage;
    }

    /**
     * The page in view.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }
    }
}
