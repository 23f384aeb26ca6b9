package com.rallalia.launcher.marshmallow.switchwidget;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.kidzone.ConnectionToggles;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

/**
 * One quick switch by its key: Wi-Fi ("wifi"), mobile data ("data"), the ringer ("ringer"),
 * automatic brightness ("brightness"), Bluetooth ("bluetooth") or auto-rotate ("rotate"). It reads
 * the device's real state and changes it.
 */
public class SwitchWidgetItem {
    final Context context;
    final String key;

    public SwitchWidgetItem(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public String getLabel() {
        switch (key) {
            case "wifi":
                return context.getString(R.string.switch_widget_wifi);
            case "data":
                return context.getString(R.string.switch_widget_data);
            case "ringer":
                return context.getString(R.string.switch_widget_ringer);
            case "brightness":
                return context.getString(R.string.switch_widget_brightness);
            case "bluetooth":
                return context.getString(R.string.switch_widget_bluetooth);
            default:
                return context.getString(R.string.switch_widget_rotate);
        }
    }

    public boolean isOn() {
        switch (key) {
            case "wifi":
                return wifi().isWifiEnabled();
            case "data":
                return ConnectionToggles.isMobileDataEnabled(context);
            case "ringer":
                return PackageUtils.isRingerEnabled(context);
            case "brightness":
                return PackageUtils.getBrightness(context) == -1;
            case "bluetooth":
                return PackageUtils.isBluetoothEnabled();
            default:
                return PackageUtils.getAutoRotation(context);
        }
    }

    public void toggle() {
        boolean on = isOn();
        switch (key) {
            case "wifi":
                wifi().setWifiEnabled(!on);
                break;
            case "data":
                ConnectionToggles.setMobileDataEnabled(context, !on);
                break;
            case "ringer":
                // from Android 7 a phone in silent mode (Do Not Disturb) keeps it against an app
                // not allowed to change Do Not Disturb: the switch then shows it as it is
                try {
                    PackageUtils.setRingerEnabled(context, !on);
                } catch (SecurityException e) {
                }
                break;
            case "brightness":
                PackageUtils.setSystemBrightness(context.getContentResolver(), Settings.System.getInt(
                        context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128), !on);
                break;
            case "bluetooth":
                PackageUtils.setBluetoothEnabled(!on);
                break;
            default:
                PackageUtils.toggleAutoRotation(context, on);
        }
    }

    private WifiManager wifi() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
