/*
 * Switches the card between Celsius and Fahrenheit and fetches the weather again in the new unit.
 * The button's own text decides the direction: anything other than exactly °C switches to °C. The
 * choice is saved under key_weather_sign, shown on the button and passed in lower case to
 * WeatherFetcher, which builds its query from it. Without a network nothing changes and a toast is
 * shown.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class UnitToggleListener implements View.OnClickListener {
    final MainView owner;

    UnitToggleListener(MainView view) {
        this.owner = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (WeatherSettings.isNetworkAvailable(this.owner.context)) {
            if (this.owner.unitButton.getText().equals("\u00B0C")) {
                PreferenceManager.getDefaultSharedPreferences(this.owner.getContext()).edit().putString("key_weather_sign", "F").commit();
                this.owner.unitButton.setText("\u00B0F");
                // The fetcher's unit is static, so the next query from any card uses it.
                WeatherFetcher.setTemperatureUnit("F".toLowerCase());
            } else {
                PreferenceManager.getDefaultSharedPreferences(this.owner.getContext()).edit().putString("key_weather_sign", "C").commit();
                this.owner.unitButton.setText("\u00B0C");
                WeatherFetcher.setTemperatureUnit("C".toLowerCase());
            }
            // SERIAL_EXECUTOR queues this task behind other update tasks instead of running
            // it alongside them.
            new WeatherUpdateTask(this.owner.context, this.owner).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[]{null});
            return;
        }
        Toast.makeText(this.owner.context, this.owner.getResources().getString(R.string.weather_no_network), Toast.LENGTH_LONG).show();
    }
}
