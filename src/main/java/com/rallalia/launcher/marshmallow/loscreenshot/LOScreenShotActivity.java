/*
 * Home screen for switching the screenshot service on and off. A start button and a stop button
 * swap visibility, a status text shows while running, and a view button opens an image viewer. The
 * running state is kept as a boolean in the package-named shared preferences, so onCreate can
 * restart the service and restore the running layout. Clicks go to LOScreenShotClickListener.
 * While running, the stop receiver is registered and returns the screen to idle when a
 * stop-service broadcast arrives.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.analytics.tracking.ActivityTracker;
import com.rallalia.launcher.marshmallow.loscreenshot.service.ScreenShotService;

public class LOScreenShotActivity extends Activity {
    Button startButton;
    Button stopButton;

    TextView statusView;

    /**
     * Opened with MODE_MULTI_PROCESS. It holds the running flag under
     * ScreenShotService.PREF_KEY_RUNNING, which is written here and by the click listener.
     */
    SharedPreferences preferences;
    private Button viewButton;

    BroadcastReceiver stopReceiver = new StopServiceReceiver(this);
    View.OnClickListener clickListener = new LOScreenShotClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot_home);
        startButton = (Button) this.findViewById(R.id.button_start);
        stopButton = (Button) this.findViewById(R.id.button_stop);
        viewButton = (Button) this.findViewById(R.id.button_view);
        statusView = (TextView) this.findViewById(R.id.text_status);
        startButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        viewButton.setOnClickListener(clickListener);
        preferences = getSharedPreferences(this.getPackageName(),
                Context.MODE_MULTI_PROCESS);
        // Defaults to false, so a first launch leaves the layout as inflated.
        boolean started = preferences.getBoolean(ScreenShotService.PREF_KEY_RUNNING, false);
        if (started) {
            // Calling startService on a service that is already running delivers another start
            // command rather than a second instance. This only brings the service and this screen
            // back to the running state.
            startService(new Intent(this, ScreenShotService.class));
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            registerStopReceiver();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);

    }

    /**
     * Called on each entry into the running state, from onCreate and from the start button.
     */
    final void registerStopReceiver() {
        registerReceiver(stopReceiver, new IntentFilter(
                "com.rallalia.launcher.marshmallow.util.ACTION_STOP_SCREENSHOT_SERVICE"));
    }

    /**
     * Reverses the start path: it stops the service, restores the idle layout, commits the running
     * flag as false and unregisters the stop receiver. Both the stop button and the stop broadcast
     * reach it, and the receiver may already be unregistered, so that failure is ignored.
     */
    protected final void resetToIdle() {
        stopService(new Intent(this,
                ScreenShotService.class));
        stopButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.INVISIBLE);
        preferences.edit().putBoolean(ScreenShotService.PREF_KEY_RUNNING,
                false).commit();
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is only registered while running, so unregistering may throw here. That is
        // ignored so that super.onDestroy still runs.
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
