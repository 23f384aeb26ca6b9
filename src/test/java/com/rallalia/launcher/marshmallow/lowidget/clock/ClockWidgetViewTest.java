/*
 * Robolectric tests of the analog clock widget and its theme screen, ClockSettingActivity. Hand
 * angles are checked against the time read around a direct HandsUpdater run, or after time-tick
 * and screen broadcasts. A tap on the dial starts the theme screen, whose list loads off the main
 * thread; listLoaded waits for it. A theme picked in the grid is saved in SettingsPrefs at once,
 * and the clock's drawables follow once the theme screen loses focus. simpleStyle is static, so
 * restore resets it after each test.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The analog clock widget (8090) as the launcher places it, its theme list and its hand angles.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetViewTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @After
    public void restore() {
        // A static flag outlives the test that set it, so it is put back to false for the next
        // test in the same JVM.
        ClockWidgetView.simpleStyle = false;
    }

    /** The 2 x 2 clock placed on the desktop and the launcher started: the clock. */
    private ClockWidgetView placeClock() {
        phone.placeBuiltInWidget(8090, 0, 0, 2, 2);
        return (ClockWidgetView) HomeScreenFixture.desktopView(phone.startLauncher(), 0, 0);
    }

    private static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The theme screen shown: its list loads off the main thread. */
    private static void listLoaded(ClockSettingActivity themes) throws InterruptedException {
        // Gaining focus starts the load. The loop then idles the main looper every 10 ms, up to
        // 500 times (about 5 s), until the result sets the adapter. If it never does, the method
        // returns anyway and the later asserts fail.
        themes.onWindowFocusChanged(true);
        for (int i = 0; i < 500 && themes.adapter == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * The hands' angles, read until the time did not pass a second meanwhile: with the time it was.
     */
    private static float[][] anglesAtSameSecond(ClockWidgetView widget) {
        while (true) {
            // The time is read before and after one synchronous update. Equal seconds mean hour,
            // minute and second were the same throughout, so the angles belong to the returned
            // time.
            Calendar before = Calendar.getInstance();
            new HandsUpdater(widget).run();
            Calendar after = Calendar.getInstance();
            if (before.get(Calendar.SECOND) == after.get(Calendar.SECOND)) {
                // Row 0 holds the hour, minute and second hand rotations; row 1 holds the 12-hour
                // clock hour, the minute and the second.
                return new float[][]{{widget.hourHand.getRotation(), widget.minuteHand.getRotation(), widget.secondHand.getRotation()},
                        {before.get(Calendar.HOUR), before.get(Calendar.MINUTE), before.get(Calendar.SECOND)}};
            }
        }
    }

    @Test
    public void handsShowTheTimeAndMoveATapOpensTheThemesAndAChosenThemeChangesTheDial() throws Exception {
        ClockWidgetView widget = placeClock();
        Launcher launcher = phone.controller.get();
        Calendar now = Calendar.getInstance();
        // 30 degrees per hour plus half a degree per minute: 3:20 gives 90 + 10 = 100, which must
        // be within one degree of the hand.
        float hour = now.get(Calendar.HOUR) * 30 + now.get(Calendar.MINUTE) / 2f;
        assertEquals(hour, widget.hourHand.getRotation(), 1f);
        assertEquals(2130837902, drawableRes(widget.dial));

        // an hour later by the time zone: the next tick turns the hour hand a twelfth
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        new HandsUpdater(widget).run();
        float before = widget.hourHand.getRotation();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        phone.idle();
        // Adding 360 before the modulo keeps a turn past 12 positive: 345 before and 15 after give
        // (15 - 345 + 360) % 360 = 30.
        assertEquals(30f, (widget.hourHand.getRotation() - before + 360) % 360, 1f);

        widget.dial.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClockSettingActivity.class.getName(), started.getComponent().getClassName());
        // a double tap: the second start reaches the list on top
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, started.resolveActivityInfo(launcher.getPackageManager(), 0).launchMode);
        // The activity is built from the very intent the dial tap started.
        ActivityController<ClockSettingActivity> controller = Robolectric.buildActivity(ClockSettingActivity.class, started).setup();
        ClockSettingActivity themes = controller.get();
        listLoaded(themes);
        GridView grid = themes.themeGrid;
        // the two built-in themes, the saved first one marked, and the entry for more
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(0, themes.selectedIndex);

        // Position and id 1 pick the second built-in theme; the 100 ms idle runs the work the
        // click posts.
        grid.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idleFor(ofMillis(100));
        // The choice is saved at once, before the screen is left.
        assertEquals("lo_clock_theme_key_default_second", SettingsPrefs.getClockThemeKey(launcher));
        // the phone is turned before the themes are left
        Configuration turned = new Configuration(themes.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity, so controller.get() is the new instance. Its
        // focus loss applies the saved theme, and idle lets the clock act on it.
        controller.configurationChange(turned);
        controller.get().onWindowFocusChanged(false);
        phone.idle();
        assertEquals(2130837906, drawableRes(widget.dial));
        assertEquals(2130837907, drawableRes(widget.hourHand));

        // the theme package is not installed: "more" opens its store page
        grid.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idleFor(ofMillis(100));
        assertEquals("market://details?id=com.kk.kkwidget.kkclockwidgettheme",
                shadowOf(themes).getNextStartedActivity().getDataString());
        // The more entry does not take the mark; the chosen theme stays at 1.
        assertEquals(1, themes.selectedIndex);
        // back to the first theme before the themes are left: the dial follows again
        themes.onWindowFocusChanged(true);
        grid.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idleFor(ofMillis(100));
        themes.onWindowFocusChanged(false);
        phone.idle();
        assertEquals(2130837902, drawableRes(widget.dial));
        // Takes the activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachHandReachesFromTheDialsCentreOutwardOnly() {
        ClockWidgetView widget = placeClock();
        // Each hand is drawn into a bitmap as large as its view; NATIVE graphics give real pixels.
        for (ImageView hand : new ImageView[]{widget.hourHand, widget.minuteHand, widget.secondHand}) {
            Bitmap drawn = Bitmap.createBitmap(hand.getWidth(), hand.getHeight(), Bitmap.Config.ARGB_8888);
            hand.draw(new Canvas(drawn));
            // it turns about its middle, the dial's centre
            assertNotEquals(0, drawn.getPixel(hand.getWidth() / 2, hand.getHeight() / 4));
            assertEquals(0, drawn.getPixel(hand.getWidth() / 2, hand.getHeight() * 3 / 4));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDialFitsTheClocksOneCellOnACommonPhone() {
        // One cell on a 360 x 640 dp screen; on failure, the message shows both widths.
        phone.placeBuiltInWidget(8090, 0, 0, 1, 1);
        ClockWidgetView widget = (ClockWidgetView) HomeScreenFixture.desktopView(phone.startLauncher(), 0, 0);
        assertTrue(widget.dial.getWidth() + " in " + widget.getWidth(), widget.dial.getWidth() <= widget.getWidth());
    }

    @Test
    public void theSecondHandMovesAgainWhenHomeShowsAfterTheScreenCameOnOverAnotherWindow() throws Exception {
        // No horizontal padding.
        SettingsPrefs.putString(getApplication(), "pref_horizontal_padding", "0");
        // status bar hidden and see-through: the clock's top 16 px lie above the window
        android.preference.PreferenceManager.getDefaultSharedPreferences(getApplication()).edit().putBoolean("pref_hide_status_bar", true).putBoolean("pref_translucent_status_bar", true).commit();
        ClockWidgetView widget = placeClock();
        Launcher launcher = phone.controller.get();
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // the launcher's window is not visible when the screen comes on (Robolectric shows it GONE)
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        phone.idle();
        widget.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // After the window shows again, the clock is running.
        assertTrue(widget.running);
        phone.idle();
        // The clock never sets -1 (seconds give 0 to 354), so any update moves the hand off it.
        // Two seconds of real time let at least one second pass before idle runs what is due.
        widget.secondHand.setRotation(-1);
        Thread.sleep(2000);
        phone.idle();
        assertNotEquals(-1f, widget.secondHand.getRotation(), 0f);
    }

    @Test
    public void handAnglesFollowTheHourMinuteAndSecondAndSimpleStyleDropsTheSeconds() {
        ClockWidgetView widget = placeClock();

        float[][] read = anglesAtSameSecond(widget);
        float h = read[1][0], m = read[1][1], s = read[1][2];
        // For 3:20:30 the hour hand is 90 + 10 + 0.25 = 100.25, the minute hand 120 + 3 = 123 and
        // the second hand 180.
        assertEquals(h * 30 + m / 2 + s / 120, read[0][0], 0.001f);
        assertEquals(m * 6 + s / 10, read[0][1], 0.001f);
        assertEquals(s * 6, read[0][2], 0.001f);

        // With simple style the second terms drop: 3:20:30 gives hour 100 and minute 120. The
        // second hand is not set, so it keeps its -1.
        ClockWidgetView.simpleStyle = true;
        widget.secondHand.setRotation(-1);
        read = anglesAtSameSecond(widget);
        assertEquals(read[1][0] * 30 + read[1][1] / 2, read[0][0], 0.001f);
        assertEquals(read[1][1] * 6, read[0][1], 0.001f);
        assertEquals(-1f, read[0][2], 0f);
    }

    @Test
    public void aThemeOfAMissingThemePackageFallsBackToTheFirstBuiltInTheme() {
        ClockWidgetView widget = placeClock();
        Launcher launcher = phone.controller.get();
        // The second theme is set first, so the fallback visibly changes the dial.
        SettingsPrefs.setClockThemeKey(launcher, "lo_clock_theme_key_default_second");
        widget.refreshTheme();
        phone.idle();

        // A key of a theme package that is not installed.
        SettingsPrefs.setClockThemeKey(launcher, "package_theme_7");
        widget.refreshTheme();
        phone.idle();
        assertEquals(2130837902, drawableRes(widget.dial));
        assertEquals(2130837905, drawableRes(widget.secondHand));
        // The saved key itself is rewritten to the first built-in theme.
        assertEquals("lo_clock_theme_key_default_first", SettingsPrefs.getClockThemeKey(launcher));
        // The first theme shows the second hand.
        assertTrue(widget.secondHand.isShown());
    }

    @Test
    public void theMoreEntryIsATileAsTallAsTheThemesAndTheChosenThemeAloneCarriesTheMark() throws Exception {
        // Opened without extras.
        ClockSettingActivity themes = Robolectric.buildActivity(ClockSettingActivity.class).setup().get();
        listLoaded(themes);
        GridView grid = themes.themeGrid;
        // Exactly the column width with height left free, so each tile measures at its natural
        // height.
        int width = View.MeasureSpec.makeMeasureSpec(grid.getColumnWidth(), View.MeasureSpec.EXACTLY);
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View theme = grid.getAdapter().getView(0, null, grid);
        View more = grid.getAdapter().getView(2, null, grid);
        theme.measure(width, free);
        more.measure(width, free);
        // The more tile is tagged with its key.
        assertEquals("lo_clock_theme_key_default_more", more.getTag());
        assertEquals(theme.getMeasuredHeight(), more.getMeasuredHeight());

        grid.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idleFor(ofMillis(100));
        // Fresh views, built with no convertView, show the mark for the chosen theme only.
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.selected).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void aThemePickedForADroppedClockStaysMarkedAndIsSentWhenTheDarkThemeComesOn() throws Exception {
        // Opened for a dropped clock: start type 101 and the drop flag.
        Intent drop = new Intent(getApplication(), ClockSettingActivity.class).putExtra("extra_start_type", 101).putExtra("extra_is_drop_widget", true);
        ActivityController<ClockSettingActivity> controller = Robolectric.buildActivity(ClockSettingActivity.class, drop).setup();
        listLoaded(controller.get());
        controller.get().themeGrid.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idleFor(ofMillis(100));
        // the dark theme comes on (at sunset) before the list is left
        Configuration dark = new Configuration(controller.get().getResources().getConfiguration());
        // Night mode on, with the type part of uiMode set to normal.
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // The activity is recreated for the dark theme, and the new instance loads its list again.
        controller.configurationChange(dark);
        listLoaded(controller.get());
        // The pick made before the change is still marked.
        assertEquals(1, controller.get().selectedIndex);
        controller.get().onWindowFocusChanged(false);
        // The first broadcast sent is the clock update, and it carries the drop flag.
        Intent sent = shadowOf(getApplication()).getBroadcastIntents().get(0);
        assertEquals("action_clock_view_update", sent.getAction());
        assertTrue(sent.getBooleanExtra("extra_is_drop_widget", false));
    }

    @Test
    public void theThemePackageInstalledFromTheMoreEntryLeavesNoMoreEntryOnReturn() throws Exception {
        ActivityController<ClockSettingActivity> controller = Robolectric.buildActivity(ClockSettingActivity.class).setup();
        listLoaded(controller.get());
        // The more entry opens the store page; pause and stop stand for leaving the screen.
        controller.get().themeGrid.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idleFor(ofMillis(100));
        controller.pause().stop();

        // the user installs the theme package from its store page and comes back
        PackageInfo themePackage = new PackageInfo();
        themePackage.packageName = "com.kk.kkwidget.kkclockwidgettheme";
        themePackage.applicationInfo = new ApplicationInfo();
        themePackage.applicationInfo.packageName = themePackage.packageName;
        shadowOf(controller.get().getPackageManager()).installPackage(themePackage);
        // Returning runs restart, start and resume on the same controller.
        controller.restart().start().resume();
        shadowOf(getMainLooper()).idle();
        ClockSettingActivity themes = controller.get();
        listLoaded(themes);
        // No item left in the list is the more entry.
        for (int i = 0; i < themes.themeGrid.getAdapter().getCount(); i++) {
            assertNotEquals("lo_clock_theme_key_default_more", ((ClockThemeItem) themes.items.get(i)).key);
        }
    }
}
