/*
 * Opens a weather app when the clock is tapped, by starting an activity with the action that
 * WeatherSettings.getWeatherAppAction returns. Any failure, such as no matching activity, is
 * ignored.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.Intent;
import android.view.View;

final class OpenWeatherAppListener implements View.OnClickListener {
    final MainView owner;

    OpenWeatherAppListener(MainView view) {
        this.owner = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            this.owner.context.startActivity(new Intent(WeatherSettings.getWeatherAppAction(this.owner.context)));
        } catch (Exception e) {
        }
    }
}
