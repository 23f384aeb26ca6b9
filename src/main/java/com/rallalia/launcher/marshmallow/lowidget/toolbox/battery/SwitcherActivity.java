/*
 * Mirrors four system settings in switches and writes a setting when its switch is flipped. While
 * the screen is resumed, a StateWatcher calls showStates on each change. Every update made by code
 * goes through show, so reflecting a state never reaches onCheckedChanged and writes that state
 * back.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetUtils;

/**
 * Switches for the settings that use the battery most: Wi-Fi, Bluetooth, auto-sync and
 * auto-rotate. Each shows the setting as it is, also when changed elsewhere while shown, and
 * changes it when switched.
 */
public class SwitcherActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private CompoundButton wifiSwitch;
    private CompoundButton bluetoothSwitch;
    private CompoundButton syncSwitch;
    private CompoundButton rotationSwitch;

    /**
     * Its Runnable refreshes all four switches together, whichever setting changed.
     */
    private final SwitchWidgetUtils.StateWatcher states = new SwitchWidgetUtils.StateWatcher(new Runnable() {
        @Override
        public void run() {
            showStates();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbox_switcher);
        this.wifiSwitch = (CompoundButton) findViewById(R.id.switch_wifi);
        this.bluetoothSwitch = (CompoundButton) findViewById(R.id.switch_bluetooth);
        this.syncSwitch = (CompoundButton) findViewById(R.id.switch_sync);
        this.rotationSwitch = (CompoundButton) findViewById(R.id.switch_rotation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watching starts before the first read, so a change that lands between the read and the
        // registration is still caught.
        states.start(this);
        showStates();
    }

    @Override
    protected void onPause() {
        // Stopped while hidden, so no callback touches the switches then.
        states.stop(this);
        super.onPause();
    }

    void showStates() {
        show(this.wifiSwitch, wifiManager().isWifiEnabled());
        show(this.bluetoothSwitch, PackageUtils.isBluetoothEnabled());
        show(this.syncSwitch, ContentResolver.getMasterSyncAutomatically());
        show(this.rotationSwitch, PackageUtils.getAutoRotation(this));
    }

    private void show(CompoundButton button, boolean on) {
        // Without removing the listener, setChecked would call onCheckedChanged and write the
        // shown state straight back to the setting.
        button.setOnCheckedChangeListener(null);
        button.setChecked(on);
        button.setOnCheckedChangeListener(this);
    }

    private WifiManager wifiManager() {
        // The service from the application context, so the WifiManager holds no reference to this
        // activity.
        return (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        if (button == this.wifiSwitch) {
            // refused in airplane mode or with the hotspot on (Android 9 on), no broadcast follows
            if (!wifiManager().setWifiEnabled(on)) {
                // Flips the switch back to the state Wi-Fi kept, going through show so this method
                // does not run again.
                show(this.wifiSwitch, !on);
            }
        } else if (button == this.bluetoothSwitch) {
            PackageUtils.setBluetoothEnabled(on);
        } else if (button == this.syncSwitch) {
            ContentResolver.setMasterSyncAutomatically(on);
        } else if (button == this.rotationSwitch) {
            PackageUtils.toggleAutoRotation(this, !on);
            // a phone may refuse it
            show(this.rotationSwitch, PackageUtils.getAutoRotation(this));
        }
    }
}
