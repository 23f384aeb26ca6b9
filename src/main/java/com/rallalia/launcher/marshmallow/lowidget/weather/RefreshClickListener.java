/*
 * Handles a tap on the refresh icon. With a network available, it starts a WeatherUpdateTask on
 * the thread-pool executor, so the task may run alongside other updates. Otherwise it shows a long
 * toast saying there is no network.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class RefreshClickListener implements View.OnClickListener {
    final MainView owner;

    RefreshClickListener(MainView view) {
        this.owner = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (WeatherSettings.isNetworkAvailable(this.owner.context)) {
            new WeatherUpdateTask(this.owner.context, this.owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{null});
        } else {
            Toast.makeText(this.owner.context, this.owner.getResources().getString(R.string.weather_no_network), Toast.LENGTH_LONG).show();
        }
    }
}
