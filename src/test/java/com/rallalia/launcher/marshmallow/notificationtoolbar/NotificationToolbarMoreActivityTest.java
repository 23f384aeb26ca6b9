/*
 * Tests NotificationToolbarMoreActivity under Robolectric. The screen is reached from the "more"
 * button of the toolbar notification, and the tests toggle switches, follow state changes made
 * elsewhere, and drag switches into a new order in edit mode. The order must survive recreation
 * and a new screen. The screen's toolbar switch must send operation 100 or 101 to LauncherService,
 * and the settings screen and a restored screen must show the result. Layout tests check that
 * every switch can be scrolled fully into view in a short window or at a large font. The helpers
 * labels and touch read the grid's labels and touch the centre of one cell.
 */
package com.rallalia.launcher.marshmallow.notificationtoolbar;

import static android.os.SystemClock.uptimeMillis;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touchAt;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.showsWholeWhenScrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.LauncherService;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The toolbar's "more" screen: the toolbar switch and the quick switches. */
@RunWith(RobolectricTestRunner.class)
public class NotificationToolbarMoreActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheStartupUpdateCheck() {
        // Clears service starts made before the test so getNextStartedService returns only the
        // test's own requests.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void endProcess() {
        HomeScreenFixture.stopForegroundWatchers();
    }

    /**
     * Reads each cell's switch_item_label in child order, which is the order shown on screen;
     * every child must contain that view.
     */
    public static List<String> labels(ViewGroup grid) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(String.valueOf(((TextView) grid.getChildAt(i).findViewById(R.id.switch_item_label)).getText()));
        }
        return labels;
    }

    public static void touch(View grid, int action, View cell) {
        // Uses the centre of the cell in the grid's coordinates, since a child's left and top are
        // relative to its parent. Only one event is sent, so a drag is a DOWN and an UP with no
        // MOVE between.
        MotionEvent event = MotionEvent.obtain(uptimeMillis(), uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreOpensTheSwitchesATapTogglesOneADragReordersThemAndTheOrderIsKept() {
        SettingsPrefs.setNotificationToolbarEnabled(app, true);
        // The settings screen is paused here so that its later resume shows the toolbar preference
        // as it stands then.
        ActivityController<LauncherSetting> settings = buildActivity(LauncherSetting.class).setup().pause();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Makes a lookup by the default data subscription return this manager.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        ServiceController<LauncherService> service = Robolectric.buildService(LauncherService.class,
                new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").putExtra("extra_tools_notify_operation", 100))
                .create().startCommand(0, 1);
        // Inflates the notification's RemoteViews with a handler that sends each pending intent
        // when clicked. Clicking "more" therefore leaves a service request, which is fed back to
        // the service and leads it to start the more screen.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110).contentView
                .apply(app, null, (view, pendingIntent, response) -> {
                    try {
                        pendingIntent.send();
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    return true;
                }).findViewById(R.id.notification_more_view).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Intent more = shadowOf(app).getNextStartedActivity();

        ActivityController<NotificationToolbarMoreActivity> screen =
                buildActivity(NotificationToolbarMoreActivity.class, more).setup();
        NotificationToolbarMoreActivity activity = screen.get();
        // The default order.
        assertEquals(Arrays.asList("Wi-Fi", "Mobile data", "Sound", "Auto brightness", "Bluetooth", "Auto-rotate"), labels(activity.switchGrid));

        ImageView wifi = (ImageView) activity.switchGrid.getChildAt(0).findViewById(R.id.switch_item_icon);
        assertEquals(40, wifi.getWidth());
        // on a 320 dp phone each switch shows whole with no sideways scroll
        for (int i = 0; i < 6; i++) {
            // Each cell's right edge must lie within the width of the grid's parent.
            assertTrue(activity.switchGrid.getChildAt(i).getRight() <= ((View) activity.switchGrid.getParent()).getWidth());
        }
        wifi.performClick();
        // Wi-Fi starts on, so one tap turns it off and the icon switches to the off drawable.
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals(R.drawable.switch_widget_off, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        // turned on elsewhere (the system's quick settings) while shown: the cell follows
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Idling the looper delivers the broadcast to the screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.switch_widget_on, shadowOf(wifi.getDrawable()).getCreatedFromResId());

        CompoundButton edit = (CompoundButton) activity.findViewById(R.id.toolbar_more_edit);
        edit.setChecked(true);
        assertEquals(View.INVISIBLE, activity.hintView.getVisibility());
        touch(activity.switchGrid, MotionEvent.ACTION_DOWN, activity.switchGrid.getChildAt(0));
        // DOWN on cell 0 and UP on cell 2 swap Wi-Fi and Sound, giving Sound, Mobile data, Wi-Fi
        // as asserted below. Mobile data keeps its place, so this is a swap, not a move.
        touch(activity.switchGrid, MotionEvent.ACTION_UP, activity.switchGrid.getChildAt(2));
        // the dark theme coming on meanwhile keeps the new order
        Configuration dark = new Configuration(app.getResources().getConfiguration());
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        screen.configurationChange(dark);
        // The activity and its views are read again because the configuration change may replace
        // the instance.
        activity = screen.get();
        edit = (CompoundButton) activity.findViewById(R.id.toolbar_more_edit);
        edit.setChecked(false);
        // Leaving edit mode sends the switch widget update broadcast, taken as the last one
        // recorded.
        Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.rallalia.launcher.marshmallow.switchwidget.ACTION_SWITCH_WIDGET_UPDATE", update.getAction());

        // A new screen built with the same intent reads the saved order.
        NotificationToolbarMoreActivity again = buildActivity(NotificationToolbarMoreActivity.class, more).setup().get();
        assertEquals(Arrays.asList("Sound", "Mobile data", "Wi-Fi", "Auto brightness", "Bluetooth", "Auto-rotate"), labels(again.switchGrid));

        ((CompoundButton) again.findViewById(R.id.toolbar_more_enable)).setChecked(false);
        // Turning the toolbar off sends operation 101.
        assertEquals(101, shadowOf(app).getNextStartedService().getIntExtra("extra_tools_notify_operation", -1));
        // the settings behind show it off
        settings.resume();
        assertFalse(((android.preference.CheckBoxPreference) settings.get().findPreference("pref_notification_toolbar")).isChecked());
    }

    @Test
    public void theSwitchWidgetsEditScreenTurnsTheToolbarOn() {
        NotificationToolbarMoreActivity screen = buildActivity(NotificationToolbarMoreActivity.class,
                new Intent(app, NotificationToolbarMoreActivity.class).putExtra("WidgetId", 5)).setup().get();
        CompoundButton toolbar = (CompoundButton) screen.findViewById(R.id.toolbar_more_enable);

        toolbar.setChecked(true);
        // Turning it on sends operation 100 and stores the setting.
        assertEquals(100, shadowOf(app).getNextStartedService().getIntExtra("extra_tools_notify_operation", -1));
        assertTrue(SettingsPrefs.isNotificationToolsEnabled(app));
    }

    @Test
    public void theToolbarTurnedOffInTheToolbarsOwnScreenOverTheWidgetsShowsOffBehindIt() {
        SettingsPrefs.setNotificationToolbarEnabled(app, true);
        ActivityController<NotificationToolbarMoreActivity> widgets = buildActivity(NotificationToolbarMoreActivity.class,
                new Intent(app, NotificationToolbarMoreActivity.class).putExtra("WidgetId", 5)).setup();
        // the toolbar's "more" tapped over it: Android puts a second screen on top (standard launch)
        android.os.Bundle saved = new android.os.Bundle();
        // Pause, stop and save state, as Android does when another activity covers this one; the
        // Bundle is reused below.
        widgets.pause().stop().saveInstanceState(saved);
        NotificationToolbarMoreActivity toolbars = buildActivity(NotificationToolbarMoreActivity.class,
                new Intent(app, NotificationToolbarMoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ((CompoundButton) toolbars.findViewById(R.id.toolbar_more_enable)).setChecked(false);

        // Back to the widget's screen
        toolbars.finish();
        // On restart and resume the switch reflects the stored off setting.
        widgets.restart().resume();
        assertFalse(((CompoundButton) widgets.get().findViewById(R.id.toolbar_more_enable)).isChecked());
        // or rebuilt from the state it saved (bold text turned on meanwhile): the toolbar stays off
        buildActivity(NotificationToolbarMoreActivity.class, widgets.getIntent()).setup(saved);
        assertFalse(SettingsPrefs.isNotificationToolsEnabled(app));
    }

    @Test
    public void inAWindowResizedShortTheLastSwitchScrollsIntoView() {
        ActivityController<NotificationToolbarMoreActivity> controller =
                openMore();
        // the screen put in a split screen's short half, kept (it handles the change itself)
        RuntimeEnvironment.setQualifiers("w360dp-h220dp");
        // The new qualifiers are delivered to the existing controller as a configuration change.
        controller.configurationChange(app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // Child 5 is the sixth and last switch.
        assertTrue(showsWholeWhenScrolledTo(controller.get().switchGrid.getChildAt(5)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(fontScale = 2)
    public void everySwitchShowsWholeOnA320dpScreenAtALargeFont() {
        // At font scale 2 every label is twice as large.
        ViewGroup grid = openMore().get().switchGrid;
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 6; i++) {
            assertTrue(showsWholeWhenScrolledTo(grid.getChildAt(i)));
        }
    }

    @Test
    public void aSwitchDraggedOutsideEditModeStaysInItsPlace() {
        NotificationToolbarMoreActivity screen = openMore().get();
        touch(screen.switchGrid, MotionEvent.ACTION_DOWN, screen.switchGrid.getChildAt(0));
        touch(screen.switchGrid, MotionEvent.ACTION_UP, screen.switchGrid.getChildAt(2));
        // Outside edit mode the same DOWN and UP as in the edit test leave the order unchanged.
        assertEquals(Arrays.asList("Wi-Fi", "Mobile data", "Sound", "Auto brightness", "Bluetooth", "Auto-rotate"), labels(screen.switchGrid));
    }

    @Test
    public void aSwitchLetGoWhileASecondFingerRestsSwapsWithTheSwitchItWasLetGoOver() {
        NotificationToolbarMoreActivity screen = openMore().get();
        CompoundButton edit = (CompoundButton) screen.findViewById(R.id.toolbar_more_edit);
        edit.setChecked(true);
        View wifi = screen.switchGrid.getChildAt(0);
        View data = screen.switchGrid.getChildAt(1);
        View sound = screen.switchGrid.getChildAt(2);
        float y = wifi.getTop() + wifi.getHeight() / 2f;
        float onData = data.getLeft() + data.getWidth() / 2f;
        float onSound = sound.getLeft() + sound.getWidth() / 2f;
        // Wi-Fi held and let go over Mobile data while a second finger rests on Sound, which lifts last
        touch(screen.switchGrid, MotionEvent.ACTION_DOWN, wifi);
        touchAt(screen.switchGrid, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, onData, onSound);
        // A POINTER_UP with no index bits lifts pointer 0, the held Wi-Fi, over Mobile data. The
        // final UP belongs to the finger on Sound and must not count as a drop.
        touchAt(screen.switchGrid, MotionEvent.ACTION_POINTER_UP, y, onData, onSound);
        touchAt(screen.switchGrid, MotionEvent.ACTION_UP, y, onSound);
        edit.setChecked(false);

        // Read through a fresh screen, which shows that the swap was saved.
        assertEquals(Arrays.asList("Mobile data", "Wi-Fi", "Sound", "Auto brightness", "Bluetooth", "Auto-rotate"), labels(openMore().get().switchGrid));
    }

    @Test
    public void aSwitchLetGoOffTheSwitchesStaysInItsPlace() {
        NotificationToolbarMoreActivity screen = openMore().get();
        ((CompoundButton) screen.findViewById(R.id.toolbar_more_edit)).setChecked(true);
        touch(screen.switchGrid, MotionEvent.ACTION_DOWN, screen.switchGrid.getChildAt(0));
        screen.switchGrid.dispatchTouchEvent(MotionEvent.obtain(uptimeMillis(), uptimeMillis(),
                MotionEvent.ACTION_UP, -20, -20, 0));
        assertEquals(Arrays.asList("Wi-Fi", "Mobile data", "Sound", "Auto brightness", "Bluetooth", "Auto-rotate"), labels(screen.switchGrid));
    }

    private static ActivityController<NotificationToolbarMoreActivity> openMore() {
        // Without extras the screen opens as it does from the toolbar.
        return buildActivity(NotificationToolbarMoreActivity.class).setup();
    }
}
