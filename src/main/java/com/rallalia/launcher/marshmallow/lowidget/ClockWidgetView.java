package com.rallalia.launcher.marshmallow.lowidget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;

/**
 * Digital clock widget (8093): the hours and minutes in digit images above the date. The digits
 * are set again on each time tick while the widget is attached and the screen is on. A tap opens
 * the clock app, when one is installed.
 */
public final class ClockWidgetView extends BaseWidgetView {
    /**
     * The images of the digits 0 to 9.
     */
    static final int[] digitDrawables = {R.drawable.clock_digit_0, R.drawable.clock_digit_1, R.drawable.clock_digit_2,
            R.drawable.clock_digit_3, R.drawable.clock_digit_4, R.drawable.clock_digit_5, R.drawable.clock_digit_6,
            R.drawable.clock_digit_7, R.drawable.clock_digit_8, R.drawable.clock_digit_9};

    ImageView hourTens;
    ImageView hourOnes;
    ImageView minuteTens;
    ImageView minuteOnes;
    /**
     * The clock app's alarms screen; null when no app shows it.
     */
    Intent clockIntent;
    final Handler handler = new Handler();
    final Runnable tickRunnable = new ClockUpdateRunnable(this);
    private boolean ticking;

    private final TimeTickReceiver timeTickReceiver = new TimeTickReceiver(this);
    private final ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);

    public ClockWidgetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lo_widget_digital_clock, this);
        hourTens = (ImageView) findViewById(R.id.clock_hour_tens);
        hourOnes = (ImageView) findViewById(R.id.clock_hour_ones);
        minuteTens = (ImageView) findViewById(R.id.clock_minute_tens);
        minuteOnes = (ImageView) findViewById(R.id.clock_minute_ones);
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            clockIntent = intent;
        }
        findViewById(R.id.clock_digits).setOnClickListener(new ClockClickListener(this));
        tickRunnable.run();
    }

    /**
     * Redraws the digits just set.
     */
    final void updateDigits() {
        invalidate();
    }

    final void startTicking() {
        if (!ticking) {
            ticking = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeTickReceiver, filter);
        }
    }

    final void stopTicking() {
        if (ticking) {
            ticking = false;
            getContext().unregisterReceiver(timeTickReceiver);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenStateReceiver, screen);
        handler.post(tickRunnable);
        startTicking();
    }

    /** Back on screen after the screen came on over another window: the digits catch up and tick. */
    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (shownWithScreenOn(visibility)) {
            handler.post(tickRunnable);
            startTicking();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(screenStateReceiver);
        stopTicking();
    }
}
