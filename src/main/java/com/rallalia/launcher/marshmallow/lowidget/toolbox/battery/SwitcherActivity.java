package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.rallalia.launcher.marshmallow.R;

/**
 * Switches for the settings that use the battery most: Wi-Fi, Bluetooth, auto-sync and
 * auto-rotate. Each shows the setting as it is and changes it when switched.
 */
public class SwitcherActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private CompoundButton wifiSwitch;
    private CompoundButton bluetoothSwitch;
    private CompoundButton syncSwitch;
    private CompoundButton rotationSwitch;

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
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        show(this.wifiSwitch, wifiManager().isWifiEnabled());
        show(this.bluetoothSwitch, bluetooth != null && bluetooth.isEnabled());
        show(this.syncSwitch, ContentResolver.getMasterSyncAutomatically());
        show(this.rotationSwitch, Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }

    private void show(CompoundButton button, boolean on) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(on);
        button.setOnCheckedChangeListener(this);
    }

    private WifiManager wifiManager() {
        return (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        if (button == this.wifiSwitch) {
            wifiManager().setWifiEnabled(on);
        } else if (button == this.bluetoothSwitch) {
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            if (bluetooth != null && on) {
                bluetooth.enable();
            } else if (bluetooth != null) {
                bluetooth.disable();
            }
        } else if (button == this.syncSwitch) {
            ContentResolver.setMasterSyncAutomatically(on);
        } else if (button == this.rotationSwitch) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        }
    }
}
