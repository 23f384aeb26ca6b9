/*
 * Robolectric tests for SwitcherActivity, whose four check boxes show and toggle Wi-Fi, Bluetooth,
 * master auto-sync and accelerometer rotation, and for AppManagerActivity, which lists installed
 * apps other than system ones and opens their system details. The switch tests set the real
 * settings through Android APIs and Robolectric shadows before building the activity, click each
 * box and read the same settings back. Later broadcasts check that boxes on screen follow changes
 * made elsewhere, and refusing shadows check that a failed change leaves a box as it was.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.showsWholeWhenScrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.switchwidget.SwitchWidgetViewTest;

import static android.bluetooth.BluetoothAdapter.getDefaultAdapter;
import static com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.TestApps.install;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SwitcherAndAppManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w360dp-h220dp")
    public void inAShortSplitScreenWindowTheLastSwitchScrollsIntoView() {
        SwitcherActivity activity = buildActivity(SwitcherActivity.class).setup().get();

        assertTrue(showsWholeWhenScrolledTo(activity.findViewById(R.id.switch_rotation)));
    }

    @Test
    public void switcherShowsAndChangesTheRealSettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The four settings start mixed, with Wi-Fi and rotation on and Bluetooth and sync off, so
        // each box must read its own setting.
        wifi.setWifiEnabled(true);
        ContentResolver.setMasterSyncAutomatically(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf(getDefaultAdapter()).setEnabled(false);

        SwitcherActivity activity = buildActivity(SwitcherActivity.class).setup().get();
        CheckBox wifiSwitch = (CheckBox) activity.findViewById(R.id.switch_wifi);
        CheckBox bluetoothSwitch = (CheckBox) activity.findViewById(R.id.switch_bluetooth);
        CheckBox syncSwitch = (CheckBox) activity.findViewById(R.id.switch_sync);
        CheckBox rotationSwitch = (CheckBox) activity.findViewById(R.id.switch_rotation);
        assertTrue(wifiSwitch.isChecked());
        assertFalse(bluetoothSwitch.isChecked());
        assertFalse(syncSwitch.isChecked());
        assertTrue(rotationSwitch.isChecked());

        // One click on each box must flip each setting.
        wifiSwitch.performClick();
        bluetoothSwitch.performClick();
        syncSwitch.performClick();
        rotationSwitch.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(getDefaultAdapter().isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        // The default -1 would appear if the setting were missing, which differs from the expected
        // 0.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        // turned on elsewhere (the system's quick settings) while shown: the box follows
        wifi.setWifiEnabled(true);
        // The intent carries no EXTRA_WIFI_STATE, so the box can follow only by reading
        // WifiManager again.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Idles so that the registered receiver runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifiSwitch.isChecked());
        // a change the phone refuses (airplane mode) leaves the box as the radio is
        shadowOf(wifi).setWifiModifiable(false);
        wifiSwitch.performClick();
        assertTrue(wifiSwitch.isChecked());
    }

    @Test
    public void theSyncSwitchFollowsSyncTurnedOnElsewhereWhileShown() {
        ContentResolver.setMasterSyncAutomatically(false);
        CheckBox syncSwitch = (CheckBox) buildActivity(SwitcherActivity.class).setup().get().findViewById(R.id.switch_sync);
        assertFalse(syncSwitch.isChecked());

        // the system's Settings turns auto-sync on: Android 15's SyncStorageEngine sends this
        ContentResolver.setMasterSyncAutomatically(true);
        // The broadcast carries no extras, so the box must read ContentResolver's setting again.
        app.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(syncSwitch.isChecked());
    }

    @Test
    @Config(shadows = SwitchWidgetViewTest.RefusingSystemSettings.class)
    public void aRotationThePhoneRefusesLeavesTheSwitchAsItWas() {
        CheckBox rotationSwitch = (CheckBox) buildActivity(SwitcherActivity.class).setup().get().findViewById(R.id.switch_rotation);
        rotationSwitch.performClick();
        assertFalse(rotationSwitch.isChecked());
    }

    @Test
    public void appManagerListsTheInstalledAppsButSystemOnesAndOpensTheirSettings() {
        install("com.example.mail", "Mail", 0);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        ActivityController<AppManagerActivity> controller = buildActivity(AppManagerActivity.class).setup();
        AppManagerActivity activity = controller.get();
        // The list items are label strings, compared here with equals.
        ListView list = activity.getListView();
        int mail = -1;
        // Phone, a system app, must never appear; Mail's position is noted and stays -1 if Mail is
        // missing.
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse("Phone".equals(list.getItemAtPosition(i)));
            if ("Mail".equals(list.getItemAtPosition(i))) {
                mail = i;
            }
        }
        // A null view is enough, and Mail's position opens the details screen for its package.
        list.performItemClick(null, mail, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("com.example.mail", details.getData().getSchemeSpecificPart());

        // uninstalled there: the list no longer offers it on return
        controller.pause().stop();
        shadowOf(activity.getPackageManager()).deletePackage("com.example.mail");
        controller.restart().start().resume();
        // The list reference taken earlier still serves, because the same activity instance is
        // resumed and must reload its items.
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse("Mail".equals(list.getItemAtPosition(i)));
        }
    }
}
