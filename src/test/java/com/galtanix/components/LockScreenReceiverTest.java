/*
 * Checks how LockScreenReceiver turns a battery broadcast into a charge stage and a progress
 * value. A fake ChargeDisplay set as the listener of the ChargeScreenManager singleton records
 * each stage name and progress value it is given. Each case sends one broadcast and compares the
 * recorded words.
 */
package com.galtanix.components;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.galtanix.model.ChargeState;
import com.galtanix.ui.ChargeDisplay;
import com.galtanix.ui.ChargeScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The charge stage and level the receiver makes of the battery broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> shown = new ArrayList<String>();

    /**
     * Returns what the display got for one broadcast, joined by spaces, for example "SPEED 79".
     * The list is cleared first, so each case sees only its own output.
     */
    private String receive(int level, int scale, int status, int plugged) {
        shown.clear();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // The broadcast is also made sticky, so any code that reads the current battery state
        // finds these same values.
        app.sendStickyBroadcast(battery);
        // The receiver is called directly, so its output is ready when the method returns.
        new LockScreenReceiver().onReceive(app, battery);
        return String.join(" ", shown);
    }

    @Test
    public void theStageFollowsLevelStatusAndPlug() {
        ChargeScreenManager.getInstance().setListener(new ChargeDisplay() {
            public void setState(ChargeState state) {
                shown.add(state.name());
            }

            public void setProgress(int progress) {
                shown.add(String.valueOf(progress));
            }

            // The text is not part of what is checked.
            public void setText(CharSequence... text) {
            }
        });
        int charging = BatteryManager.BATTERY_STATUS_CHARGING;
        int ac = BatteryManager.BATTERY_PLUGGED_AC;
        // The cases below trace the stages. While charging, 79 is SPEED, 80 to 99 is CONTINUOUS
        // and 100 is TRICKLE. A full status gives FULL, and a discharging battery with no plug
        // gives STOP.
        assertEquals("SPEED 79", receive(79, 100, charging, ac));
        assertEquals("CONTINUOUS 80", receive(80, 100, charging, ac));
        assertEquals("CONTINUOUS 99", receive(99, 100, charging, ac));
        assertEquals("TRICKLE 100", receive(100, 100, charging, ac));
        assertEquals("FULL 100", receive(100, 100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("STOP 60", receive(60, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        // The level is read against the scale: 25 of 50 shows as 50, which is below 80 and so
        // gives SPEED.
        assertEquals("level over another scale", "SPEED 50", receive(25, 50, charging, ac));
    }
}
