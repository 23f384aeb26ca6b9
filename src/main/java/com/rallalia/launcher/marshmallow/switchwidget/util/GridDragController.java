package com.rallalia.launcher.marshmallow.switchwidget.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * While enabled, a cell of the grid dragged and let go over another cell swaps places with it.
 */
public class GridDragController implements View.OnTouchListener {
    private final ReorderableGridView grid;
    private boolean enabled;
    private int dragged = -1;

    public GridDragController(ReorderableGridView grid) {
        this.grid = grid;
        grid.setOnTouchListener(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        dragged = -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = grid.cellAt((int) event.getX(), (int) event.getY());
            // a screen that scrolls (a short window) leaves the drag to the grid
            grid.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            // a pointer up of index 0: the finger holding the switch let go, it swaps with the cell under it, not under a finger left down
            int target = grid.cellAt((int) event.getX(), (int) event.getY());
            if (dragged >= 0 && target >= 0 && target != dragged) {
                grid.swapCells(dragged, target);
            }
            dragged = -1;
        }
        return true;
    }
}
