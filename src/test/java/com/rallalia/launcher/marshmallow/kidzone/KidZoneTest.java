/*
 * Robolectric tests of the kid zone: its app-picking settings screen, the limits screen, the grid
 * activity, the service that watches the app in front, and the pattern dialogs that guard leaving
 * and settings. Each test installs fake apps through the shared fixture and writes the "Kids_Zone"
 * preferences. It then fakes the task in front through the ActivityManager shadow and drives the
 * service and activity through Robolectric controllers. Time only passes when a test idles the
 * paused main looper. Results are read from recorded activity and service starts, broadcasts,
 * toasts, dialogs and the static isAllowed check on the service.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.kidzone.KidZoneService.isAllowed;
import static java.time.Duration.ofMinutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.locker.LockPatternView;
import com.rallalia.launcher.marshmallow.launcher.locker.PatternPad;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.SettingScreensTest;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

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

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KidZoneTest {
    /**
     * Broadcast actions the tests look for: the time-up one is sent when the limit runs out, and
     * sending the setting one keeps the monitor from bringing the kid zone back.
     */
    private static final String ACTION_TIMES_UP = "com.rallalia.launcher.marshmallow.kidszone.ACTION_TIMES_UP";
    private static final String ACTION_TEMPLE_SETTING = "com.rallalia.launcher.marshmallow.kidszone.ACTION_TEMPLE_SETTING";
    /**
     * Its shadow records every activity start, service start and broadcast for the whole test, so
     * the helpers below read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final HomeScreenFixture phone = new HomeScreenFixture();

    @Before
    public void setUp() {
        // Paint is the only allowed app at the start of each test, while Mail is installed but not
        // allowed, which gives the monitor tests an app to push back from.
        phone.installApp("com.example.paint", "Paint");
        phone.installMail();
        // The list holds package names, each ending with a semicolon, the same form the settings
        // screen writes back when it pauses.
        SettingsPrefs.setKidzoneAppsString(app, "com.example.paint;");
        // Marks the first-run notice as already seen, so openZone shows no notice dialog that
        // getLatestDialog would pick instead of the pattern pad.
        app.getSharedPreferences("Kids_Zone", 0).edit().putBoolean("key_first_running", false).commit();
    }

    /** The package the monitor sees in front. */
    private void timeLimit(String minutes) {
        // The limit is stored as a string of minutes: "0" means no limit, and when nothing is
        // stored the service counts 30 minutes.
        app.getSharedPreferences("Kids_Zone", 0).edit().putString("config_time", minutes).commit();
    }

    private void inFront(String packageName) {
        // Replaces the whole task list with one task topped by the package's MainActivity; the
        // service only sees it on its next check, so the tests idle after calling this.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static ActivityController<KidZoneActivity> openZone() {
        // setup runs create, start, postCreate, resume and visible, leaving the activity showing.
        return buildActivity(KidZoneActivity.class).setup();
    }

    private ServiceController<KidZoneService> startService() {
        // Start id 1 is the first start; tests that send later starts use 2 and 3, as a service
        // started again would get.
        ServiceController<KidZoneService> service = Robolectric.buildService(KidZoneService.class).create().startCommand(0, 1);
        // Runs the check the start posts, so the first look at the app in front has happened
        // before the test goes on.
        idle();
        return service;
    }

    private static void idleFor(Duration duration) {
        // Moves the looper clock forward and runs every delayed message due within that span, so a
        // one-minute limit fires inside ofMinutes(1).
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /** Draws on the pattern pad of the dialog shown last. */
    private static void drawOnPad(int... dots) {
        // The click posts the dialog; idling first makes sure it is the latest dialog when it is
        // fetched.
        idle();
        Dialog pad = getLatestDialog();
        // Draws the dots in the given order; a pattern saved as "1235" matches draw(1, 2, 3, 5),
        // and any other order counts as wrong.
        PatternPad.draw((LockPatternView) pad.findViewById(R.id.lock_patter_view), dots);
    }

    private boolean broadcastSent(String action) {
        // The shadow keeps every broadcast since the test began, so one sent earlier still makes
        // this true later.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Runs only the messages due now; delayed ones wait for idleFor.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void settingsKeepTheTickedAppsAndOpenTheLimits() {
        // an allowed app turned off is not listed, and stays allowed
        phone.installMaps();
        // Maps' only launcher activity is disabled, so it gets no row, yet it stays in the saved
        // list after the screen pauses.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.example.maps", "com.example.maps.MainActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        SettingsPrefs.setKidzoneAppsString(app, "com.example.maps;com.example.mail;");
        // Mail's second launcher activity: one row for the app, as the kid zone allows whole apps
        phone.addLauncherActivity(new ComponentName("com.example.mail", "com.example.mail.Compose"), null);
        ActivityController<KidzoneSettingActivity> controller = buildActivity(KidzoneSettingActivity.class).setup();
        KidzoneSettingActivity settings = controller.get();
        // The pager's first child is the app list and the second is the page that opens the
        // limits.
        ListView list = (ListView) settings.viewPager.getChildAt(0);
        assertEquals(2, list.getCount());
        assertEquals("Paint", ((AppEntry) list.getItemAtPosition(0)).label);
        // Paint is not in the list set above, so this tap ticks it, while the next tap clears
        // Mail's tick.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0); // Mail unticked

        settings.findViewById(R.id.kidzone_tab_config).performClick();
        assertEquals(1, settings.currentPage);
        settings.viewPager.getChildAt(1).performClick();
        assertEquals(KidzoneConfigActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Pausing writes the ticks back: Maps kept though unlisted, Paint added, Mail dropped.
        controller.pause();
        assertEquals("com.example.maps;com.example.paint;", SettingsPrefs.getKidzoneAppsString(app));
    }

    @Test
    public void limitsAreStoredAndTheConnectionsFollow() {
        KidzoneConfigActivity config = buildActivity(KidzoneConfigActivity.class).setup().get();
        Preference time = config.findPreference("config_time");
        // The listeners are called directly with the values a pick would pass, without going
        // through the preference dialogs.
        time.getOnPreferenceChangeListener().onPreferenceChange(time, "15");
        Preference internet = config.findPreference("config_internet");
        // Internet "0" turns Wi-Fi off at once, as the check below shows.
        internet.getOnPreferenceChangeListener().onPreferenceChange(internet, "0");
        CheckBoxPreference airplane = (CheckBoxPreference) config.findPreference("air_plane_mode");
        airplane.setChecked(true);
        // The checkbox is set before the click listener runs, as a tap would leave it; the
        // listener answers with the toast checked below.
        airplane.getOnPreferenceClickListener().onPreferenceClick(airplane);

        assertEquals("15", app.getSharedPreferences("Kids_Zone", 0).getString("config_time", null));
        assertEquals("0", app.getSharedPreferences("Kids_Zone", 0).getString("config_internet", null));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.airplane_mode_disable_before_17), getTextOfLatestToast());
        // Wi-Fi only: on when picked, and on again when the kid zone starts
        internet.getOnPreferenceChangeListener().onPreferenceChange(internet, "2");
        assertTrue(wifi.isWifiEnabled());
        // Wi-Fi is turned off by hand so that starting the service has to turn it on again for the
        // "2" setting.
        wifi.setWifiEnabled(false);
        // The app's own package is in front, so the monitor has no app to push back from.
        inFront(app.getPackageName());
        ServiceController<KidZoneService> zone = startService();
        assertTrue(wifi.isWifiEnabled());
        zone.destroy();
    }

    @Test
    public void aKidZoneStartedAgainAfterItsProcessEndedGivesBackTheWifiWhenLeft() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        app.getSharedPreferences("Kids_Zone", 0).edit().putString("config_internet", "0").commit();
        inFront(app.getPackageName());
        // A second start, with id 2, stands for the kid zone's screen coming back; with internet
        // set to "0" it turns Wi-Fi off.
        startService().startCommand(0, 2); // the kid zone's screen in front again
        assertFalse(wifi.isWifiEnabled());
        // the process ends; Android starts the service again with no intent
        ServiceController<KidZoneService> restarted = Robolectric.buildService(KidZoneService.class).create();
        // A null intent with START_FLAG_RETRY is what Android passes when it restarts a service
        // after its process ended.
        restarted.get().onStartCommand(null, android.app.Service.START_FLAG_RETRY, 2);
        idle();
        restarted.destroy();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void kidZoneShowsOnlyTheAllowedAppsAndStartsThem() {
        // Cleared so the later service check sees only the start caused by tapping an app.
        shadowOf(app).clearStartedServices();
        ActivityController<KidZoneActivity> controller = openZone();
        KidZoneActivity zone = controller.get();
        GridView grid = (GridView) zone.findViewById(R.id.kidzone_apps);
        inFront(app.getPackageName());
        ServiceController<KidZoneService> service = startService();

        assertEquals(1, grid.getCount());
        // Paint updated to a new name while the child was in it: the grid shows the new one on return
        controller.pause();
        // addActivityIfNotPresent hands back the stored ActivityInfo, and setting its label
        // renames Paint while the activity is paused.
        phone.packages().addActivityIfNotPresent(new ComponentName("com.example.paint", "com.example.paint.MainActivity"))
                .nonLocalizedLabel = "Paint Pro";
        // Resuming reloads the apps, so the cell shows the new label.
        controller.resume();
        assertEquals("Paint Pro", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        // at the launcher's icon size on a dense screen
        TextView cell = (TextView) grid.getAdapter().getView(0, null, grid);
        // Index 1 of the compound drawables is the top one, and its width must equal app_icon_size
        // in pixels at xxhdpi.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.app_icon_size), cell.getCompoundDrawables()[1].getBounds().width());
        // The first tap is made while the fixture refuses starts; the next tap still starts Paint,
        // so a failed start leaves the grid usable.
        phone.refusingStarts(() -> grid.performItemClick(null, 0, 0));
        grid.performItemClick(null, 0, 0);
        assertEquals("com.example.paint", shadowOf(zone).getNextStartedActivity().getComponent().getPackageName());
        // Tapping an app also starts the monitoring service.
        assertEquals(KidZoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // uninstalled while the kid zone is open: a tap leaves it out of the grid
        phone.packages().deletePackage("com.example.paint");
        // With checkActivities on, a start whose intent no longer resolves throws, so the tap on
        // the deleted Paint fails and the grid drops it.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals(0, grid.getCount());
        service.destroy();
    }

    @Test
    public void theAllowedAppsShowInTheOrderOfTheirNames() {
        // The labels differ from the package names, so the grid order comes from labels and not
        // packages.
        phone.installApp("com.example.aquarium", "Zoo");
        phone.installApp("com.example.zeichnen", "eBay");
        SettingsPrefs.setKidzoneAppsString(app, "com.example.aquarium;com.example.paint;com.example.zeichnen;");
        KidZoneActivity zone = openZone().get();
        GridView grid = (GridView) zone.findViewById(R.id.kidzone_apps);
        java.util.List<String> labels = new java.util.ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        // "eBay" comes before "Paint" and "Zoo", so case is ignored; a case-sensitive order would
        // put "eBay" last, since 'e' sorts after 'Z'.
        assertEquals(java.util.Arrays.asList("eBay", "Paint", "Zoo"), labels);
    }

    @Test
    public void monitorBringsTheKidZoneBackOverAppsThatAreNotAllowed() {
        inFront("com.example.paint");
        ServiceController<KidZoneService> service = startService();
        // Paint is allowed, so the first check starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(broadcastSent("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_ACTIVITY"));

        inFront("com.example.mail");
        // 200 ms of looper time is enough for the monitor to check again and relaunch the kid zone
        // over Mail.
        idleFor(Duration.ofMillis(200));
        assertEquals(KidZoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back from the allowed app to this app's home screen: the kid zone comes back too.
        inFront("com.example.paint");
        idleFor(Duration.ofMillis(200));
        // The kid zone is relaunched here even though the package in front is this app's own.
        inFront(app.getPackageName());
        idleFor(Duration.ofMillis(200));
        assertEquals(KidZoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The settings pause the monitor.
        app.sendBroadcast(new Intent(ACTION_TEMPLE_SETTING));
        inFront("com.example.mail");
        idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }

    @Test
    public void whenTheTimeIsUpOnlyTheKidZoneRemainsAndItsScreenLocks() {
        timeLimit("1");
        ActivityController<KidZoneActivity> controller = openZone();
        inFront(app.getPackageName());
        ServiceController<KidZoneService> service = startService();

        // With the limit "1", a minute of looper time runs it out.
        idleFor(ofMinutes(1));

        assertFalse(isAllowed("com.example.paint"));
        // Once the time is up, the app's own package is the only one shown allowed.
        assertTrue(isAllowed(app.getPackageName()));
        assertEquals(View.VISIBLE, controller.get().lockOverlay.getVisibility());
        // turning the phone keeps it locked
        assertEquals(View.VISIBLE, controller.recreate().get().lockOverlay.getVisibility());
        // an app then ticked in the launcher settings (the menu opens them) is not allowed
        SettingScreensTest.chooseApps(buildActivity(CommonSecurityAndPrivacyPrefActivity.class).setup().get(), "pref_common_set_hidden_apps_for_guest_mode", "-x", 0);
        assertFalse(isAllowed("com.example.mail"));
        // its start on a resume under the cover, then the apps given back by its settings get a whole limit
        service.startCommand(0, 2);
        idleFor(Duration.ofSeconds(30));
        // Coming back from the settings and starting the service again grants a fresh limit. If
        // the limit had counted from the start before, the 30 and 45 seconds would make 75, past
        // the 60-second limit, and Paint would be blocked.
        controller.get().onSettingsOpened();
        controller.pause().resume();
        service.startCommand(0, 3);
        idleFor(Duration.ofSeconds(45));
        assertTrue(isAllowed("com.example.paint"));
        service.destroy();
        // ended by the launcher's guest-mode exit, the kid zone entered again starts uncovered
        controller.pause().newIntent(new Intent()).resume();
        assertEquals(View.GONE, controller.get().lockOverlay.getVisibility());
        // brought back by Back instead, as it was or made again after a turn, it ends
        assertTrue(controller.pause().stop().restart().start().resume().get().isFinishing());
        assertTrue(controller.pause().stop().recreate().get().isFinishing());
    }

    @Test
    public void theTimeRunningOutWhileAnAppIsPlayedCoversTheKidZoneMadeAgainOnItsReturn() {
        timeLimit("1");
        ActivityController<KidZoneActivity> controller = openZone();
        inFront(app.getPackageName());
        ServiceController<KidZoneService> service = startService();
        // Paint played (the kid zone stopped, its state saved), the phone turned meanwhile
        android.os.Bundle saved = new android.os.Bundle();
        // The state is saved before the minute runs out, so the cover seen later cannot come from
        // the bundle.
        controller.pause().saveInstanceState(saved).stop();
        inFront("com.example.paint");

        idleFor(ofMinutes(1));

        // the kid zone called back is made again from the state saved before the time ran out
        controller.destroy();
        // Rebuilt from the early bundle, the screen is still covered because the time ran out
        // while Paint was in front.
        KidZoneActivity zone = buildActivity(KidZoneActivity.class)
                .create(saved).start().restoreInstanceState(saved).resume().visible().get();
        assertEquals(View.VISIBLE, zone.lockOverlay.getVisibility());
        // so too after Android ended the process, whose service comes back later
        KidZoneService.allowedPackages.clear();
        assertFalse(buildActivity(KidZoneActivity.class).create(saved).start().restoreInstanceState(saved).resume().get().isFinishing());
        service.destroy();
    }

    @Test
    public void aSessionLeftBeforeItsLimitLeavesTheNextOneItsWholeTime() {
        inFront(app.getPackageName());
        ServiceController<KidZoneService> first = startService();
        // The first session ends after 20 of its 30 minutes.
        idleFor(ofMinutes(20));
        first.destroy();

        ServiceController<KidZoneService> second = startService();
        // 11 more minutes would pass 30 in all if the first session's time counted, so Paint still
        // allowed shows the count started afresh.
        idleFor(ofMinutes(11));
        assertTrue(isAllowed("com.example.paint"));
        assertFalse(broadcastSent(ACTION_TIMES_UP));
        // 11 plus 19 makes the full 30 minutes of the second session, and only then is time-up
        // sent.
        idleFor(ofMinutes(19));
        assertTrue("a limit never chosen is the list's 30 minutes", broadcastSent(ACTION_TIMES_UP));
        second.destroy();
    }

    @Test
    public void withNoLimitTheTimeNeverRunsOutUntilALimitIsPicked() {
        timeLimit("0");
        inFront(app.getPackageName());
        ServiceController<KidZoneService> service = startService();

        // Three hours with the limit "0" never sends time-up.
        idleFor(Duration.ofHours(3));

        assertTrue(isAllowed("com.example.paint"));
        assertFalse(broadcastSent(ACTION_TIMES_UP));
        // a limit picked in the kid zone's settings counts from the return to it
        timeLimit("15");
        // The limit picked meanwhile is only read on this new start, and its 15 minutes count from
        // here.
        service.startCommand(0, 2);
        idleFor(ofMinutes(15));
        assertTrue(broadcastSent(ACTION_TIMES_UP));
        service.destroy();
    }

    @Test
    public void leavingTakesThePatternAndAWrongOneKeepsTheKidZone() {
        SettingsPrefs.setLockPattern(app, "1235");
        KidZoneActivity zone = openZone().get();

        zone.findViewById(R.id.kidzone_exit).performClick();
        // The last dot differs from the saved pattern, so the zone stays and no service is
        // stopped.
        drawOnPad(1, 2, 3, 6);
        assertEquals(app.getString(R.string.unlock_failure), getTextOfLatestToast());
        assertFalse(zone.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());

        zone.findViewById(R.id.kidzone_exit).performClick();
        drawOnPad(1, 2, 3, 5);
        // The right pattern stops the service and sends the finish broadcast.
        assertEquals(KidZoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(broadcastSent("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_FINISH"));
    }

    @Test
    public void settingsAndTheLockedScreenOpenWithThePattern() {
        SettingsPrefs.setLockPattern(app, "1235");
        ActivityController<KidZoneActivity> controller = openZone();
        KidZoneActivity zone = controller.get();
        inFront(app.getPackageName());
        ServiceController<KidZoneService> service = startService();
        // The cover is shown by hand instead of waiting for a limit.
        zone.lockOverlay.setVisibility(View.VISIBLE);
        // Back keeps the locked screen
        zone.onBackPressed();
        assertFalse(zone.isFinishing());
        // and a wrong pattern
        zone.findViewById(R.id.kidzone_unlock).performClick();
        drawOnPad(1, 2, 3, 6);
        assertEquals(app.getString(R.string.unlock_failure), getTextOfLatestToast());
        assertEquals(View.VISIBLE, zone.lockOverlay.getVisibility());

        zone.findViewById(R.id.kidzone_unlock).performClick();
        drawOnPad(1, 2, 3, 5);
        assertEquals(View.GONE, zone.lockOverlay.getVisibility());

        zone.findViewById(R.id.kidzone_settings).performClick();
        Dialog first = getLatestDialog();
        // A second tap closes the first pad, so only one pattern dialog is open when the pattern
        // is drawn.
        zone.findViewById(R.id.kidzone_settings).performClick(); // a double tap
        assertFalse(first.isShowing());
        drawOnPad(1, 2, 3, 5);
        // The settings broadcast goes out before the screen opens, which keeps the monitor from
        // pushing the settings away.
        assertTrue(broadcastSent(ACTION_TEMPLE_SETTING));
        // The settings start is delayed, so a second of looper time has to pass before it shows.
        idleFor(Duration.ofSeconds(1));
        Intent settings = shadowOf(zone).getNextStartedActivity();
        assertEquals(KidzoneSettingActivity.class.getName(), settings.getComponent().getClassName());
        // with no pattern a double tap starts the screen twice: the second start reaches the one on top
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, settings.resolveActivityInfo(app.getPackageManager(), 0).launchMode);

        // Back from the settings with Mail ticked, the phone turned meanwhile: Mail is in the grid
        // and may be in front.
        controller.pause().stop();
        SettingsPrefs.setKidzoneAppsString(app, "com.example.paint;com.example.mail;");
        zone = controller.recreate().get();
        assertEquals(2, ((GridView) zone.findViewById(R.id.kidzone_apps)).getCount());
        // Reloading the list on return also allows Mail for the monitor.
        assertTrue(isAllowed("com.example.mail"));
        service.destroy();
    }

    @Test
    public void aKeyboardDoesNotReachTheAppsBehindTheTimeUpCover() {
        ActivityController<KidZoneActivity> controller = openZone();
        KidZoneActivity zone = controller.get();
        zone.lockOverlay.setVisibility(View.VISIBLE);

        // Down reaches the grid under the cover; Center would start the app it selects
        HomeScreenFixture.pressKeys(controller, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

        assertNull(shadowOf(zone).getNextStartedActivity());
    }

    @Test
    public void aWrongPatternForTheSettingsOpensNothingAndSaysSo() {
        SettingsPrefs.setLockPattern(app, "1235");
        KidZoneActivity zone = openZone().get();

        zone.findViewById(R.id.kidzone_settings).performClick();
        drawOnPad(1, 2, 3, 6);
        // A second passes, so a delayed settings start would have shown if the pattern had opened
        // anything.
        idleFor(Duration.ofSeconds(1));

        assertEquals(app.getString(R.string.unlock_failure), getTextOfLatestToast());
        assertFalse(broadcastSent(ACTION_TEMPLE_SETTING));
        assertNull(shadowOf(zone).getNextStartedActivity());
    }

    @Test
    public void aKidZoneScreenMadeAfterTheTimeRanOutIsCovered() {
        // the child left the kid zone's screen with Back and runs Paint from the desktop
        timeLimit("1");
        ActivityController<KidZoneActivity> first = openZone();
        inFront(app.getPackageName());
        ServiceController<KidZoneService> service = startService();
        // Back leaves the kid zone's screen, and the activity is then destroyed, so no screen is
        // left to cover.
        first.get().onBackPressed();
        first.pause().stop().destroy();
        inFront("com.example.paint");
        idleFor(Duration.ofMillis(200));
        // Clears the starts made so far, so the next one read is the start caused by the time
        // running out.
        shadowOf(app).clearNextStartedActivities();

        idleFor(ofMinutes(1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(KidZoneActivity.class.getName(), back.getComponent().getClassName());
        // Built from the intent that start used, the new screen is covered from the outset.
        KidZoneActivity zone = buildActivity(KidZoneActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, zone.lockOverlay.getVisibility());
        service.destroy();
    }

    @Test
    public void theFirstKidZoneShowsItsNoticeUntilItIsClosed() {
        app.getSharedPreferences("Kids_Zone", 0).edit().putBoolean("key_first_running", true).commit();
        openZone();
        Dialog notice = getLatestDialog();
        notice.findViewById(R.id.kidzone_notice_ok).performClick();
        // Tapping OK closes the notice and records it, so the next openZone shows no new dialog.
        assertFalse(notice.isShowing());

        KidZoneActivity zone = openZone().get();
        // The latest dialog is still the closed notice, so opening again showed none.
        assertEquals(notice, getLatestDialog());
        // one closed by Back shows no more either
        app.getSharedPreferences("Kids_Zone", 0).edit().putBoolean("key_first_running", true).commit();
        openZone();
        notice = getLatestDialog();
        // Cancel stands for Back, which also records the notice as seen.
        notice.cancel();
        idle();
        openZone();
        assertEquals(notice, getLatestDialog());
        // with no pattern set, the exit asks for none, and the notice promised none
        zone.findViewById(R.id.kidzone_exit).performClick();
        assertTrue(zone.isFinishing());
        // The notice text is read as the first child of the layout holding its OK button.
        assertEquals("The kid zone shows only the apps you allow. Once a lock pattern is set, its settings and its exit ask for it.",
                ((TextView) ((ViewGroup) notice.findViewById(R.id.kidzone_notice_ok).getParent()).getChildAt(0)).getText().toString());
    }

    @Test
    public void theMenusUnlockTakesThePatternAndUncoversTheScreen() {
        SettingsPrefs.setLockPattern(app, "1235");
        KidZoneActivity zone = openZone().get();
        zone.lockOverlay.setVisibility(View.VISIBLE);

        zone.findViewById(R.id.kidzone_menu).performClick();
        Dialog first = getLatestDialog();
        // A second tap on the menu closes the first menu, so one menu stays open.
        zone.findViewById(R.id.kidzone_menu).performClick(); // a double tap
        assertFalse(first.isShowing());
        // The unlock item opens the pattern pad, and the right pattern removes the cover.
        getLatestDialog().findViewById(R.id.kidzone_menu_unlock).performClick();
        drawOnPad(1, 2, 3, 5);
        assertEquals(View.GONE, zone.lockOverlay.getVisibility());
    }

    @Test
    public void theMenusLauncherSettingsOpenThemAndLeaveTheKidZoneScreen() {
        KidZoneActivity zone = openZone().get();

        zone.findViewById(R.id.kidzone_menu).performClick();
        getLatestDialog().findViewById(R.id.kidzone_menu_launcher_settings).performClick();
        // The menu opens the launcher's own settings and finishes the kid zone screen.
        assertEquals("com.rallalia.launcher.marshmallow.launcher.LauncherSetting", shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(zone.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h220dp", fontScale = 2) // half of a 320 dp phone in split screen, largest font
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inHalfASmallPhoneTheWholeGridShowsAndAPatternFromItsBottomRowLeavesTheKidZone() {
        SettingsPrefs.setLockPattern(app, "8741");
        KidZoneActivity zone = openZone().get();
        zone.findViewById(R.id.kidzone_exit).performClick();
        idle();
        // At this size and font scale, the pad has to fit whole once scrolled to, or its lowest
        // dots could not be reached.
        assertTrue(HomeScreenFixture.showsWholeWhenScrolledTo(getLatestDialog().findViewById(R.id.lock_patter_view)));
        // "8741" is drawn as 8, 7, 4, 1, and the right pattern finishes the kid zone.
        drawOnPad(8, 7, 4, 1);
        assertTrue(zone.isFinishing());
    }
}
