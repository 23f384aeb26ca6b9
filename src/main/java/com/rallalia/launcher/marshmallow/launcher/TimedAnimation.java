/*
 * Drives one reusable ValueAnimator between startValue (0) and endValue. When animateIn or
 * animateOut is called mid-run, the animation reverses from wherever the value currently is. state
 * holds the current direction, 1 for in and 2 for out, and AnimationEndListener sets it back to 0
 * when the animator ends. Callers read progress through getAnimator.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;

public final class TimedAnimation {
    private ValueAnimator animator;
    private float endValue;
    private boolean firstRun;
    private long duration;
    private float startValue;
    int state;
    private Object tag;

    public TimedAnimation(final long duration, final float endValue) {
        this.tag = null;
        this.firstRun = true;
        this.state = 0;
        (this.animator = AnimatorFactory.ofFloat(new float[] { 0.0f, endValue })).setDuration(duration);
        this.duration = duration;
        this.startValue = 0.0f;
        this.endValue = endValue;
        this.animator.addListener(new AnimationEndListener(this));
    }

    /**
     * Picks endValue as the target for direction 1 and startValue for any other value.
     */
    private void startAnimation(final int n) {
        float n2;
        if (n == 1) {
            n2 = this.endValue;
        }
        else {
            n2 = this.startValue;
        }
        final long currentPlayTime = this.animator.getCurrentPlayTime();
        float floatValue;
        // On the first run the start point is startValue rather than the animator's current value.
        if (this.firstRun) {
            floatValue = this.startValue;
        }
        else {
            floatValue = (float)this.animator.getAnimatedValue();
        }
        // cancel() delivers onAnimationEnd, which zeroes state, so the new direction is stored
        // only after it.
        this.animator.cancel();
        this.state = 0;
        this.state = n;
        // The new run lasts the full duration minus the time already played, clamped to
        // 0..duration. For example, with a duration of 300 and 120 ms played, the reverse lasts
        // 180 ms.
        this.animator.setDuration(Math.max(0L, Math.min(this.duration - currentPlayTime, this.duration)));
        this.animator.setFloatValues(new float[] { floatValue, n2 });
        this.animator.start();
        this.firstRun = false;
    }

    public final void animateIn() {
        this.startAnimation(1);
    }

    public final void animateOut() {
        this.startAnimation(2);
    }

    public final void setTag(final Object tag) {
        this.tag = tag;
    }
    public final Object getTag() {
        return this.tag;
    }

    public final ValueAnimator getAnimator() {
        return this.animator;
    }
}
