/*
 * Robolectric tests for BatterySaverActivity fake the battery level through a sticky
 * ACTION_BATTERY_CHANGED broadcast and the free memory through the shadowed ActivityManager. They
 * then check the battery and memory ring bars, the memory label, the bar colours, the rows that
 * open other screens and a landscape layout. Every test builds the activity through start, which
 * puts both values in place first and then lets one simulated second pass on the main looper
 * before anything is read. Expected memory numbers come from the host's real /proc/meminfo total,
 * so the test computes them instead of writing them out.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the first line of /proc/meminfo, expected to be the MemTotal line, and drops every
     * non-digit, so "MemTotal: 16000000 kB" gives 16000000; the tests therefore need a host that
     * has /proc/meminfo.
     */
    private static long totalMemoryKb() throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            return Long.parseLong(reader.readLine().replaceAll("\\D", ""));
        }
    }

    private BatterySaverActivity start(int batteryLevel) throws Exception {
        // Leaves a quarter of the total free, converted from kB to bytes, so three quarters are in
        // use and the memory bar is expected at 75.
        return start(batteryLevel, totalMemoryKb() * 1024 / 4);
    }

    private BatterySaverActivity start(int batteryLevel, long availMem) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Both values are set before the activity is built; the broadcast is sticky, so a receiver
        // registered during setup still gets this level.
        memory.availMem = availMem;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel));
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        // Advances the main looper's clock by one second, running whatever the activity posted
        // with delays up to then.
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        return activity;
    }

    @Test
    public void barsCountUpToBatteryLevelAndMemoryInUse() throws Exception {
        BatterySaverActivity activity = start(80);

        assertEquals(80, activity.batteryBar.level);
        assertEquals(75, activity.memoryBar.level);
        long total = totalMemoryKb() / 1024;
        // The label is used and total memory in MB with integer division: a total of 16000 MB
        // gives used 16000 - 4000 and the text "12000MB/16000MB".
        assertEquals((total - total / 4) + "MB/" + total + "MB", ((TextView) activity.findViewById(R.id.label_memory_value)).getText().toString());

        // A later level moves the bar straight there.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15));
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        assertEquals(15, activity.batteryBar.level);
        // Level 15 takes the ok colour while 12 takes the warning colour in another test, so the
        // boundary between warning and ok lies at 13, 14 or 15.
        assertEquals(activity.getResources().getColor(R.color.toolbox_front_battery_bar_level_ok), activity.batteryBar.arcPaint.getColor());
        // a round ring in a bar wider than high
        Canvas canvas = new Canvas();
        activity.memoryBar.draw(canvas);
        // The shadow canvas records ovals instead of drawing them; the first one the memory bar
        // draws must be a circle to within half a pixel.
        RectF ring = shadowOf(canvas).getDrawnOval(0).oval;
        assertEquals(ring.width(), ring.height(), 0.5f);
    }

    @Test
    public void memoryRingShowsTheShareInUseRounded() throws Exception {
        // 37.9 % free, so 62.1 % in use
        assertEquals(62, start(80, totalMemoryKb() * 1024 * 379 / 1000).memoryBar.level);
        // a screen left for Hibernate, which frees half the memory (start sets it): back, its ring shows 50
        var saver = Robolectric.buildActivity(BatterySaverActivity.class).setup().pause().stop();
        start(80, totalMemoryKb() * 1024 / 2);
        saver.restart().start().resume();
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        assertEquals(50, saver.get().memoryBar.level);
    }

    @Test
    public void lowBatteryCountsUpInTheDangerOrWarningColour() throws Exception {
        BatterySaverActivity activity = start(3);
        // 3 % must be reached and drawn in the danger colour, and 12 % in the warning colour.
        assertEquals(3, activity.batteryBar.level);
        assertEquals(activity.getResources().getColor(R.color.toolbox_front_battery_bar_level_danger), activity.batteryBar.arcPaint.getColor());
        assertEquals(activity.getResources().getColor(R.color.toolbox_front_battery_bar_level_warning), start(12).batteryBar.arcPaint.getColor());
    }

    @Test
    public void rowsOpenTheirScreensAndTheBarTheBatterySettings() throws Exception {
        BatterySaverActivity activity = start(50);
        // The two arrays are parallel: a click on rows[i] must start screens[i].
        int[] rows = { R.id.row_hibernate, R.id.row_switcher, R.id.row_cpu, R.id.row_app_manager };
        Class<?>[] screens = { HibernateActivity.class, SwitcherActivity.class, CPUMonitorActivity.class, AppManagerActivity.class };
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent of its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.battery_saver_bar).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void turnedTheScreenStillReachesAppManager() throws Exception {
        BatterySaverActivity activity = start(60);
        View row = activity.findViewById(R.id.row_app_manager);
        // what the user can do to reach it: scroll it into view
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(getMainLooper()).idle();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row's bottom, in window coordinates, must lie inside the decor view, so the row is
        // fully on screen in the 640 x 360 dp landscape window.
        assertTrue(at[1] + row.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }
}
