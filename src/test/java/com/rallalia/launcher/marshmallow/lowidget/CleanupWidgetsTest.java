/*
 * Robolectric tests that tap the memory cleanup and boost widgets on a started launcher and check
 * what they report. The fake ActivityManager's available memory is set before and after each tap.
 * The amount reported freed is then the reading after the tap minus the widget's last stored
 * reading. AsyncTasks run inline, and the main looper is advanced with idleFor so the animated
 * cleanup and boost can finish. Further tests cover the boost result dialog: its ad, its ring, its
 * touch handling, and boosts cut off by a pause or by rebuilding the launcher.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import static com.lib.facebookad.FacebookAdManager.offerAds;
import static com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getTotalMemory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherApp;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.SettingScreensTest;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.slidingmenu.ClearAdDialogActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The memory cleanup (8080) and boost (8092) widgets on the desktop: a tap ends the background
 * apps and reports the memory freed since the widget last measured it.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanupWidgetsTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    private ActivityManager am;

    /**
     * Runs paused AsyncTasks on the calling thread, so background measuring finishes inside the
     * tap or idle that starts it. It also installs a mail app, which the widgets are expected to
     * end as the background app.
     */
    @Before
    public void aMailAppInTheBackground() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        phone.installMail();
    }

    /**
     * Converts megabytes to bytes by shifting left 20, for example 700 becomes 734003200. It sets
     * that as the available memory the widgets read.
     */
    private void freeMemory(long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = megabytes << 20;
        shadowOf(am).setMemoryInfo(memory);
    }

    /**
     * The boost tap lands on the icon container's parent, the view that handles the click.
     */
    private static void tapBoost(View widget) {
        ((View) widget.findViewById(R.id.icon_container).getParent()).performClick();
    }

    /**
     * Puts the built-in widget at cell (0,1) before starting the launcher, then returns the view
     * found at that cell.
     */
    private View widgetOnTheDesktop(int widgetId) {
        phone.placeBuiltInWidget(widgetId, 0, 1);
        Launcher launcher = phone.startLauncher();
        return HomeScreenFixture.desktopView(launcher, 0, 1);
    }

    @Test
    public void cleanupWidgetTapEndsBackgroundAppsAndToastsTheMemoryFreed() {
        // Measured at placement, the widget's first reading is 700 MB.
        freeMemory(700);
        View widget = widgetOnTheDesktop(8080);
        TextView free = (TextView) widget.findViewById(R.id.used_text);
        assertEquals("Free: 700 MB", free.getText().toString());
        // other apps took memory while the home screen was away: it shows what is free on return
        widget.getRootView().dispatchWindowVisibilityChanged(View.GONE);
        freeMemory(400);
        widget.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The widget measures again when its window becomes visible, and 400 MB becomes the new
        // stored reading.
        assertEquals("Free: 400 MB", free.getText().toString());

        freeMemory(1000);
        widget.findViewById(R.id.cleanup_panel).performClick();
        // a second tap while it cleans starts no second cleanup
        widget.findViewById(R.id.cleanup_panel).performClick();
        // Five seconds is enough for the cleanup to run to its end.
        phone.idleFor(5000);

        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        // Freed is 1000 minus the last reading of 400, which gives the 600 MB in the toast below,
        // not 1000 minus 700.
        assertEquals("Free: 1000 MB", free.getText().toString());
        long total = getTotalMemory();
        assertEquals("Used: " + com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter.format(total - (1000L << 20)),
                ((TextView) widget.findViewById(R.id.free_text)).getText().toString());
        // The progress bar shows the free share of total memory as a rounded percentage.
        assertEquals(Math.round(100f * (1000L << 20) / total),
                ((ProgressBar) widget.findViewById(R.id.is_apk_market_available_api)).getProgress());
        assertEquals("600 MB of memory freed", ShadowToast.getTextOfLatestToast());
        // Only one toast appears, confirming that the second tap was ignored.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void boostWidgetTapEndsBackgroundAppsAndShowsTheFreedMemoryInItsDialog() {
        freeMemory(700);
        // its title takes the desktop's label size and colour, as the icons' labels do
        SettingsPrefs.setTextScale(getApplication(), 1.5f);
        SettingsPrefs.setDesktopLabelColor(getApplication(), 0xFF112233);
        View widget = widgetOnTheDesktop(8092);
        // The expected size is the grid profile's text size times the 1.5 scale times
        // scaledDensity, in pixels, within 1 px.
        assertEquals(LauncherApp.getInstance().getGridProvider().getProfile().getTextSize() * 1.5f * getApplication().getResources().getDisplayMetrics().scaledDensity,
                ((TextView) widget.findViewById(R.id.title)).getTextSize(), 1f);
        assertEquals(0xFF112233, ((TextView) widget.findViewById(R.id.title)).getCurrentTextColor());

        freeMemory(950);
        tapBoost(widget);
        // a second tap while it boosts starts no second boost
        tapBoost(widget);
        // Eight seconds lets the longer boost animation finish.
        phone.idleFor(8000);

        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        // The result dialog is started with the freed amount: 950 minus 700, which is 250 MB.
        Intent result = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(ClearAdDialogActivity.class.getName(), result.getComponent().getClassName());
        // a boost left for an app brings no dialog, and so no home screen, over it
        tapBoost(widget);
        // Pausing the launcher before the boost ends must stop the dialog from starting.
        phone.controller.pause();
        phone.idleFor(8000);
        assertNull(shadowOf(getApplication()).getNextStartedActivity());

        NativeAd ad = new NativeAd("Fast cleaner", "Keeps your phone quick", null, null);
        offerAds(Collections.singletonList(ad));
        // The ad is offered before the dialog is built, so the dialog shows it when it is created.
        ClearAdDialogActivity dialog = buildActivity(ClearAdDialogActivity.class, result).setup().visible().get();
        assertEquals("Boosted: 250 MB freed", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        View adView = dialog.findViewById(R.id.facebook_ad_recommend_root);
        // The ad's title is the first child of the placeholder's first child.
        TextView adTitle = (TextView) ((ViewGroup) ((ViewGroup) adView.findViewById(R.id.fl_adplaceholder)).getChildAt(0)).getChildAt(0);
        assertEquals("Fast cleaner", adTitle.getText().toString());
    }

    @Test
    public void aTapOnTheBoostDialogsLowerEdgeKeepsItAndATapJustBesideItClosesIt() {
        ClearAdDialogActivity dialog = openAdDialog();
        phone.idleFor(1000);
        View card = dialog.findViewById(R.id.ad_container);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // in the window: on the card's lower right corner, then just left of the card
        for (int x : new int[]{at[0] + card.getWidth() - 4, at[0] - 4}) {
            long now = SystemClock.uptimeMillis();
            dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + card.getHeight() - 4, 0));
            assertEquals(x < at[0], dialog.isFinishing());
        }
    }

    @Test
    public void anAdLoadedWhileTheBoostDialogShowsStaysOutWithThePremiumKey() throws Exception {
        phone.startLauncher();
        // The premium key is bought after the launcher starts and before the dialog opens, so the
        // dialog is built knowing it.
        SettingScreensTest.premiumKeyBought(getApplication());
        ClearAdDialogActivity dialog = openAdDialog();
        // the ad library's broadcast of an ad it loaded since
        offerAds(Collections.singletonList(new NativeAd("Fast cleaner", "Keeps your phone quick", null, null)));
        // Sends the same broadcast the ad library would send, so the dialog's receiver sees an ad
        // arriving while it is showing.
        dialog.sendBroadcast(new Intent(dialog.getPackageName() + ".UPDATE_FACEBOOK_AD.ACTION"));
        phone.idle();
        assertNull(dialog.findViewById(R.id.facebook_ad_recommend_root));
    }

    @Test
    public void theBoostDialogsRingShowsThePercentTheWidgetShows() {
        long total = getTotalMemory() >> 20;
        // Start at half of total free, in megabytes, so the tap that follows has memory to free.
        freeMemory(total / 2);
        View widget = widgetOnTheDesktop(8092);
        // For example, with total 2048 the reading is 2048*686/1000, which is 1404 MB free.
        freeMemory(total * 686 / 1000); // 68.6 % free
        tapBoost(widget);
        phone.idleFor(8000);
        assertEquals("69%", ((TextView) widget.findViewById(R.id.memory_level)).getText().toString());
        ClearAdDialogActivity dialog = buildActivity(ClearAdDialogActivity.class,
                shadowOf(getApplication()).getNextStartedActivity()).setup().visible().get();
        phone.idleFor(5000);
        final StringBuilder drawn = new StringBuilder();
        // Records every text drawn, with its paint style. The ring must draw the percentage
        // exactly once, as filled text, and draw nothing else as text.
        dialog.findViewById(R.id.sweep_indicator).draw(new android.graphics.Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text + paint.getStyle());
            }
        });
        assertEquals("69%FILL", drawn.toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theBoostDialogsPercentIsDrawnLargerThanItsMessageOnADenseScreen() {
        ClearAdDialogActivity dialog = openAdDialog();
        // Keeps the size of the last text drawn.
        final float[] drawn = new float[1];
        dialog.findViewById(R.id.sweep_indicator).draw(new android.graphics.Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn[0] = paint.getTextSize();
            }
        });
        // it was drawn at 25 px at any density: at xxhdpi half the 16 sp message (48 px) in a 360 px ring
        assertTrue(drawn[0] > ((TextView) dialog.findViewById(R.id.message)).getTextSize());
    }

    @Test
    public void aBoostCutOffByTheHomeScreenBeingBuiltAgainLeavesTheNewWidgetWorking() {
        long total = getTotalMemory() >> 20;
        freeMemory(total * 7 / 10);
        View boost = widgetOnTheDesktop(8092);
        freeMemory(total * 8 / 10);
        tapBoost(boost);
        // After 300 ms the boost is still running when the launcher is rebuilt.
        phone.idleFor(300);
        Launcher launcher = phone.controller.recreate().get();
        phone.idleFor(8000);
        // Drains every activity started so far, so the next read returns only the new widget's
        // dialog.
        while (shadowOf(getApplication()).getNextStartedActivity() != null) {
        }

        freeMemory(total * 9 / 10);
        tapBoost(HomeScreenFixture.desktopView(launcher, 0, 1));
        phone.idleFor(8000);
        // The freed amount is measured from the 80% reading taken at the cut-off tap, not from the
        // 70% at placement. For example, total 2048 gives 1843 minus 1638, which is 205 MB.
        assertEquals("Boosted: " + (total * 9 / 10 - total * 8 / 10) + " MB freed", shadowOf(getApplication()).getNextStartedActivity().getStringExtra("message"));
    }

    @Test
    public void lessFreeMemoryAfterACleanIsReportedAsNothingFreedAndKeptAsTheFreeAmount() {
        freeMemory(900);
        View boost = widgetOnTheDesktop(8092);
        // A cleanup widget is added next to the boost widget, so the two share the stored reading
        // in cleanup_widget_pref.
        MemoryCleanupView cleanup = new MemoryCleanupView(boost.getContext());
        ((ViewGroup) ((Launcher) boost.getContext()).findViewById(android.R.id.content)).addView(cleanup);
        shadowOf(Looper.getMainLooper()).idle();

        freeMemory(800);
        cleanup.findViewById(R.id.cleanup_panel).performClick();
        phone.idleFor(5000);
        // 800 is below the stored 900, so no memory counts as freed.
        assertEquals("Memory is already optimal", ShadowToast.getTextOfLatestToast());

        freeMemory(700);
        tapBoost(boost);
        phone.idleFor(8000);
        Intent result = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals("Already boosted: no memory to free", result.getStringExtra("message"));
        // Even when nothing was freed, the lower reading of 700 MB in bytes becomes the stored
        // amount.
        assertEquals(700L << 20, getApplication().getSharedPreferences("cleanup_widget_pref", 0)
                .getLong("RemainMemorySize", 0));
    }

    @Test
    public void theBoostedRocketLeavesFromTheRocketsPlaceInAWindowBesideADisplayCutout() throws Exception {
        // Turns off showing the terms so nothing covers the widget before the touches.
        SettingsPrefs.setShowTerms(getApplication(), false);
        BoostWidgetView widget = (BoostWidgetView) widgetOnTheDesktop(8092);
        int[] rocket = new int[2];
        widget.boostIcon.getLocationInWindow(rocket);
        // the window starts 80 px right of the screen's edge; a finger on the rocket, through the
        // window: its raw place is on the screen
        View window = ((Launcher) widget.getContext()).getWindow().getDecorView();
        // Sets the window's left offset on the screen to 80 px by reflection on the decor view's
        // attach info.
        ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mWindowLeft", 80);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Created at rocket x plus 84 and moved back by 80, the touch lands 4 px inside the
            // rocket in window coordinates. On the screen it sits 80 px further right.
            MotionEvent finger = MotionEvent.obtain(now, now, action, rocket[0] + 84, rocket[1] + 4, 0);
            finger.offsetLocation(-80, 0);
            window.dispatchTouchEvent(finger);
        }
        phone.idleFor(300);

        int[] flying = new int[2];
        widget.dragImage.getLocationInWindow(flying);
        // The flying image starts exactly at the rocket's place in the window, so the 80 px window
        // offset did not shift it.
        assertEquals(rocket[0], flying[0]);
        assertEquals(rocket[1], flying[1]);
    }

    /**
     * Opens the dialog with an empty intent, so it has no message extra.
     */
    private static ClearAdDialogActivity openAdDialog() {
        return buildActivity(ClearAdDialogActivity.class, new Intent()).setup().visible().get();
    }
}
