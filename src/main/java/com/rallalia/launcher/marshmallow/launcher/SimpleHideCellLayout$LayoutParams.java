package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Grid cell plus its computed pixel origin. Width and height stay MATCH_PARENT until
 * computePosition runs.
 */
public class SimpleHideCellLayout$LayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Horizontal location of the item in the grid.
     */
    public int column;

    /**
     * Vertical location of the item in the grid.
     */
    public int row;

    /**
     * X coordinate of the view in the layout.
     */
    int pixelX;
    /**
     * Y coordinate of the view in the layout.
     */
    int pixelY;


    public SimpleHideCellLayout$LayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);

    }

    public SimpleHideCellLayout$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public SimpleHideCellLayout$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public SimpleHideCellLayout$LayoutParams(int column, int row) {
        super(MATCH_PARENT, MATCH_PARENT);

        this.column = column;
        this.row = row;
    }

    /**
     * Size is the cell minus margins. The origin for column 2, with 120 px cells, a 34 px gap, no
     * margin and 10 px padding, is 2 x 154 + 10 = 318.
     */
    public void computePosition(int cellWidth, int cellHeight, int widthGap,
                                int heightGap, int hStartPadding,
                                int vStartPadding) {
        this.width = (cellWidth - leftMargin - rightMargin);
        this.height = (cellHeight - topMargin - bottomMargin);

        pixelX = column * (cellWidth + widthGap) + leftMargin + hStartPadding;
        pixelY = row * (cellHeight + heightGap) + topMargin + vStartPadding;
    }

    @Override
    public String toString() {
        return "(" + column + ", " + row + ")";
    }
}
