package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

/**
 * Creates the animators the launcher's views run.
 */
public final class AnimatorFactory {
    public static ValueAnimator ofFloat(float... values) {
        return ValueAnimator.ofFloat(values);
    }
}
