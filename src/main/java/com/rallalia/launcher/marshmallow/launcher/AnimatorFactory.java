package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Builds the launcher's animators; a state animation starts once its view's pending layout has
 * run, so its first frames are not spent on it.
 */
public final class AnimatorFactory {
    public static ValueAnimator ofFloat(float... values) {
        return ValueAnimator.ofFloat(values);
    }

    static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    static ObjectAnimator ofFloat(View target, String property, float... values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }

    static void trackAnimator(final Animator animator, View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }
}
