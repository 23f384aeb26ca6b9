package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;

/**
 * Analog clock widget (8090): a dial with hour, minute and second hands in the saved clock theme.
 * While attached the hands move every second when the widget lies on screen, and on each time
 * tick; the screen turning off pauses them. A tap on the dial or the settings button opens
 * ClockSettingActivity, whose theme change broadcast reloads the theme.
 */
public final class ClockWidgetView extends BaseWidgetView {
    /**
     * Simple style draws no second hand. Nothing turns it on.
     */
    static boolean simpleStyle;

    ImageView dial;
    ImageView hourHand;
    ImageView minuteHand;
    ImageView secondHand;
    final Handler handler = new Handler();
    final Runnable tickRunnable = new HandsUpdater(this);
    private final Runnable themeUpdater = new ThemeImageUpdater(this);
    /**
     * The VisibilityThread runs while this is true; width and height are the screen's.
     */
    volatile boolean running;
    int width;
    int height;

    private final TimeTickReceiver timeTickReceiver = new TimeTickReceiver(this);
    private final ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);
    private final ThemeChangeReceiver themeChangeReceiver = new ThemeChangeReceiver(this);

    public ClockWidgetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lo_widget_clock, this);
        dial = (ImageView) findViewById(R.id.clock_dial);
        hourHand = (ImageView) findViewById(R.id.clock_hour);
        minuteHand = (ImageView) findViewById(R.id.clock_minute);
        secondHand = (ImageView) findViewById(R.id.clock_second);
        dial.setOnClickListener(new ThemeClickListener(this));
        findViewById(R.id.clock_settings).setOnClickListener(new SettingsClickListener(this));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        themeUpdater.run();
        tickRunnable.run();
    }

    final void setSecondHandHidden(boolean hidden) {
        secondHand.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    final void resumeUpdates() {
        if (!running) {
            running = true;
            new VisibilityThread(this).start();
        }
    }

    final void pauseUpdates() {
        running = false;
    }

    final void refreshTheme() {
        handler.post(themeUpdater);
    }

    final void handleClick() {
        ClockSettingActivity.start(getContext(), 102, false);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter tick = new IntentFilter(Intent.ACTION_TIME_TICK);
        tick.addAction(Intent.ACTION_TIME_CHANGED);
        tick.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(timeTickReceiver, tick);
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenStateReceiver, screen);
        getContext().registerReceiver(themeChangeReceiver, new IntentFilter("action_clock_view_update"));
        handler.post(tickRunnable);
        resumeUpdates();
    }

    /** Back on screen after the screen came on over another window: the hands move again. */
    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (shownWithScreenOn(visibility)) {
            handler.post(tickRunnable);
            resumeUpdates();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseUpdates();
        getContext().unregisterReceiver(timeTickReceiver);
        getContext().unregisterReceiver(screenStateReceiver);
        getContext().unregisterReceiver(themeChangeReceiver);
    }
}
