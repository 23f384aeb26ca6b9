package com.rallalia.launcher.marshmallow.launcher.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about the vertical axis over 800 ms, pushing it away from the camera halfway
 * through.
 */
public final class FlipAnimation extends Animation {

    private final float pivotX;
    private final float pivotY;
    private final boolean reverse;

    private FlipListener listener;
    public boolean beforeMidpoint = true;

    private Camera camera;

    public FlipAnimation(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // reverse is always true, so the angle runs from 0 to 180.
        reverse = true;
        setDuration(800L);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Created here, so applyTransformation relies on initialize having run first.
        camera = new Camera();
    }

    public final void setListener(FlipListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears every frame up to and including the first one past the midpoint, then
     * nothing; beforeMidpoint is public so a caller can reset it before reuse.
     */
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            synchronized (this) {
                if (beforeMidpoint) {
                    if (interpolatedTime > FLIP_POINT) {
                        beforeMidpoint = false;
                    }
                    listener.onProgress(interpolatedTime);
                }
            }
        }

        float fromAngle, toAngle;
        if (reverse) {
            fromAngle = START_DEGREE;
            toAngle = END_DEGREE;
        } else if (!reverse) {
            fromAngle = END_DEGREE * 2;
            toAngle = END_DEGREE;
        } else {
            fromAngle = START_DEGREE;
            toAngle = START_DEGREE;
        }
        float degree = fromAngle + ((toAngle - fromAngle) * interpolatedTime);

        // If the midpoint has been reached, reverse the transform.
        if (interpolatedTime > FLIP_POINT) {
            // Past halfway the angle drops by 180 so the view faces front: at t=0.75, 135 becomes
            // -45, and at t=1 it ends at 0.
            degree -= END_DEGREE;
        }

        // Depth peaks at the midpoint: 310 × 0.5 = 155 at t=0.5, and 0 at both ends.
        float z = DEPTH_Z * (FLIP_POINT - Math.abs(interpolatedTime - FLIP_POINT));

        // The pre- and post-translate below move the pivot to the origin and back, so the rotation
        // axis passes through (pivotX, pivotY).
        final Matrix matrix = t.getMatrix();

        // Do the 3D transform.
        camera.save();
        camera.translate(0.0f, 0.0f, z);
        camera.rotateY(degree);
        camera.getMatrix(matrix);
        camera.restore();

        // Pre-scale using pivot points.
        matrix.preTranslate(-pivotX, -pivotY);
        // Post-scale using pivot points.
        matrix.postTranslate(pivotX, pivotY);
    }

    private static final float DEPTH_Z = 310.0f;
    private static final float START_DEGREE = 0.0f;
    private static final float END_DEGREE = 180.0f;
    private static final float FLIP_POINT = 0.5f;
}
