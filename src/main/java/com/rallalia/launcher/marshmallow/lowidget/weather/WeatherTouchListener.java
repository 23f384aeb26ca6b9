package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the refresh icon while it is pressed; the tap goes on to its click listener.
 */
final class WeatherTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
