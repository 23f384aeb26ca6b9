package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root the launcher's views live in. It draws the circle that grows from a tapped icon while
 * its app starts.
 */
public class DragLayer extends FrameLayout {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleRadius;
    private float circleX;
    private float circleY;
    DragCompletionCallback dragCompletionCallback;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(context.getResources().getColor(R.color.launch_circle));
        setWillNotDraw(false);
    }

    final void setCircleCenter(float x, float y) {
        circleX = x;
        circleY = y;
    }

    /**
     * The radius of the launch circle; 0 hides it. ObjectAnimator sets it by name.
     */
    public final void setCircleRadius(float radius) {
        circleRadius = radius;
        invalidate();
    }

    public final float getCircleRadius() {
        return circleRadius;
    }

    final void setDragCompletionCallback(DragCompletionCallback callback) {
        dragCompletionCallback = callback;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (circleRadius > 0) {
            canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
        }
    }

    /**
     * Frame layout parameters of views placed directly in the drag layer.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
