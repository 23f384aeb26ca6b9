/*
 * Drives a switch widget through a launcher started under Robolectric and checks each switch icon
 * against the system state it mirrors. Taps and changes made outside the widget must move both the
 * setting and the icon. A reorder made in the edit activity must reach the widget, and removing
 * the widget must drop that order. The second test swaps in a Settings.System shadow that throws
 * on every write, so taps on settings-backed switches must leave their icons off.
 */
package com.rallalia.launcher.marshmallow.switchwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.ItemInfo;
import com.rallalia.launcher.marshmallow.launcher.ItemMenuTest;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.notificationtoolbar.NotificationToolbarMoreActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.notificationtoolbar.NotificationToolbarMoreActivityTest;
import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** The switch widget (8089) on the desktop: its switches' real states, a tap, and its saved order. */
@RunWith(RobolectricTestRunner.class)
public class SwitchWidgetViewTest {
    /**
     * Public and annotated as JUnit requires; each test places the widget through it before
     * calling startLauncher, and the first test later uses its controller before opening the item
     * menu.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a switch's state from the drawable resource its icon was created from: true only for
     * switch_widget_on, and false for any other resource.
     */
    private static boolean shownOn(ViewGroup row, int index) {
        ImageView icon = (ImageView) row.getChildAt(index).findViewById(R.id.switch_item_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.switch_widget_on;
    }

    @Test
    public void switchesShowTheirStateATapTogglesOneAndTheEditedOrderIsShown() {
        // Fixes a known starting state (Wi-Fi off, ringer normal, brightness manual). Index 0 must
        // then show off and index 2 on, and a tap on index 3 must turn brightness mode to
        // automatic.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers this manager as the one for the default data subscription, so a lookup by that
        // subscription id gets this manager.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Stored before startLauncher, so the value is already in place when the launcher starts.
        SettingsPrefs.setShowTerms(app, false);
        phone.placeBuiltInWidget(8089, 0, 1);
        Launcher launcher = phone.startLauncher();
        View widget = HomeScreenFixture.desktopView(launcher, 0, 1);
        assertTrue(widget instanceof SwitchWidgetView);
        ViewGroup row = (ViewGroup) widget.findViewById(R.id.switch_widget_row);
        // The default order, read from the row's children in child order; the check at the end
        // expects the same six by key (wifi, data, ringer, brightness, bluetooth, rotate).
        assertEquals(Arrays.asList("Wi-Fi", "Mobile data", "Sound", "Auto brightness", "Bluetooth", "Auto-rotate"), NotificationToolbarMoreActivityTest.labels(row));
        assertEquals(false, shownOn(row, 0));
        // Index 2 is Sound, on because the ringer was set to normal above.
        assertEquals(true, shownOn(row, 2));
        // six in the widget's three cells of a 320 dp phone, each state icon still shows whole
        for (int i = 0; i < row.getChildCount(); i++) {
            assertTrue(HomeScreenFixture.showsWholeWhenScrolledTo(row.getChildAt(i).findViewById(R.id.switch_item_icon)));
        }

        // Index 0 is Wi-Fi and index 3 is Auto brightness; each tap must change the system value
        // itself, checked next, and then its icon.
        row.getChildAt(0).findViewById(R.id.switch_item_icon).performClick();
        row.getChildAt(3).findViewById(R.id.switch_item_icon).performClick();
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(true, shownOn(row, 0));
        assertEquals(true, shownOn(row, 3));
        // the ringer set to vibrate elsewhere
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Robolectric's ringer change sends no broadcast by itself, so the test sends the one the
        // widget would receive from the system.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Runs the queued main-looper work so the broadcast is handled before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Vibrate counts as off for the Sound switch, not only silent.
        assertEquals(false, shownOn(row, 2));
        // and a tap on it sounds again
        row.getChildAt(2).findViewById(R.id.switch_item_icon).performClick();
        // From vibrate, a tap goes back to normal rather than on to silent.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // auto-rotate turned on elsewhere
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // This change comes through the settings provider, not a broadcast; idling lets the
        // content change notification reach the widget.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, shownOn(row, 5));

        // The edit button starts an activity instead of changing the widget in place.
        widget.findViewById(R.id.switch_widget_edit).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        // The intent carries the widget's item id as the int extra WidgetId; the -1 default makes
        // a missing extra fail the compare.
        assertEquals(((ItemInfo) widget.getTag()).id, edit.getIntExtra("WidgetId", -1));
        // Built from that same intent, so the activity edits this widget's order.
        NotificationToolbarMoreActivity order = Robolectric.buildActivity(NotificationToolbarMoreActivity.class, edit).setup().get();
        CompoundButton editing = (CompoundButton) order.findViewById(R.id.toolbar_more_edit);
        // Editing is switched on before the drag and off after it, and idle() lets the saved order
        // reach the desktop row.
        editing.setChecked(true);
        ViewGroup grid = (ViewGroup) order.findViewById(R.id.toolbar_more_switches);
        // DOWN on the first switch and UP on the fourth; the check below shows this swaps the two.
        NotificationToolbarMoreActivityTest.touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        NotificationToolbarMoreActivityTest.touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));
        editing.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();

        // Swapped, not shifted: Wi-Fi and Auto brightness trade places while the rest keep theirs,
        // and the desktop row shows this without a relaunch.
        assertEquals(Arrays.asList("Auto brightness", "Mobile data", "Sound", "Wi-Fi", "Bluetooth", "Auto-rotate"), NotificationToolbarMoreActivityTest.labels(row));

        // Removed, it takes its order with it, so a widget given its id later shows the defaults.
        phone.controller.windowFocusChanged(true);
        // After removal the widget's tag still holds its id, so the stored order for that id can
        // be read back.
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, launcher, widget), "Remove");
        // Reading the defaults here, not the swapped order, shows that removing the widget deleted
        // its saved order.
        assertEquals(Arrays.asList("wifi", "data", "ringer", "brightness", "bluetooth", "rotate"),
                SwitchWidgetUtils.getSwitchOrder(app, (int) ((ItemInfo) widget.getTag()).id));
    }

    /**
     * Android 6 and later without "Modify system settings" allowed: the settings provider refuses
     * each write to Settings.System (Robolectric's accepts them); nothing was set before.
     */
    @Implements(Settings.System.class)
    public static class RefusingSystemSettings {
        /**
         * Settings.System's putInt and putString writers funnel into putStringForUser, so throwing
         * here refuses every write at the point where the provider would.
         */
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
            throw new SecurityException("not granted: android.permission.WRITE_SETTINGS");
        }

        /**
         * Every read sees no value: getInt with a default returns that default, and getInt without
         * one throws SettingNotFoundException.
         */
        @Implementation
        protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
            return null;
        }
    }

    @Test
    @Config(shadows = RefusingSystemSettings.class)
    public void aRefusedSettingLeavesItsSwitchAsItWas() {
        // No presets here, so each setting starts unset and each read falls back to its default.
        phone.placeBuiltInWidget(8089, 0, 1);
        ViewGroup row = (ViewGroup) HomeScreenFixture.desktopView(phone.startLauncher(), 0, 1).findViewById(R.id.switch_widget_row);
        // Index 3 is Auto brightness and index 5 is Auto-rotate, both stored in Settings.System.
        // The taps must not let the SecurityException escape.
        row.getChildAt(3).findViewById(R.id.switch_item_icon).performClick();
        row.getChildAt(5).findViewById(R.id.switch_item_icon).performClick();
        // Both icons must still show off after the refused writes.
        assertFalse(shownOn(row, 3));
        assertFalse(shownOn(row, 5));
    }
}
