package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * One charge stage's label: green and pulsing while it runs, white once completed, dim while it
 * is still to come.
 */
public final class ChargeStageView extends TextView {

    public ChargeStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0x50FFFFFF);
    }

    public final void start() {
        setTextColor(0xFF4CAF50);
        Animation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(800);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    public final void stop() {
        clearAnimation();
    }

    public final void setCompleted(boolean completed) {
        clearAnimation();
        setTextColor(completed ? 0xFFFFFFFF : 0x50FFFFFF);
    }
}
