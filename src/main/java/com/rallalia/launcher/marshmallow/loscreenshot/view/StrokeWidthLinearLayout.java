/*
 * Builds a row of 48 dp cells in code, one per entry of WIDTHS, and each cell centres a black
 * round dot whose diameter is the stroke width it offers. The width in pixels is stored on the
 * cell as its tag. A tap on the cell hands that pixel width to the listener, if one is set.
 */
package com.rallalia.launcher.marshmallow.loscreenshot.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.launcher.DimensionUtil;

/**
 * The stroke width panel: dots as wide as the strokes they pick; tapping one picks its width. The
 * widths are in dp, so a pen is as wide on every screen density.
 */
public final class StrokeWidthLinearLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Widths in dp, smallest first. The largest, 24, still fits inside its 48 dp cell.
     */
    static final int[] WIDTHS = {4, 8, 16, 24};
    private StrokeWidthListener strokeWidthListener;

    public StrokeWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int dp : WIDTHS) {
            // Converted once here, so the dot's size, the tag and the width reported to the
            // listener all hold the same pixel value.
            int width = DimensionUtil.dpToPx(dp, getResources().getDisplayMetrics());
            FrameLayout cell = new FrameLayout(context);
            // The tag and listener are on the cell, not the dot, so a tap anywhere in the cell
            // picks the width, even beside a small dot.
            cell.setTag(width);
            cell.setOnClickListener(this);
            View dot = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFF000000);
            dot.setBackground(shape);
            cell.addView(dot, new FrameLayout.LayoutParams(width, width, Gravity.CENTER));
            // Truncated toward zero: at density 2.625, 48 dp is 126 px, and at density 1.5 it is
            // 72 px.
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            addView(cell, new LayoutParams(size, size));
        }
    }

    public final void setStrokeWidthListener(StrokeWidthListener listener) {
        this.strokeWidthListener = listener;
    }

    @Override
    public final void onClick(View cell) {
        if (this.strokeWidthListener != null) {
            this.strokeWidthListener.onStrokeWidthChanged((Integer) cell.getTag());
        }
    }
}
