package com.rallalia.launcher.marshmallow.switchwidget.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of an adapter's cells. While editable the cells get no touches (a GridDragController
 * moves them instead); swapping two cells swaps them in the adapter and on screen.
 */
public class ReorderableGridView extends GridLayout {
    private ReorderableListAdapter adapter;
    private boolean editable;

    public ReorderableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ReorderableListAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return editable;
    }

    /**
     * The index of the cell under the point, -1 for none.
     */
    int cellAt(int x, int y) {
        Rect hit = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(hit);
            if (hit.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    void swapCells(int from, int to) {
        adapter.swapItems(from, to);
        int first = Math.min(from, to);
        int second = Math.max(from, to);
        View firstView = getChildAt(first);
        View secondView = getChildAt(second);
        removeViewAt(second);
        removeViewAt(first);
        addView(secondView, first);
        addView(firstView, second);
    }
}
