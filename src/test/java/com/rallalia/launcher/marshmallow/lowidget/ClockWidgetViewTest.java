/*
 * Robolectric tests that place the digital clock on a fixture home screen, start the launcher and
 * check the four digit images, the date line and taps on the digits. Each test first sets the
 * 12/24-hour system setting and the default time zone, so the widget reads a known hour. Updates
 * come either from running ClockUpdateRunnable directly or from time-tick and screen broadcasts
 * followed by idling the fixture. digit turns an image back into its number through
 * ClockWidgetView.digitDrawables. zoneAtHour picks the whole-hour GMT zone in which the current
 * hour is the wanted one.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import static java.util.TimeZone.setDefault;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The digital clock widget (8093) as the launcher places it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetViewTest {
    /**
     * JUnit builds a new test object, and so a new fixture, for each test; widgets are placed on
     * it before startLauncher.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    private static int digit(ImageView view) {
        // The resource the drawable was built from is looked up among the ten digitDrawables
        // entries; the index of the match is the digit, so a match at index 7 returns 7.
        int res = shadowOf(view.getDrawable()).getCreatedFromResId();
        for (int i = 0; i < 10; i++) {
            if (ClockWidgetView.digitDrawables[i] == res) {
                return i;
            }
        }
        // A blank or foreign image fails the test with its resource id instead of yielding a
        // number.
        throw new AssertionError("not a digit: " + res);
    }

    private static void hourFormat(String hours) {
        // Written into the system settings, so the widget's next read of the 12/24-hour choice
        // sees "12" or "24".
        Settings.System.putString(getApplication().getContentResolver(), Settings.System.TIME_12_24, hours);
    }

    /**
     * The zone in which it is now the given hour, the minutes as they are. Not chosen in an hour's
     * last seconds: the widget reads the clock after the launcher's start, which a slow machine
     * could take past the hour's turn (the digits then show the next hour).
     */
    private static TimeZone zoneAtHour(int hour) {
        // 3600000 ms is an hour, so a remainder above 3585000 means at most 15 s are left; it
        // waits in 100 ms steps until the next hour begins. Whole-hour offsets make every such
        // zone's hour turn at the same instant as GMT's.
        while (System.currentTimeMillis() % 3600000 > 3600000 - 15000) {
            java.util.concurrent.locks.LockSupport.parkNanos(100000000L);
        }
        // Wanted hour minus the GMT hour: 15 at 20:xx GMT gives -5. The raw value lies in -23..23.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // Brings the offset into -12..11 without changing it modulo 24: -5 gives (31 % 24) - 12 =
        // -5, and 15 gives (51 % 24) - 12 = -9.
        offset = (offset + 36) % 24 - 12;
        // %+03d always writes a sign and two digits, giving a zone ID such as "GMT-05:00".
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    private ClockWidgetView placeClock() {
        phone.placeBuiltInWidget(8093, 0, 0, 2, 1);
        // The widget is placed before the launcher starts, so it is loaded with the desktop; the
        // cast fails the test if another kind of view sits at the first cell.
        return (ClockWidgetView) HomeScreenFixture.desktopView(phone.startLauncher(), 0, 0);
    }

    @Test
    public void digitsShowTheTimeFollowItAndATapOpensTheClockApp() {
        // An app answering ACTION_SHOW_ALARMS gives a tap on the digits an activity to resolve.
        ComponentName clockApp = phone.installApp("com.example.clock", "Clock", AlarmClock.ACTION_SHOW_ALARMS);
        hourFormat("24");
        setDefault(zoneAtHour(15));
        ClockWidgetView widget = placeClock();
        Launcher launcher = (Launcher) widget.getContext();
        // One update is run just before the minute is read, so the shown and the expected minute
        // digits come from the same moment.
        new ClockUpdateRunnable(widget).run();
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        assertEquals(1, digit(widget.hourTens));
        assertEquals(5, digit(widget.hourOnes));
        assertEquals(minute / 10, digit(widget.minuteTens));
        assertEquals(minute % 10, digit(widget.minuteOnes));

        // The hour moves on by the zone alone; the digits change only if the widget handles the
        // tick broadcast, and idle runs what it posts.
        setDefault(zoneAtHour(16));
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        phone.idle();
        assertEquals(6, digit(widget.hourOnes));

        widget.findViewById(R.id.clock_digits).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started.getAction());
        assertEquals(clockApp, started.resolveActivity(launcher.getPackageManager()));
        // clock apps take their alarms screen only from callers that hold SET_ALARM
        assertEquals(PackageManager.PERMISSION_GRANTED, launcher.getPackageManager().checkPermission(android.Manifest.permission.SET_ALARM, launcher.getPackageName()));

        // the clock app turned off since: a tap starts nothing and brings nothing down
        launcher.getPackageManager().setComponentEnabledSetting(clockApp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // With activity checking on, starting an intent that no enabled activity resolves throws,
        // so this tap fails the test if the widget lets such a start throw.
        shadowOf(launcher.getApplication()).checkActivities(true);
        widget.findViewById(R.id.clock_digits).performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void theDateUnderTheDigitsTurnsToTheNextDayWhileShown() {
        setDefault(TimeZone.getTimeZone("GMT-12:00"));
        TextView date = (TextView) placeClock().findViewById(R.id.clock_date);
        assertShowsToday(date);
        setDefault(TimeZone.getTimeZone("GMT+14:00")); // a day and two hours later
        // No broadcast is sent here, so the date must change through work the widget itself has
        // scheduled while shown.
        phone.idleFor(1000);
        assertShowsToday(date);
        PowerManager power = (PowerManager) date.getContext().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false); // the phone sleeps over a day change; screen on sets the date again
        phone.idleFor(1000);
        // The day goes back while the screen is off, so only handling the screen-on broadcast can
        // bring the date right again.
        setDefault(TimeZone.getTimeZone("GMT-12:00"));
        shadowOf(power).setIsInteractive(true);
        date.getContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        phone.idle();
        assertShowsToday(date);
    }

    @Test
    public void digitsFollowTheTimeAgainWhenHomeShowsAfterTheScreenCameOnOverAnotherWindow() {
        hourFormat("24");
        setDefault(zoneAtHour(15));
        ClockWidgetView widget = placeClock();
        Launcher launcher = (Launcher) widget.getContext();
        // Screen off, then on while the window is hidden; home becomes visible only afterwards,
        // and the tick that follows must still update the digits.
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // the launcher's window is not visible when the screen comes on (Robolectric shows it GONE)
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        phone.idle();
        // Dispatched from the root so every view below it, the widget included, hears that the
        // window is now visible.
        widget.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);

        setDefault(zoneAtHour(16));
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        phone.idle();
        assertEquals(6, digit(widget.hourOnes));
    }

    @Test
    public void twelveHourClocksShowMidnightAsTwelveAndTwentyFourHourClocksLeaveTheTensEmpty() {
        hourFormat("12");
        // Midnight in 12-hour format shows 12: tens 1, ones 2.
        setDefault(zoneAtHour(0));
        ClockWidgetView widget = placeClock();
        assertEquals(1, digit(widget.hourTens));
        assertEquals(2, digit(widget.hourOnes));

        hourFormat("24");
        // Nothing announces the setting change, so an update is run by hand to read it again.
        new ClockUpdateRunnable(widget).run();
        // In 24-hour format hour 0 leaves the tens image empty rather than showing 0.
        assertNull(widget.hourTens.getDrawable());
        assertEquals(0, digit(widget.hourOnes));

        // no clock app: a tap starts nothing
        widget.findViewById(R.id.clock_digits).performClick();
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
    }

    private static void assertShowsToday(TextView date) {
        // The expected text uses the same pattern in the default zone at the time of the check:
        // day name, month name and day number.
        assertEquals(DateFormat.format("EEE, MMM d", System.currentTimeMillis()).toString(), date.getText().toString());
    }
}
