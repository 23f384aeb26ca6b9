/*
 * Checks that ChargingToggleListener's preference change switches the charging lock setting, and
 * with it whether connecting a charger starts an activity.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.galtanix.model.ChargingPrefs.isLockEnabled;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The settings switch of the charging screen turns the screen's receiver off and on. */
@RunWith(RobolectricTestRunner.class)
public class ChargingToggleListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper so that receivers handle the broadcast, then returns the next activity
     * started, or null if none was.
     */
    private Intent chargerIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void switchingOffStopsTheChargingScreenAndOnBringsItBack() {
        // Overlay permission and a sticky charging state at level 40 are set first, so that they
        // are not what keeps the screen from starting.
        ShadowSettings.setCanDrawOverlays(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ChargingToggleListener toggle = new ChargingToggleListener(Robolectric.buildActivity(LauncherSetting.class).create().get());

        // The preference itself is passed as null; only the new value is given.
        toggle.onPreferenceChange(null, false);
        assertFalse(isLockEnabled(app));
        assertNull(chargerIn());

        toggle.onPreferenceChange(null, true);
        assertTrue(isLockEnabled(app));
        assertNotNull(chargerIn());
    }
}
