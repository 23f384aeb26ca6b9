package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that shows the date (the digital clock widget's line under its digits), set again every
 * second while attached. The ticker stops while the screen is off; ClockScreenReceiver starts it
 * again when the screen turns on.
 */
public class DigitalClock extends TextView {
    boolean screenOn = true;
    Handler handler;
    Runnable ticker;
    private final ClockScreenReceiver screenReceiver = new ClockScreenReceiver(this);

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void initTicker() {
        handler = new Handler();
        ticker = new Runnable() {
            public void run() {
                screenOn = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
                if (!screenOn || getWindowToken() == null) {
                    return;
                }
                setText(DateFormat.format("EEE, MMM d", System.currentTimeMillis()));
                long now = SystemClock.uptimeMillis();
                handler.postAtTime(ticker, now + (1000 - now % 1000));
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        initTicker();
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(screenReceiver);
        handler.removeCallbacks(ticker);
    }
}
