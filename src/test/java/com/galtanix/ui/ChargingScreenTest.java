/*
 * Checks what the charging screen fragment shows and how it answers touches. Before each test, a
 * charger at half battery starts LockScreenActivity, and the fragment tagged "charging" is the
 * screen. Battery changes go through ChargingLockTest.battery, clock changes through time ticks,
 * ads through FacebookAdManager.offerAds, and gestures through touchAt or slide, with the main
 * looper idled by hand after each.
 */
package com.galtanix.ui;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_MOVE;
import static com.lib.facebookad.FacebookAdManager.offerAds;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touchAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.R;
import com.facebook.ads.NativeAd;
import com.galtanix.lock.ChargingLockTest;
import com.galtanix.lock.LockScreenActivity;
import com.galtanix.model.ChargingPrefs;
import com.galtanix.views.ChargeAdapter;
import com.rallalia.launcher.marshmallow.launcher.DeviceAdminHomeButtonReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The charging screen's content, from the charger going in to the screen in the lock overlay. */
@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LockScreenActivity> controller;
    private View screen;
    private Date setUpAt;

    /**
     * Always plugged into AC; idling lets the screen apply the change before any assert.
     */
    private void battery(int level, int status) {
        ChargingLockTest.battery(app, level, status, BatteryManager.BATTERY_PLUGGED_AC);
        idle();
    }

    @Before
    public void chargerIn() {
        // Taken before the screen reads the clock, so assertShownSinceSetUp has a lower bound.
        setUpAt = new Date();
        ShadowSettings.setCanDrawOverlays(true);
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        // The activity is built from the intent the charger start recorded.
        controller = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        // The screen is the root view of the fragment the activity added under the tag "charging".
        screen = controller.get().getFragmentManager().findFragmentByTag("charging").getView();
    }

    @After
    public void tearDown() {
        // The ad offer is a static setting, so it is put back here and does not reach the next
        // test.
        offerAds(null);
    }

    /**
     * The holder of the stages card, taken from the list's adapter.
     */
    private ChargeAdapter.StageHolder stages() {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        return ((ChargeAdapter) list.getAdapter()).getHolder();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The screen read the clock during set-up, which may pass the turn of a minute (or a day) on
     * a slow machine: the time at set-up's start or now.
     */
    private void assertShownSinceSetUp(java.util.function.Function<Date, CharSequence> format, int id) {
        // Passes if the text matches the format applied either to the set-up time or to now.
        assertTrue(text(id), java.util.Arrays.asList(format.apply(setUpAt).toString(), format.apply(new Date()).toString()).contains(text(id)));
    }

    @Test
    public void theScreenInTheOverlayFollowsBatteryAndClock() {
        assertTrue(screen.isAttachedToWindow());
        // 50% comes from the battery state sent in set-up.
        assertEquals("50% Charging", text(R.id.percent_text));
        // Robolectric hands the sticky battery state over inside registerReceiver, before the list
        // has laid out the stages card, so the stages follow from the next change on (on a phone
        // the delivery comes after the layout).

        battery(85, BatteryManager.BATTERY_STATUS_CHARGING);
        // 85 falls in the continuous stage (80 to 99). The speed stage behind it and the
        // continuous stage each show their own color.
        assertEquals(0xFFFFFFFF, stages().speedStage.getCurrentTextColor());
        assertEquals(0xFF4CAF50, stages().continuousStage.getCurrentTextColor());

        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        // At a full battery, the trickle stage shows the same color the speed stage had at 85.
        assertEquals(0xFFFFFFFF, stages().trickleStage.getCurrentTextColor());
    }

    @Test
    public void theChargerPulledOutStopsTheStageThatWasFilling() {
        battery(85, BatteryManager.BATTERY_STATUS_CHARGING);
        // While charging, the stage that is filling carries an animation.
        assertNotNull(stages().continuousStage.getAnimation());
        // A discharging broadcast with no plug extra must clear that animation.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertNull(stages().continuousStage.getAnimation());
    }

    @Test
    public void theDateShowsUnderTheTimeAndBothFollowTheClockTicks() {
        // The date line under the time, shown as the weekday, month and day.
        assertShownSinceSetUp(date -> DateFormat.format("EEEE, MMMM d", date), R.id.subtitle_text);
        TimeZone zone = TimeZone.getDefault();
        try {
            // A far zone moves both the time and the date. Both candidates are formatted in that
            // zone, so the check fails when the tick did not make the screen read the clock again,
            // unless the old zone already gave the same text.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
            assertShownSinceSetUp(DateFormat.getTimeFormat(app)::format, R.id.title_text);
            assertShownSinceSetUp(date -> DateFormat.format("EEEE, MMMM d", date), R.id.subtitle_text);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anAdCardShowsWhenTheAdServiceHandsOne() {
        // Waiting 3 s lets an ad request end; with no fill, the list holds only the stages card.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        assertEquals("no fill: the stages only", 1, list.getAdapter().getItemCount());

        offerAds(Collections.singletonList(new NativeAd("Ad title", "Ad body", null, null)));
        // Pausing and resuming makes the screen ask again, this time with one ad on offer.
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(2, list.getAdapter().getItemCount());
        // The title sits in the first child of the first child of the ad card, the list's second
        // item.
        TextView title = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertEquals("Ad title", title.getText().toString());
    }

    @Test
    public void theCloseButtonsPopupTurnsTheChargingScreenOff() {
        // The app's own admin is made active, so the close path could lock the device.
        ComponentName admin = new ComponentName(app, DeviceAdminHomeButtonReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).grantPolicy(admin, DeviceAdminInfo.USES_POLICY_FORCE_LOCK);
        // The close button opens a popup; clicking the popup's content turns the charging screen
        // off.
        screen.findViewById(R.id.close_button).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().performClick();

        assertFalse(popup.isShowing());
        // Turning off clears the lock preference and finishes the host.
        assertFalse(ChargingPrefs.isLockEnabled(app));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle();

        // With the lock preference off, a new charger start opens nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The lock meant for the shown charging screen is called off with it.
        shadowOf(getMainLooper()).idleFor(40, TimeUnit.SECONDS);
        // Waiting 40 s, past the lock wait, still leaves the device unlocked.
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void slidingTheScreenAwayClosesItAndAShortSlideDoesNot() {
        Activity activity = controller.get();
        // A fifth of the width released is too short and springs back.
        slide(screen.getWidth() / 5f, MotionEvent.ACTION_UP);
        assertFalse(activity.isFinishing());
        // a long slide cut off (the screen going off, another window taking the touch) springs back
        slide(screen.getWidth() / 2f, MotionEvent.ACTION_CANCEL);
        assertFalse(activity.isFinishing());
        // Half the width released closes the screen.
        slide(screen.getWidth() / 2f, MotionEvent.ACTION_UP);
        assertTrue(activity.isFinishing());
        idle();
        assertFalse(screen.isAttachedToWindow()); // at once, not when Android ends its host
    }

    @Test
    public void aFingerPutDownAgainAfterTheFirstLiftedNeitherMovesNorClosesTheScreen() {
        // Positions across the width, at the middle, near the left and near the right; touchAt
        // takes y first, then one x for each finger.
        float a = screen.getWidth() * 0.5f;
        float b = screen.getWidth() * 0.1f;
        float c = screen.getWidth() * 0.9f;
        touchAt(screen, MotionEvent.ACTION_DOWN, 300, a);
        // A second finger goes down at b, then the first one (index 0) lifts, leaving b alone.
        touchAt(screen, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, a, b);
        touchAt(screen, MotionEvent.ACTION_POINTER_UP, 300, a, b);
        touchAt(screen, ACTION_MOVE, 300, b);
        // the first finger comes down again far from the one left: it takes the free id 0, index 0
        touchAt(screen, MotionEvent.ACTION_POINTER_DOWN, 300, c, b);
        touchAt(screen, ACTION_MOVE, 300, c, b);
        touchAt(screen, ACTION_MOVE, 300, c, b);
        // The new finger far away at c must not be read as the first finger sliding.
        assertEquals(0f, screen.getTranslationX(), 0f);
        touchAt(screen, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, c, b);
        touchAt(screen, MotionEvent.ACTION_UP, 300, c);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void twoFingersLiftedOneAfterTheOtherWithoutSlidingLeaveTheScreen() {
        View close = screen.findViewById(R.id.close_button);
        // the first finger on the screen's body, then on the close button; the second one far from it
        float[][] gestures = {{10, 300, screen.getWidth() * 0.6f}, {close.getLeft() + close.getWidth() / 2f, close.getTop() + close.getHeight() / 2f, 10}};
        for (float[] g : gestures) {
            touchAt(screen, MotionEvent.ACTION_DOWN, g[1], g[0]);
            touchAt(screen, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), g[1], g[0], g[2]);
            touchAt(screen, MotionEvent.ACTION_POINTER_UP, g[1], g[0], g[2]);
            touchAt(screen, ACTION_MOVE, g[1], g[2]);
            touchAt(screen, ACTION_MOVE, g[1], g[2]);
            // The finger left after the first lifts must not drag the screen.
            assertEquals(0f, screen.getTranslationX(), 0f);
            touchAt(screen, MotionEvent.ACTION_UP, g[1], g[2]);
            assertFalse(controller.get().isFinishing());
        }
    }

    private void slide(float dx, int end) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, ACTION_MOVE, 10 + dx / 2, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, ACTION_MOVE, 10 + dx, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, end, 10 + dx, 300, 0));
        // Whether the slide closed the screen or sprang back, it leaves no translation behind.
        assertEquals(0f, screen.getTranslationX(), 0f);
    }

    private static void idle() {
        // Runs everything posted to the main looper.
        shadowOf(getMainLooper()).idle();
    }
}
