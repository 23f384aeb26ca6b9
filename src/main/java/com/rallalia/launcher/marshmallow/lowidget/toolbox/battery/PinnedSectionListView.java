package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that keeps the header of the section at its top drawn over the rows while they scroll;
 * the next header pushes it up. Headers are the rows of a pinned view type of its
 * PinnedSectionListAdapter.
 */
public class PinnedSectionListView extends ListView {
    OnScrollListener externalScrollListener;
    private final OnScrollListener scrollListener = new PinnedSectionScrollListener(this);
    private View pinnedView;
    int pinnedPosition = -1;
    private int pinnedOffset;
    int scrollState;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this.scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.externalScrollListener = listener;
    }

    static boolean isPinnedViewType(ListAdapter adapter, int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(viewType);
    }

    /**
     * Pins the header at sectionPosition; the first header below it among the visible rows pushes
     * it up as it reaches it.
     */
    void configureHeader(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
        if (this.pinnedPosition != sectionPosition || this.pinnedView == null) {
            this.pinnedView = getAdapter().getView(sectionPosition, this.pinnedView, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            this.pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            this.pinnedView.layout(0, 0, this.pinnedView.getMeasuredWidth(), this.pinnedView.getMeasuredHeight());
            this.pinnedPosition = sectionPosition;
        }
        this.pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position != sectionPosition && isPinnedViewType(getAdapter(), getAdapter().getItemViewType(position))) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < this.pinnedView.getHeight()) {
                    this.pinnedOffset = top - this.pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // the rows changed (a turn's new size marks them so too): the header pinned may now be
        // another section's at the same place, or keep the width it was measured at
        clearHeader();
    }

    void clearHeader() {
        this.pinnedPosition = -1;
        this.pinnedView = null;
        invalidate();
    }

    /**
     * The position of the nearest header at or above position, or -1 when there is none.
     */
    int findSectionPosition(int position) {
        ListAdapter adapter = getAdapter();
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (isPinnedViewType(adapter, adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Where a touch that began on the pinned header went down, while it may still be a tap. */
    private float headerDownY = -1;

    /**
     * A tap on the pinned header is the header's own (its row's click), not the row drawn under
     * it; a drag from it still scrolls the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // a finger put on the list while it glides only stops it, over the header too
            headerDownY = this.pinnedView != null && this.scrollState != OnScrollListener.SCROLL_STATE_FLING
                    && event.getY() < getPaddingTop() + this.pinnedOffset + this.pinnedView.getHeight() ? event.getY() : -1;
        } else if (action == MotionEvent.ACTION_MOVE && headerDownY >= 0
                && Math.abs(event.getY() - headerDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            headerDownY = -1;
        } else if (action == MotionEvent.ACTION_UP && headerDownY >= 0 && this.pinnedView != null) {
            headerDownY = -1;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            this.pinnedView.performClick();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + this.pinnedOffset);
            this.pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
