/*
 * Places ToolBoxWidgetView on a launcher started by HomeScreenFixture, with a cleaner app
 * installed, and checks what its items show and start. tap() clicks an item, waits
 * Launcher.clickDelay on the main looper, and returns the next activity the launcher started, or
 * null. The demotion cases place fresh widget views to tell what one view hides from what is
 * remembered.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.BatterySaverActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxWidgetViewTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    private Launcher launcher;
    private ToolBoxWidgetView widget;

    @Before
    public void setUp() {
        // The cleaner app is installed before the launcher starts, and the recommended item later
        // opens its package.
        phone.installApp("com.rallalia.launcher.marshmallow.cleaner", "Cleaner");
        launcher = phone.startLauncher();
        widget = placeWidget();
    }

    private ToolBoxWidgetView placeWidget() {
        // Built with the launcher as context and added to its content view, then idled so posted
        // setup work runs before the checks.
        ToolBoxWidgetView view = new ToolBoxWidgetView(launcher);
        ((ViewGroup) launcher.findViewById(android.R.id.content)).addView(view);
        phone.idle();
        return view;
    }

    /** Taps the view and waits the press time the widget gives it. */
    private Intent tap(int id) {
        widget.findViewById(id).performClick();
        // Idling for Launcher.clickDelay lets a start delayed by the press time happen before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.clickDelay));
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void batteryShowsLevelAndOpensBatterySaver() {
        // Sent as sticky, so a receiver for ACTION_BATTERY_CHANGED gets it. Worked: level 21 of
        // scale 50 is 21 × 100 / 50 = 42, shown as 42%.
        getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        phone.idle();

        assertEquals("42%", ((TextView) widget.findViewById(R.id.toolbox_front_battery_item_text)).getText().toString());
        // The charging status makes the charging mark visible.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.toolbox_front_battery_item_charging).getVisibility());
        assertEquals(BatterySaverActivity.class.getName(), tap(R.id.toolbox_front_battery_item_container).getComponent().getClassName());
    }

    @Test
    public void itemsOpenDataUsageAppManagerAndTheRecommendedApp() {
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                tap(R.id.toolbox_front_data_usage_icon).getComponent().getClassName());
        // The app manager is started by action rather than by component, so only the action is
        // checked.
        assertEquals("android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS", tap(R.id.toolbox_front_application_manager_icon).getAction());
        assertEquals("com.rallalia.launcher.marshmallow.cleaner", tap(R.id.toolbox_front_recommend_app).getComponent().getPackageName());
        // a phone without these settings screens: the taps open nothing
        shadowOf(getApplication()).checkActivities(true);
        assertNull(tap(R.id.toolbox_front_data_usage_icon));
        assertNull(tap(R.id.toolbox_front_application_manager_icon));
    }

    @Test
    public void demotionTipShowsTheTeachingAndRemoveHidesItForGood() {
        tap(R.id.toolbox_front_demotion_tip);
        // The tip hides the demotion strip and sends the teaching broadcast, but a newly placed
        // widget shows the strip again, so the tip hides it only in that view.
        assertEquals(View.GONE, widget.findViewById(R.id.toolbox_front_demotion).getVisibility());
        assertTrue(shadowOf(getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.rallalia.launcher.marshmallow.ACTION_SHOW_TEACHING_VIEW".equals(i.getAction())));
        assertEquals(View.VISIBLE, placeWidget().findViewById(R.id.toolbox_front_demotion).getVisibility());

        // Reassigned because tap() clicks through the widget field.
        widget = placeWidget();
        tap(R.id.toolbox_front_demotion_remove);
        assertEquals(View.GONE, widget.findViewById(R.id.toolbox_front_demotion).getVisibility());
        // Remove hides the strip, and a newly placed widget starts with it hidden, so the removal
        // is remembered beyond this view.
        assertEquals(View.GONE, placeWidget().findViewById(R.id.toolbox_front_demotion).getVisibility());
    }
}
