/*
 * Builds a row of square colour swatches in code, one per entry of COLORS, and each swatch keeps
 * its colour in its tag. A tap reads the tag back and hands that colour to the single listener
 * set, if there is one.
 */
package com.rallalia.launcher.marshmallow.loscreenshot.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The pen colour panel: a row of swatches; tapping one picks its colour.
 */
public final class ColorPenLinearLayout extends LinearLayout implements View.OnClickListener {
    /**
     * ARGB values, each fully opaque, in the order the swatches appear. The boxed value stored as
     * a tag is what onClick casts back to Integer.
     */
    static final int[] COLORS = {0xFFF44336, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF000000, 0xFFFFFFFF};
    private ColorListener colorListener;

    public ColorPenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 36 dp in pixels, truncated; the edge and margins derive from it. For example, at density
        // 2 the size is 72, the edge is 72/18 = 4 px and each margin is 72/6 = 12 px.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            // an edge, so the white pen's swatch shows on the panel's light grey
            shape.setStroke(size / 18, 0xFF9E9E9E);
            swatch.setBackground(shape);
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 6, size / 6, size / 6, size / 6);
            addView(swatch, params);
        }
    }

    public final void setColorListener(ColorListener listener) {
        this.colorListener = listener;
    }

    @Override
    public final void onClick(View swatch) {
        // Before a listener is set, a tap is dropped. Only one listener is kept, so a later set
        // replaces the earlier one.
        if (this.colorListener != null) {
            this.colorListener.onColorChanged((Integer) swatch.getTag());
        }
    }
}
