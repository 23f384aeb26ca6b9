/*
 * Turns system broadcasts into updates for the ChargeScreenManager singleton. A battery-change
 * intent becomes a percentage and a ChargeState. Any other action goes to the static handleAction,
 * which formats the time and date on a clock tick. Because handleAction takes a bare action
 * string, it can run without an Intent.
 */
package com.galtanix.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.format.DateFormat;

import com.galtanix.model.ChargeState;
import com.galtanix.ui.ChargeScreenManager;

import java.util.Date;

/**
 * Registered by ChargeScreenManager while the charging screen shows: a battery change moves the
 * level and the charge stage, a clock tick the time and date.
 */
public final class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is scaled to 0–100 with integer division, so level 45 of scale 50 gives
            // 90. A missing or non-positive scale falls back to 100, so the divisor is never zero.
            int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
            ChargeScreenManager.getInstance().update(percent, stateOf(percent,
                    intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1), intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
        } else {
            // Only ACTION_TIME_TICK does anything there; every other action is ignored.
            handleAction(context, intent.getAction());
        }
    }

    public static void handleAction(Context context, String action) {
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            Date now = new Date();
            // The time follows the device's 12/24-hour setting; the date is the full weekday,
            // month name and day of month.
            ChargeScreenManager.getInstance().setText(DateFormat.getTimeFormat(context).format(now),
                    DateFormat.format("EEEE, MMMM d", now));
        }
    }

    /**
     * Order matters: unplugged wins over everything, and a reported full status wins over the
     * percentage. Only then do the thresholds apply, so 85 % plugged gives CONTINUOUS and 100 %
     * not yet full gives TRICKLE.
     */
    static ChargeState stateOf(int percent, int status, int plugged) {
        if (plugged == 0) {
            return ChargeState.STOP;
        }
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            return ChargeState.FULL;
        }
        if (percent >= 100) {
            return ChargeState.TRICKLE;
        }
        return percent >= 80 ? ChargeState.CONTINUOUS : ChargeState.SPEED;
    }
}
