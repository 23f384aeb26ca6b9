/*
 * Every constructor chains to the (message, cause) one, so each instance starts with the generic
 * weather_error string resource and retryable set to true.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import com.rallalia.launcher.marshmallow.R;

public final class WeatherException extends Exception {
    private int errorResId;
    private boolean retryable;

    public WeatherException() {
        this(null, null);
    }

    public WeatherException(String message) {
        this(message, null);
    }

    public WeatherException(String message, Throwable cause) {
        super(message, cause);
        this.errorResId = R.string.weather_error;
        this.retryable = true;
    }
}
