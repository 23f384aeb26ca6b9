/*
 * Draws a battery from an outline cap, an outline body and a fill rectangle on each onDraw.
 * setLevel stores the level and invalidates, so the next draw uses it.
 */
package com.galtanix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn as an outline filled from the bottom up to the level (0 to 1).
 */
public final class BatteryView extends View {
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float level;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.outline.setStyle(Paint.Style.STROKE);
        this.outline.setStrokeWidth(4);
        this.outline.setColor(0xFFFFFFFF);
        this.fill.setColor(0xFF4CAF50);
    }

    public final void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), cap = h / 12;
        // The terminal cap spans the middle third of the width and the top twelfth of the height.
        canvas.drawRect(w / 3, 2, w * 2 / 3, cap, this.outline);
        canvas.drawRect(2, cap, w - 2, h - 2, this.outline);
        // The level is clamped to 0..1; the full fill is the body's height minus 8 px of insets.
        // For h = 120, cap is 10 and a full fill is 102 px, drawn from y 12 to 114.
        float filled = (h - cap - 8) * Math.max(0, Math.min(1, this.level));
        canvas.drawRect(6, h - 6 - filled, w - 6, h - 6, this.fill);
    }
}
