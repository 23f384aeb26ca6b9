/*
 * Animates 12 bubbles through a self-repeating draw loop. While running, each onDraw moves every
 * bubble up and posts the next frame. Once running is false, no frame is posted, so the bubbles
 * stay drawn where they are.
 */
package com.galtanix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Bubbles rising behind the battery while it charges: start sets them going, stop halts them
 * where they are.
 */
public final class BubblesView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Positions are fractions of the view's width and height (0..1), so they hold when the size
     * changes.
     */
    private final float[] x = new float[12];
    private final float[] y = new float[12];
    private boolean running;

    public BubblesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(0x50FFFFFF);
        for (int i = 0; i < this.y.length; i++) {
            this.x[i] = this.random.nextFloat();
            this.y[i] = this.random.nextFloat();
        }
    }

    public final void start() {
        this.running = true;
        postInvalidateOnAnimation();
    }

    public final void stop() {
        this.running = false;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        for (int i = 0; i < this.y.length; i++) {
            if (this.running) {
                // Speed depends on i % 3: 0.004, 0.008 or 0.012 of the height per frame, so the
                // slowest bubbles take 250 frames to cross.
                this.y[i] -= 0.004f * (1 + i % 3);
                // Past the top, a bubble restarts at the bottom at a new random x.
                if (this.y[i] < 0) {
                    this.y[i] = 1;
                    this.x[i] = this.random.nextFloat();
                }
            }
            // The radius is 6, 9, 12 or 15 px by i % 4. Bubbles are drawn even when stopped.
            canvas.drawCircle(this.x[i] * getWidth(), this.y[i] * getHeight(), 6 + 3 * (i % 4), this.paint);
        }
        // start must post a frame again to restart the loop, since stop ends it here.
        if (this.running) {
            postInvalidateOnAnimation();
        }
    }
}
