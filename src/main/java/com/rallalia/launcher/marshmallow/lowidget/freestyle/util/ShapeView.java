/*
 * Lays out a FreeStyleGrid's cells inside this view. refresh pulls as many cells as getItemCount
 * from the grid and adopts them. gridSize derives the columns and rows from each cell's getCellAt
 * point, and onMeasure and onLayout size and place the cells from that. onLayout also records the
 * backdrop bounds that onDraw paints, so the backdrop follows the last layout.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a free-style grid: the cells of its size at their grid points, square and as large as the
 * view allows, on a rounded backdrop whose opacity is the scale (0.30..1.00).
 */
public class ShapeView extends ViewGroup {
    private FreeStyleGrid style;
    private float scale = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF37474F);
        setWillNotDraw(false);
    }

    public final void setStyle(FreeStyleGrid style) {
        this.style = style;
        refresh();
    }

    public final void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * Takes the grid's cells again, as many as its size.
     */
    public final void refresh() {
        removeAllViews();
        if (style == null) {
            return;
        }
        for (int i = 0; i < style.getItemCount(); i++) {
            View cell = style.getChildAt(i);
            // A cell the grid reuses may still belong to another parent, and addView throws when a
            // view already has one.
            if (cell.getParent() != null) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            addView(cell);
        }
        requestLayout();
    }

    /**
     * The columns and rows the cells take.
     */
    private int[] gridSize() {
        // Starting at 1x1 keeps the divisions in cellSize from dividing by zero when there are no
        // cells.
        int[] size = {1, 1};
        for (int i = 0; i < getChildCount(); i++) {
            GridPoint point = style.getCellAt(i);
            size[0] = Math.max(size[0], point.x + 1);
            size[1] = Math.max(size[1], point.y + 1);
        }
        return size;
    }

    private int cellSize(int width, int height) {
        int[] grid = gridSize();
        // For example, a 400x300 view with a 4x4 grid gives min(100, 75) = 75 pixels per cell.
        return Math.min(width / grid[0], height / grid[1]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cell = cellSize(width, height);
        // Cells are measured at four fifths of a cell, the room left inside the tenth-of-a-cell
        // margin on each side.
        int spec = MeasureSpec.makeMeasureSpec(cell * 4 / 5, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] grid = gridSize();
        int cell = cellSize(r - l, b - t);
        // Centres the square grid: in the 400x300 example with 75-pixel cells, left is (400 - 300)
        // / 2 = 50 and top is 0.
        int left = (r - l - cell * grid[0]) / 2;
        int top = (b - t - cell * grid[1]) / 2;
        bounds.set(left, top, left + cell * grid[0], top + cell * grid[1]);
        int margin = cell / 10;
        for (int i = 0; i < getChildCount(); i++) {
            GridPoint point = style.getCellAt(i);
            int x = left + point.x * cell + margin;
            int y = top + point.y * cell + margin;
            getChildAt(i).layout(x, y, x + cell - 2 * margin, y + cell - 2 * margin);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getChildCount() == 0) {
            return;
        }
        // Maps the scale to 0..255, so a scale of 0.30 gives an alpha of 76.
        paint.setAlpha((int) (scale * 255));
        float radius = Math.min(bounds.width(), bounds.height()) / 8;
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
