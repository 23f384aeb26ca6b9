/*
 * Drives the charging lock screen through power and screen broadcasts, idling the Robolectric main
 * looper by hand. It checks when LockScreenManager's overlay shows, when LockScreenActivity
 * finishes, and when the device gets locked. The manager is one shared instance, so most tests end
 * by turning the screen off, which clears the overlay. tearDown puts back the foreground flag, the
 * screen state and the system bars, since these outlive a test.
 */
package com.galtanix.lock;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.systemBars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowSettings.setCanDrawOverlays;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowInsets;

import com.example.R;
import com.rallalia.launcher.marshmallow.launcher.DeviceAdminHomeButtonReceiver;
import com.rallalia.launcher.marshmallow.monitor.ForegroundWatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/** The charging screen over the lock screen, as the started app shows it on screen and power broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ChargingLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LockScreenManager manager = LockScreenManager.getInstance(app);

    @Before
    public void setUp() {
        // Overlay permission is granted by default; only the conditions test takes it away.
        setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // These are static or shadow states that would otherwise carry into the next test.
        ForegroundWatcher.launcherOnTop = true;
        screenOn(true);
        systemBars(false, false);
    }

    /**
     * Public and static so the charging screen tests can reuse it. The broadcast is sticky so the
     * current battery state can be read back later. The scale is fixed at 100, so the level is
     * already a percentage.
     */
    public static void battery(Context context, int level, int status, int plugged) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receivers and any posted work before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void screenOn(boolean on) {
        // Sets what PowerManager.isInteractive reports.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    /** The screen goes off, and says so. */
    private void screenOff() {
        // The state is changed before the broadcast, so code reading either one sees the screen
        // off.
        screenOn(false);
        send(Intent.ACTION_SCREEN_OFF);
    }

    /** A charger put in at half the battery. */
    private void chargerIn() {
        // The sticky battery state is set before the connected broadcast, so the receiver sees a
        // charging battery.
        battery(app, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        send(Intent.ACTION_POWER_CONNECTED);
    }

    private boolean shown() {
        // Shown means the overlay exists and is attached to a parent, not just created.
        return manager.overlayView != null && manager.overlayView.getParent() != null;
    }

    @Test
    public void chargerInShowsTheChargingScreenUntilTheScreenGoesOff() {
        chargerIn();

        // A charger going in starts LockScreenActivity. Robolectric only records the start, so the
        // test builds the activity from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // dark mode coming on (or a font size change) with a keyboard plugged in keeps it
        Configuration night = new Configuration(app.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        night.keyboard = Configuration.KEYBOARD_QWERTY;
        // A night-mode change with a QWERTY keyboard plugged in is applied to the host, and the
        // overlay must still be shown afterwards.
        LockScreenActivity host = buildActivity(LockScreenActivity.class, started).setup().configurationChange(night).get();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown());

        screenOff();
        // Screen off drops the overlay and finishes its host.
        assertNull(manager.overlayView);
        assertTrue(host.isFinishing());
    }

    @Test
    public void theScreenGoingOffBeforeTheChargingScreenOpensOpensNothing() {
        chargerIn();
        Intent started = shadowOf(app).getNextStartedActivity();
        screenOff();
        // A host created only after the screen has gone off finishes at once instead of showing
        // anything.
        assertTrue(buildActivity(LockScreenActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void theScreenOffAndOnAgainBeforeTheOldScreenIsGoneKeepsTheNewOne() {
        chargerIn();
        // The first host is kept so that it can be torn down after the screen has come back on.
        ActivityController<LockScreenActivity> old = buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screenOff();
        screenOn(true);
        send(Intent.ACTION_SCREEN_ON);

        // The old host is destroyed after the new showing began. Its teardown must not remove the
        // overlay the screen-on just showed.
        old.pause().stop().destroy();
        assertTrue(shown());
        screenOff();
    }

    @Test
    public void showsOnlyWhileChargingWithOverlayPermissionAndOurLauncherAsHome() {
        // Each block breaks one condition at a time and expects nothing to be shown.
        battery(app, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        send(Intent.ACTION_SCREEN_ON);
        assertFalse("not charging", shown());
        // Plugged in but with an unknown status does not count as charging.
        battery(app, 50, BatteryManager.BATTERY_STATUS_UNKNOWN, BatteryManager.BATTERY_PLUGGED_AC);
        send(Intent.ACTION_SCREEN_ON);
        assertFalse("unknown status", shown());

        battery(app, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        setCanDrawOverlays(false);
        send(Intent.ACTION_POWER_CONNECTED);
        assertFalse("no overlay permission", shown());

        setCanDrawOverlays(true);
        // The launcher is not the app on top.
        ForegroundWatcher.launcherOnTop = false;
        send(Intent.ACTION_POWER_CONNECTED);
        assertFalse("another home app in front", shown());

        ForegroundWatcher.launcherOnTop = true;
        // With the screen off, power connected shows nothing; the screen then coming on while
        // charging does show it.
        screenOn(false);
        send(Intent.ACTION_POWER_CONNECTED);
        assertFalse("screen off", shown());
        send(Intent.ACTION_SCREEN_ON);
        assertTrue("the screen comes on while charging", shown());
        // Puts back the interactive state; tearDown does the same.
        screenOn(true);
    }

    @Test
    public void aFullBatteryStillOnTheChargerShowsTheChargingScreen() {
        // A full status while still on the charger counts as charging.
        battery(app, 100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(shown());
        screenOff();
    }

    @Test
    public void onlyAnotherAppsDeviceAdminLeavesTheDeviceUnlocked() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        battery(app, 90, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // A device admin of another package holds the force-lock policy. Even after 40 s, past the
        // 30 s wait of the next test, the device stays unlocked, so only this app's own admin
        // locks it.
        ComponentName other = new ComponentName("com.example.finder", "com.example.finder.Admin");
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(other);
        shadowOf(dpm).grantPolicy(other, DeviceAdminInfo.USES_POLICY_FORCE_LOCK);
        send(Intent.ACTION_POWER_CONNECTED);
        shadowOf(getMainLooper()).idleFor(40, TimeUnit.SECONDS);
        assertFalse(keyguard.isKeyguardLocked());
        screenOff();
    }

    @Test
    public void thirtySecondsAfterTheLastEventTheDeviceIsLockedByOurAdmin() {
        // This time the admin is the app's own receiver, granted force-lock.
        ComponentName admin = new ComponentName(app, DeviceAdminHomeButtonReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).grantPolicy(admin, DeviceAdminInfo.USES_POLICY_FORCE_LOCK);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        battery(app, 90, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);

        // Trace of the timing: power connected at 0 s, screen on at 20 s. At 40 s, 20 s after the
        // latest event, the device is still unlocked; at 50 s, 30 s after it, the device is
        // locked.
        send(Intent.ACTION_POWER_CONNECTED);
        shadowOf(getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        send(Intent.ACTION_SCREEN_ON);
        shadowOf(getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertFalse("30 s count from the latest event", keyguard.isKeyguardLocked());

        shadowOf(getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void underAStatusBarTheChargingScreensCloseButtonStaysBelowIt() {
        // The bars are changed here and put back in tearDown.
        systemBars(true, true);
        chargerIn();
        buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();

        // the overlay is laid out from the screen's top; the status bar stays shown over it and takes touches there
        View close = manager.overlayView.findViewById(R.id.close_button);
        // The status bar's height, read from the overlay's root insets; it must be positive for
        // the check below to mean anything.
        int statusBar = manager.overlayView.getRootWindowInsets().getInsets(WindowInsets.Type.statusBars()).top;
        assertTrue(statusBar > 0);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // The close button's top, in window coordinates, must lie at or below the bottom edge of
        // the status bar.
        assertTrue(at[1] + " under the status bar", at[1] >= statusBar);
        screenOff();
    }
}
