/*
 * Draws the owner panel's data as bars in equal slots, one slot for each primary value, scaled so
 * that maxValue fills the full height. In each slot the secondary bar is painted over the primary
 * one, and a full-height column marks currentIndex. Nothing is drawn while the data is null.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class BarChartView extends View {
    final ChartPanel owner;
    Paint currentPaint;
    Paint highlightPaint;
    Paint lowPaint;

    private BarChartView(ChartPanel panel, Context context) {
        super(context, null);
        this.owner = panel;
        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(-6697984);
        this.lowPaint = new Paint();
        this.lowPaint.setColor(-6750208);
        this.currentPaint = new Paint();
        this.currentPaint.setColor(-1);
    }

    public BarChartView(ChartPanel panel, Context context, byte b) {
        this(panel, context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (this.owner.data != null) {
            // secondaryValues is read over this same range, so it must be at least this long.
            int length = this.owner.data.primaryValues.length;
            float f = ((float) width) / ((float) length);
            // Each bar covers at least one pixel even when the slots are narrower: 1000 values on
            // 500 pixels give 0.5-pixel slots but 1-pixel bars.
            float max = Math.max(1.0f, f);
            float f2 = ((float) height) / ((float) this.owner.data.maxValue);
            for (int i = 0; i < length; i++) {
                float f3 = ((float) i) * f;
                // With height 200 and maxValue 50, the scale is 4, so a value of 25 spans from
                // y=100 down to the bottom.
                canvas.drawRect(f3, ((float) height) - (((float) this.owner.data.primaryValues[i]) * f2), f3 + max, (float) height, this.highlightPaint);
                canvas.drawRect(f3, ((float) height) - (((float) this.owner.data.secondaryValues[i]) * f2), f3 + max, (float) height, this.lowPaint);
            }
            // Vertical marker at the current position
            float f4 = ((float) this.owner.data.currentIndex) * f;
            canvas.drawRect(f4, 0.0f, f4 + max, (float) height, this.currentPaint);
        }
    }
}
