/*
 * Robolectric tests that drive the home screen's sliding tools menu with real touch events, clicks
 * and shadowed system services, then check the menu state, started activities, toasts, window
 * attributes and system settings. Most tests enable the sidebar preference and switch AsyncTasks
 * to run inline before starting the launcher through the fixture rule, so each container is built
 * and its background work finishes inside the test. Containers are reached by index in the fixed
 * order that one test asserts: shortcuts, torch, tool grid, cleanup, recent apps, favourites,
 * sidebar settings. Swipes are down, two moves and up, followed by a second of main-looper time so
 * the menu settles before its state is read. System state such as free memory, usage stats or
 * telephony is set on shadows before the menu opens or before the tap that reads it.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static com.rallalia.launcher.marshmallow.launcher.LauncherServiceTest.fingers;
import static java.time.Duration.ofMillis;
import static java.time.Duration.ofSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherBroadcastsTest;
import com.rallalia.launcher.marshmallow.launcher.LauncherServiceTest;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.SidebarInlauncherAndEverywherePrefActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.loscreenshot.LOScreenShotActivity;
import com.rallalia.launcher.marshmallow.slidingmenu.lib.SlidingMenu;
import com.rallalia.launcher.marshmallow.switchwidget.SwitchWidgetViewTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sliding tools menu behind the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolsListFragmentTest {
    /**
     * Fixture rule that owns the launcher's activity controller, the shadow package manager and
     * the app-installing helpers every test here goes through.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    /**
     * Robolectric application used as the context for preferences and system services; its shadow
     * records started activities and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts the sidebar fragment and returns its container at the index, so 1 gives the torch row
     * and 2 the tool grid. With the sidebar off, sidebarFragment is null and the field access
     * throws NullPointerException.
     */
    private static Object container(Launcher launcher, int index) {
        return ((ToolsListFragment) launcher.sidebarFragment).containers.get(index);
    }

    /**
     * Makes AsyncTasks run on the calling thread, then writes the sidebar flag with commit rather
     * than apply so it is stored before the launcher starts and reads it; reversing the order
     * would start the launcher without the menu.
     */
    private Launcher startWithMenu() {
        overrideExecutor(Runnable::run);
        getDefaultSharedPreferences(app).edit().putBoolean("pref_sidebar_enabled", true).commit();
        return phone.startLauncher();
    }

    /**
     * Advances the paused main looper's clock by 1000 ms, running every delayed task due in that
     * span, such as the menu's slide and any close posted after a tool opens.
     */
    private static void idleSecond() {
        shadowOf(getMainLooper()).idleFor(ofMillis(1000));
    }

    /**
     * Same start as startWithMenu, returning the fragment rather than the launcher.
     */
    private ToolsListFragment startTools() {
        return (ToolsListFragment) startWithMenu().sidebarFragment;
    }

    /**
     * Runs only the main-looper tasks already due, without moving the clock, e.g. delivering
     * broadcasts sent just before.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theTorchLitInTheMenuGoesOutWhenTheMenuIsTurnedOff() throws Exception {
        // The flash feature and camera permission are set before the launcher starts so the torch
        // row is built able to open the camera.
        phone.packages().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Launcher launcher = startWithMenu();
        FlashlightContainerView torch = (FlashlightContainerView) container(launcher, 1);
        torch.findViewById(R.id.tab_flashlight).performClick();
        assertTrue(SettingsPrefs.isFlashlightOn(app));

        // the menu turned off in the settings: the home screen is built again when it comes back
        phone.controller.pause();
        // Committed while paused so the preference is stored before resume; the settings-changed
        // flag is what makes the launcher rebuild on resume.
        getDefaultSharedPreferences(app).edit().putBoolean("pref_sidebar_enabled", false).commit();
        com.rallalia.launcher.marshmallow.launcher.LauncherSetting.setSettingsChanged(true);
        phone.controller.resume();
        // Lets the rebuild posted on resume run before the camera fields are read.
        phone.idle();

        // the old row let its camera go, and none is left to light the torch again
        java.lang.reflect.Field camera = FlashlightContainerView.class.getDeclaredField("camera");
        // The camera is a private field, read by reflection on both the old row and any row in the
        // rebuilt window.
        camera.setAccessible(true);
        assertNull(camera.get(torch));
        // With the sidebar now off the search may find no rows, in which case the loop asserts
        // nothing and only the old row's check counts.
        for (View row : com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.find(phone.controller.get().getWindow().getDecorView(), FlashlightContainerView.class)) {
            assertNull(camera.get(row));
        }
    }

    /**
     * Drags along y 200 from `from` to `to` in 20 ms of event time (moves at 10 and 20 ms, the
     * second at the end point), lifts at 30 ms, then idles a second. For an opening swipe on a 480
     * px wide menu, from 476 to 40 covers 436 px in those 20 ms.
     */
    private static void swipe(SlidingMenu menu, float from, float to) {
        menu.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, from, 200, 0));
        menu.dispatchTouchEvent(obtain(0, 10, ACTION_MOVE, (from + to) / 2, 200, 0));
        menu.dispatchTouchEvent(obtain(0, 20, ACTION_MOVE, to, 200, 0));
        menu.dispatchTouchEvent(obtain(0, 30, ACTION_UP, to, 200, 0));
        idleSecond();
    }

    /** A swipe in from the right edge, which slides the menu out. */
    private static void swipeOpen(SlidingMenu menu) {
        // Starts 4 px inside the right edge and ends at x 40, so the drag spans nearly the whole
        // menu width.
        swipe(menu, menu.getWidth() - 4, 40);
    }

    @Test
    public void aSwipeFromTheRightEdgeSlidesOutTheMenuWhoseSettingsAndToolsActAndCloseIt() {
        // mobile data on, the traffic on Wi-Fi: the mobile network is not connected
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Points the default data subscription's lookup back at this same manager so the
        // data-enabled flag set next is what a per-subscription query returns.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setDataEnabled(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile marked disconnected while data stays enabled, so a selected data toggle can only
        // come from the data setting, not from connectivity.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        ToolsListFragment tools = (ToolsListFragment) launcher.sidebarFragment;

        swipeOpen(menu);
        assertTrue(menu.isMenuShowing());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set to normal before the broadcasts so the toggle, refreshed on them,
        // starts selected.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        QuickSettingsContainerView quickSettings = ((ShortcutContainerView) tools.containers.get(0)).quickSettings;
        // The ringer toggle follows the ringer, not the network.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the two broadcasts queued on the main looper.
        idle();
        assertTrue(quickSettings.ringerToggle.isSelected());
        // and the data toggle the data setting
        assertTrue(quickSettings.dataToggle.isSelected());
        // One click moves normal to vibrate, and the toggle shows selected only for normal.
        quickSettings.ringerToggle.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(quickSettings.ringerToggle.isSelected());
        // A long press opens the sound settings and leaves the ringer as it is.
        long down = android.os.SystemClock.uptimeMillis();
        // The down lands at (2, 2) in the toggle's own coordinates; the up below reuses the same
        // down time so both belong to one gesture.
        quickSettings.ringerToggle.dispatchTouchEvent(obtain(down, down, ACTION_DOWN, 2, 2, 0));
        // Waits 500 ms past the long-press timeout so the long-press callback fires before the
        // finger lifts; a plain click would change the ringer instead.
        shadowOf(getMainLooper()).idleFor(ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 500));
        quickSettings.ringerToggle.dispatchTouchEvent(obtain(down, android.os.SystemClock.uptimeMillis(), ACTION_UP, 2, 2, 0));
        idle();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // The grid's item ids 101 to 106 line up with positions 0 to 5, so position 2 carries id
        // 103, the screenshot tool.
        LOtoolsContainerView grid = (LOtoolsContainerView) tools.containers.get(2);
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106), grid.itemIds);
        grid.onItemClick(null, null, 2, 103);
        assertEquals(LOScreenShotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Starting a tool posts the menu's close; the second of looper time lets it finish sliding
        // shut.
        idleSecond();
        assertFalse(menu.isMenuShowing());
        // a flick short of its half opens it too; Back and Home close it
        swipe(menu, menu.getWidth() - 4, menu.getWidth() - 124);
        assertTrue(menu.isMenuShowing());
        launcher.onBackPressed();
        idleSecond();
        assertFalse(menu.isMenuShowing());
        swipeOpen(menu);
        // A Home intent delivered to the running launcher through newIntent, as pressing Home
        // would.
        phone.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        idleSecond();
        assertFalse(menu.isMenuShowing());
        // and the toolbar's All apps, from the shade pulled over it
        swipeOpen(menu);
        // The extra is read from the intent by the launcher; no action or category is needed for
        // the menu to close.
        phone.controller.newIntent(new Intent().putExtra("EXTRA_IS_START_ALL_APPS", true));
        idleSecond();
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void theSwipeFromTheRightEdgeIsTheMenusUnderGestureNavigation() {
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        // a phone with gesture navigation takes a swipe in from its edge (24 dp at its default
        // setting) as Back, but where the window keeps it from the system
        int backZone = (int) (24 * app.getResources().getDisplayMetrics().density);
        boolean kept = false;
        // Any one rect may satisfy both checks; with no rects at all kept stays false and the test
        // fails.
        for (Rect rect : menu.getSystemGestureExclusionRects()) {
            kept |= rect.contains(menu.getWidth() - 1, 200) && rect.left <= menu.getWidth() - backZone;
        }
        assertTrue(kept);
    }

    @Test
    public void theToolsBatterySaverAndKidZoneOpenTheirScreens() {
        LOtoolsContainerView grid = openTools();
        // Position 1 with id 102 and position 4 with id 105, matching the id order asserted in the
        // swipe test.
        grid.onItemClick(null, null, 1, 102);
        assertEquals(com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.BatterySaverActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        grid.onItemClick(null, null, 4, 105);
        assertEquals(com.rallalia.launcher.marshmallow.kidzone.KidZoneActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private LOtoolsContainerView openTools() {
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        swipeOpen(menu);
        // Clears whatever was started while opening so the next getNextStartedActivity returns
        // only what a tool launched.
        shadowOf(app).clearNextStartedActivities();
        return (LOtoolsContainerView) container(launcher, 2);
    }

    @Test
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onA320dpPhoneTheToggleAndShortcutNamesAreNotBrokenInsideAWord() {
        View menu = openTools().getRootView();
        // five to a row in a 264 dp menu: with side padding, or at 12 sp, they broke as "Brightnes / s" and "Calculato / r"
        for (String name : new String[]{"Brightness", "Calculator"}) {
            ArrayList<View> found = new ArrayList<View>();
            menu.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            // Only the first view holding the text is checked; the name doubles as the assertion
            // message.
            assertEquals(name, 1, ((TextView) found.get(0)).getLineCount());
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    public void onA320dpPhoneTheFifthFavouriteOfARowIsWhollyInTheMenu() {
        // Five favourites fill exactly one row, making the fifth cell the last one of that row.
        favourites(5);
        openTools();
        ToolsListFragment tools = (ToolsListFragment) phone.controller.get().sidebarFragment;
        // Selecting the last list position scrolls the favourites row into layout so its cells
        // have real bounds.
        tools.getListView().setSelection(tools.getListView().getCount() - 1);
        idle();
        View pager = tools.favoriteContainer.findViewById(R.id.pager);
        // five 56 dp cells in a 264 dp menu: the fifth was cut at its edge
        assertTrue(tools.favoriteContainer.pageView.getChildAt(4).getRight() <= pager.getWidth());
    }

    @Test
    public void theCleanerToolNotInstalledOpensItsStorePage() {
        openTools().onItemClick(null, null, 0, 101);
        Intent store = shadowOf(app).getNextStartedActivity();
        // The null check turns a missing launch into a plain assertion failure instead of a
        // NullPointerException.
        assertEquals("market://details?id=com.rallalia.launcher.marshmallow.cleaner", store == null ? null : store.getDataString());
    }

    @Test
    public void theMirrorToolOfAPhoneWithoutAFrontCameraSaysSo() {
        // No camera is set up in this test; position 3 with id 104 must start nothing and only
        // show the toast.
        openTools().onItemClick(null, null, 3, 104);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.lo_tools_no_anticheat), getTextOfLatestToast());
    }

    @Test
    public void theEdgeFingerLiftedWhileAnotherRestsLeavesTheMenuWhereItWasPulled() {
        // Four apps fill a desktop row, so column 3 of row 0 has an icon at the right side.
        phone.installApps("Mail", "Maps", "Music", "Notes");
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        // the edge touch lands on the right column's icon, which takes it until the drag is the menu's
        View notes = HomeScreenFixture.desktopView(launcher, 3, 0);
        int[] at = new int[2];
        int[] menuAt = new int[2];
        notes.getLocationInWindow(at);
        menu.getLocationInWindow(menuAt);
        // Both positions are made relative to the menu, then the x is placed 3 px inside the
        // icon's right edge and the y at its vertical centre.
        float edge = at[0] - menuAt[0] + notes.getWidth() - 3;
        float y = at[1] - menuAt[1] + notes.getHeight() / 2f;
        // Pointer index 1 shifted into the action's index bits: with ACTION_POINTER_DOWN 5 and
        // shift 8 this is 5 | 256 = 261.
        int secondDown = ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);
        // not pulled at all (and pulled a quarter) while a finger of the other hand rests at the left; the edge finger lifts first
        for (float to : new float[] {edge, edge - menu.getChildAt(0).getWidth() / 4f}) {
            // Events reuse down time 0 and times 0 to 20 ms, so each pass is a fresh gesture.
            menu.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, edge, y, 0));
            menu.dispatchTouchEvent(obtain(0, 10, ACTION_MOVE, (edge + to) / 2, y, 0));
            menu.dispatchTouchEvent(obtain(0, 20, ACTION_MOVE, to, y, 0));
            fingers(menu, secondDown, to, y, 40, y + 10);
            fingers(menu, ACTION_POINTER_UP, to, y, 40, y + 10);
            fingers(menu, ACTION_MOVE, 39, y + 10);
            fingers(menu, ACTION_MOVE, 38, y + 10);
            fingers(menu, ACTION_UP, 38, y + 10);
            idleSecond();
            // Checked inside the loop so both the unpulled and the quarter-pulled pass are
            // asserted.
            assertFalse(menu.isMenuShowing());
        }
    }

    @Test
    public void aFingerPutDownAgainAfterTheEdgeFingerLiftedDoesNotThrowTheMenuOpen() {
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        float edge = menu.getWidth() - 4;
        // A quarter of the menu view's width in from the edge; for a 264 px menu view this is 66
        // px, so `to` is edge minus 66.
        float to = edge - menu.getChildAt(0).getWidth() / 4f;
        float y = 200;
        // pulled a quarter, a second finger rests at the edge, the pulling finger lifts and comes down again at the left
        menu.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, edge, y, 0));
        menu.dispatchTouchEvent(obtain(0, 10, ACTION_MOVE, (edge + to) / 2, y, 0));
        menu.dispatchTouchEvent(obtain(0, 20, ACTION_MOVE, to, y, 0));
        // The second finger lands at index 1, at the edge and 10 px lower.
        fingers(menu, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), to, y, edge, y + 10);
        // No index bits, so index 0, the pulling finger, lifts and the edge finger is left alone.
        fingers(menu, ACTION_POINTER_UP, to, y, edge, y + 10);
        fingers(menu, ACTION_MOVE, edge, y + 10);
        // it takes the free id 0, index 0
        fingers(menu, ACTION_POINTER_DOWN, 40, y, edge, y + 10);
        fingers(menu, ACTION_MOVE, 40, y, edge, y + 10);
        // Index 1 is now the resting edge finger, which lifts before the last finger's up.
        fingers(menu, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 40, y, edge, y + 10);
        fingers(menu, ACTION_UP, 40, y);
        idleSecond();
        // A new finger coming down must not count as the old pull continuing.
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void aToolTappedWhileTheMenuSlidesOpensNothing() {
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        LOtoolsContainerView grid = (LOtoolsContainerView) container(launcher, 2);
        float edge = menu.getWidth() - 4;
        menu.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, edge, 200, 0));
        // Half the width dragged, with no up yet, so the menu is still moving when the tool is
        // tapped.
        menu.dispatchTouchEvent(obtain(0, 10, ACTION_MOVE, edge / 2, 200, 0));
        // Cleared after the drag starts so any launch found later can only come from the tap.
        shadowOf(app).clearNextStartedActivities();
        grid.onItemClick(null, null, 1, 102);
        // The up and the second of looper time let the slide finish before checking that nothing
        // was started.
        menu.dispatchTouchEvent(obtain(0, 20, ACTION_UP, 40, 200, 0));
        idleSecond();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theAirplaneToggleOpensItsSettingsAndTheLevelToggleRaisesTheRingVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ToolsListFragment tools = startTools();
        // Set after start, then announced by broadcast so the level toggle reads the volume of 4
        // before it is clicked.
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        QuickSettingsContainerView quickSettings = ((ShortcutContainerView) tools.containers.get(0)).quickSettings;
        // as tall as the toggles with an icon
        assertEquals(quickSettings.findViewById(R.id.toggle_level).getHeight(), quickSettings.airplaneToggle.getHeight());
        quickSettings.airplaneToggle.performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ((View) tools.containers.get(0)).findViewById(R.id.toggle_level).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void theBrightnessToggleStepsFromLowToMediumToHighToAutomatic() {
        android.content.ContentResolver resolver = app.getContentResolver();
        // Manual mode at 64 of 255 is the low step the cycle starts from.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 64);
        Launcher launcher = startWithMenu();
        View mode = ((View) container(launcher, 0)).findViewById(R.id.toggle_mode);
        mode.performClick();
        idle();
        // After the first click the window's own brightness is checked: 128 / 255 is about 0.502.
        assertEquals(128 / 255f, launcher.getWindow().getAttributes().screenBrightness, 0.001f);
        mode.performClick();
        // Two more clicks pass high (192) and reach automatic; the stored level stays 192 while
        // the mode turns automatic.
        mode.performClick();
        idle();
        assertEquals(192, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
    }

    @Test
    public void theBluetoothButtonTurnsBluetoothOn() {
        ToolsListFragment tools = startTools();
        android.bluetooth.BluetoothAdapter bluetooth = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // Disabled first so the click has to change the state for the assertion to mean anything.
        bluetooth.disable();
        ((ShortcutContainerView) tools.containers.get(0)).appsPanel.findViewById(R.id.toggle_bluetooth).performClick();
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void theContainersStackInTheirFixedOrder() {
        Launcher launcher = startWithMenu();
        List<Class<?>> order = new ArrayList<Class<?>>();
        // Records only each container's class, in the list's order.
        for (Object container : ((ToolsListFragment) launcher.sidebarFragment).containers) {
            order.add(container.getClass());
        }
        assertEquals(Arrays.asList(ShortcutContainerView.class, FlashlightContainerView.class, LOtoolsContainerView.class,
                CleanupToolView.class, RecentAppsContainerView.class, FavoriteAppContainerView.class,
                SidebarSettingsContainerView.class), order);

        // Scrolled through, each row holds its one container.
        ListView list = ((ToolsListFragment) launcher.sidebarFragment).getListView();
        // Starts at 1 because position 0 is already laid out at start; each later position is
        // selected in turn.
        for (int position = 1; position < order.size(); position++) {
            list.setSelection(position);
            // Measured and laid out at its current size with exact specs so the list rebuilds its
            // rows for the new selection before they are checked.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row shown again at another position must hold that position's container only,
                // never a leftover one beside it.
                assertEquals(1, ((ViewGroup) list.getChildAt(i)).getChildCount());
            }
        }
    }

    @Test
    public void withTheSidebarOffTheMenuHasNoToolsAndAnEdgeSwipeLeavesItShut() {
        // Started without startWithMenu, so the sidebar preference is unset and AsyncTasks keep
        // their usual executor.
        Launcher launcher = phone.startLauncher();
        assertEquals(null, launcher.sidebarFragment);
        SlidingMenu menu = launcher.aK();
        swipeOpen(menu);
        // After the edge swipe, a left-to-right drag from x 4 is tried too; neither may leave the
        // menu open.
        swipe(menu, 4, menu.getWidth() - 40);
        assertFalse(menu.isMenuShowing());
    }

    private static void setFreeMemory(Context context, long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 multiplies by 1,048,576, so 1200 MB becomes 1,258,291,200 bytes.
        memory.availMem = megabytes << 20;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void cleanToastsTheMemoryFreedSinceTheScanOnOpening() {
        setFreeMemory(app, 1200);
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        swipeOpen(menu);
        CleanupToolView cleanup = (CleanupToolView) container(launcher, 3);
        // The label comes from the scan done on opening with 1200 MB free.
        assertEquals("1.2 GB free", cleanup.valueView.getText().toString());

        setFreeMemory(app, 1500);
        // Free memory rises to 1500 MB before the tap, so the clean measures 1500 - 1200 = 300 MB
        // freed.
        cleanup.findViewById(R.id.btn_cleanup).performClick();
        // Five seconds covers the clean's delayed steps before the toast is read.
        shadowOf(getMainLooper()).idleFor(ofSeconds(5));
        assertEquals("300 MB of memory freed", getTextOfLatestToast());
        // tapped again in the same opening, only what this clean freed
        setFreeMemory(app, 1600);
        // The baseline is now the 1500 MB measured at the last clean, so 1600 gives 100 MB, not
        // 400.
        cleanup.findViewById(R.id.btn_cleanup).performClick();
        shadowOf(getMainLooper()).idleFor(ofSeconds(5));
        assertEquals("100 MB of memory freed", getTextOfLatestToast());

        // opened again, the scan finds nothing more to free
        swipe(menu, 40, menu.getWidth() - 4);
        swipeOpen(menu);
        cleanup.findViewById(R.id.btn_cleanup).performClick();
        shadowOf(getMainLooper()).idleFor(ofSeconds(5));
        assertEquals("Memory is already at its best", getTextOfLatestToast());
    }

    @Test
    public void aCleanTappedBeforeTheOpeningsScanToastsWhatItFreed() {
        // half the memory free: the bar's count down and up outlasts the scan put off 600 ms on opening
        long half = com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil.getTotalMemory() >> 21;
        setFreeMemory(app, half);
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        for (int freed : new int[] {300, 600}) {
            // opened (first with nothing measured yet), Clean tapped at once frees 300 MB
            for (int action : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP}) {
                // All four events share time 0, the down 4 px inside the right edge and the rest
                // at x 40.
                menu.dispatchTouchEvent(obtain(0, 0, action, action == ACTION_DOWN ? menu.getWidth() - 4 : 40, 200, 0));
            }
            // 300 ms is less than the 600 ms delay before the opening's scan, so the clean is
            // tapped before that scan runs.
            shadowOf(getMainLooper()).idleFor(ofMillis(300));
            assertTrue(menu.isMenuShowing());
            // Each background task first raises free memory to half plus `freed`, so the clean
            // sees memory rise during its own work.
            overrideExecutor(step -> { setFreeMemory(app, half + freed); step.run(); });
            ((View) container(launcher, 3)).findViewById(R.id.btn_cleanup).performClick();
            shadowOf(getMainLooper()).idleFor(ofSeconds(5));
            // The first pass goes from half to half + 300; the second starts at half + 300 left by
            // the first and ends at half + 600, so both toast 300 MB.
            assertEquals("300 MB of memory freed", getTextOfLatestToast());
            // Closes the menu so the next pass opens it afresh.
            swipe(menu, 40, menu.getWidth() - 4);
        }
    }

    @Test
    @Config(shadows = SwitchWidgetViewTest.RefusingSystemSettings.class)
    public void aRotationThePhoneRefusesLeavesTheButtonAsItWas() {
        ToolsListFragment tools = startTools();
        View rotation = ((ShortcutContainerView) tools.containers.get(0)).appsPanel.findViewById(R.id.toggle_rotation);
        rotation.performClick();
        // With that shadow in place, the click must leave the toggle unselected.
        assertFalse(rotation.isSelected());
    }

    @Test
    @Config(shadows = LauncherServiceTest.BusyCamera.class)
    public void theTorchOfAPhoneWithoutAFlashOrWhoseCameraAnotherAppHoldsSaysItIsUnavailableOrAsksForThePermission() {
        // No flash: the torch must toast unavailable and show no dialog.
        phone.packages().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        ToolsListFragment tools = startTools();
        View torch = ((View) tools.containers.get(1)).findViewById(R.id.tab_flashlight);
        torch.performClick();
        idle();
        assertEquals(app.getString(R.string.flashlight_unavailable), getTextOfLatestToast());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // a flash whose camera another app holds
        ShadowToast.reset();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // Permission and flash are both given here, so the unavailable toast comes from the
        // BusyCamera shadow's camera.
        phone.packages().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        torch.performClick();
        idle();
        assertEquals(app.getString(R.string.flashlight_unavailable), getTextOfLatestToast());
        // one refused the camera for want of the permission asks for it
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        torch.performClick();
        // No idle before the check: the dialog is already showing right after the click.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDataToggleOfAPhoneWithoutANetworkOperatorStaysAsItWas() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator name marks the phone as having no network operator.
        shadowOf(telephony).setNetworkOperatorName("");
        QuickSettingsContainerView quickSettings = ((ShortcutContainerView) startTools().containers.get(0)).quickSettings;
        // Records the state as it was, whatever it is, so the click must merely leave it
        // unchanged.
        boolean before = quickSettings.dataToggle.isSelected();
        quickSettings.dataToggle.performClick();
        assertEquals(before, quickSettings.dataToggle.isSelected());
    }

    private void used(String packageName, long minutesAgo) {
        long now = System.currentTimeMillis();
        // A daily entry covering the last two hours (7,200,000 ms); last use is minutesAgo minutes
        // back, e.g. 10 gives 600,000 ms ago.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 7200000).setLastTimeStamp(now).setLastTimeUsed(now - minutesAgo * 60000).build());
    }

    @Test
    public void theRecentRowAndTheFavouritesFollowTheAppsEachTimeTheMenuOpens() {
        phone.installMaps();
        phone.installMail();
        used("com.example.maps", 10);
        used("com.example.mail", 60);
        // Favourites are stored as package names each followed by a semicolon, the last one
        // included.
        getDefaultSharedPreferences(app).edit().putString("pref_sidebar_favorite_apps", "com.example.maps;com.example.mail;").commit();
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        ToolsListFragment tools = (ToolsListFragment) launcher.sidebarFragment;
        RecentAppsContainerView recent = (RecentAppsContainerView) tools.containers.get(4);
        swipeOpen(menu);
        // A clickable second slot shows both used apps appear in the recent row.
        assertTrue(recent.appsAdapter.findViewById(R.id.result_b).isClickable());
        assertEquals(3, tools.favoriteContainer.pageView.getChildCount()); // two apps and "add"
        swipe(menu, 40, menu.getWidth() - 4);

        // a day on, Mail's use is too old, Maps is still first; Mail has been removed since
        ShadowUsageStatsManager.reset();
        used("com.example.maps", 10);
        // Mail's only activity is removed, so it can no longer be shown in either row.
        phone.packages().removeActivity(new ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        swipeOpen(menu);
        // With only Maps left, the first slot is filled and the second is not.
        assertTrue(recent.appsAdapter.findViewById(R.id.result_a).isClickable());
        assertFalse(recent.appsAdapter.findViewById(R.id.result_b).isClickable());
        // Maps plus the add cell; Mail's cell is gone.
        assertEquals(2, tools.favoriteContainer.pageView.getChildCount());
        swipe(menu, 40, menu.getWidth() - 4);

        // nothing used since
        ShadowUsageStatsManager.reset();
        swipeOpen(menu);
        assertFalse(recent.appsAdapter.findViewById(R.id.result_a).isClickable());
    }

    /** Installs that many apps, "App 0" on, and makes them the favourites. */
    private void favourites(int count) {
        // Builds "com.example.app0;com.example.app1;" and so on, in install order, and commits it
        // before any launcher starts.
        StringBuilder favourites = new StringBuilder();
        for (int i = 0; i < count; i++) {
            phone.installApp("com.example.app" + i, "App " + i);
            favourites.append("com.example.app").append(i).append(';');
        }
        getDefaultSharedPreferences(app).edit().putString("pref_sidebar_favorite_apps", favourites.toString()).commit();
    }

    @Test
    public void tenFavouritesLeaveTheAddCellInTheirPanel() {
        favourites(10);
        FavoriteAppContainerView panel = startTools().favoriteContainer;
        // Ten apps and the add cell give 11 children, which at five to a row take three rows.
        assertEquals(11, panel.pageView.getChildCount()); // three rows of five with "add"
        int row = app.getResources().getDimensionPixelSize(R.dimen.sidebar_row_height);
        // The pager must be at least three row heights tall so the add cell in the third row fits.
        assertTrue(panel.findViewById(R.id.pager).getLayoutParams().height >= 3 * row);
    }

    @Test
    public void theFavouritesShowTheIconThemesPicturesAsTheRecentRowDoes() {
        phone.installMail();
        phone.installApp("com.example.theme", "Ocean");
        // Mail's icon is looked up in the theme package's resources, set here before the launcher
        // starts.
        ShadowPackageManager.resources.put("com.example.theme", LauncherBroadcastsTest.themeWithARedMail(app.getResources()));
        // The theme app's own icon is blue, so a red centre cannot come from that icon.
        phone.packages().setApplicationIcon("com.example.theme", new ColorDrawable(Color.BLUE));
        SettingsPrefs.setThemePackage(app, "com.example.theme");
        getDefaultSharedPreferences(app).edit().putString("pref_sidebar_favorite_apps", "com.example.mail;").commit();
        ToolsListFragment tools = startTools();
        ImageView mail = (ImageView) tools.favoriteContainer.pageView.getChildAt(0);
        assertEquals(Color.RED, LauncherBroadcastsTest.centre(mail.getDrawable()));
    }

    @Test
    public void aFavouriteOrAPhoneButtonAppRemovedSinceDoesNotBringTheLauncherDownWhenTapped() {
        phone.installApp("com.example.fav", "Fav");
        getDefaultSharedPreferences(app).edit().putString("pref_sidebar_favorite_apps", "com.example.fav;")
                .putString("pref_sidebar_phone", "com.example.fav;com.example.fav.MainActivity").commit();
        ToolsListFragment tools = startTools();
        phone.packages().removePackage("com.example.fav");
        // With this set, a start whose intent no longer resolves throws rather than being
        // recorded, so the taps below must handle the removed app themselves.
        shadowOf(app).checkActivities(true);

        tools.favoriteContainer.pageView.getChildAt(0).performClick();
        ((View) tools.containers.get(1)).findViewById(R.id.tab_phone).performClick();
        // Neither tap may start anything once the package is gone.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFavouriteTappedOpensItsApp() {
        ComponentName mail = phone.installMail();
        getDefaultSharedPreferences(app).edit().putString("pref_sidebar_favorite_apps", "com.example.mail;").commit();
        ToolsListFragment tools = startTools();
        tools.favoriteContainer.pageView.getChildAt(0).performClick();
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void anAppOfTheRecentRowTappedOpensIt() {
        ComponentName maps = phone.installMaps();
        used("com.example.maps", 10);
        Launcher launcher = startWithMenu();
        SlidingMenu menu = launcher.aK();
        RecentAppsContainerView recent = (RecentAppsContainerView) container(launcher, 4);
        swipeOpen(menu);
        // result_a is the first slot, holding the most recently used app.
        recent.appsAdapter.findViewById(R.id.result_a).performClick();
        assertEquals(maps, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void onAPhoneWithANavigationBarTheMenusSettingsButtonStaysAboveIt() {
        HomeScreenFixture.systemBars(true, true);
        Launcher launcher = startWithMenu();
        // focused, the home screen lays its window out behind both bars (its system UI flags)
        phone.controller.windowFocusChanged(true);
        phone.openDrawer(launcher);
        SlidingMenu menu = launcher.aK();
        swipeOpen(menu);
        ListView list = ((ToolsListFragment) launcher.sidebarFragment).getListView();
        list.setSelection(list.getCount() - 1);
        phone.idle();

        View window = launcher.getWindow().getDecorView();
        // Bottom inset of the navigation bar, read from the laid-out decor view's root insets.
        int navigationBar = window.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
        View settings = launcher.findViewById(R.id.btn_settings);
        int[] at = new int[2];
        settings.getLocationOnScreen(at);
        // its last row, the settings and home-screen buttons, is wholly above the bar
        assertTrue(at[1] + " under the navigation bar", at[1] + settings.getHeight() <= window.getHeight() - navigationBar);
        // its Home screen over the drawer shows the desktop
        launcher.findViewById(R.id.btn_launcher).performClick();
        // The intent the button started is fed back to the running launcher, which handles it as a
        // new intent.
        phone.controller.newIntent(shadowOf(app).getNextStartedActivity());
        // A second of looper time lets the drawer finish hiding before its visibility is read.
        phone.idleFor(1000);
        assertEquals(View.GONE, launcher.findViewById(R.id.apps_customize_pane).getVisibility());
        // and it opens the sidebar's settings
        settings.performClick();
        // The started intent's action carries the settings activity's class name, so the action is
        // what is compared.
        assertEquals(SidebarInlauncherAndEverywherePrefActivity.class.getName(), shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land-mdpi")
    public void onATurnedPhoneWithTheNavigationBarAtTheRightTheMenuOpensAndStaysLeftOfIt() {
        HomeScreenFixture.systemBars(true, true);
        // the host sets a phone's three-button bar at the screen's right side at this rotation
        shadowOf(((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0))
                .setRotation(Surface.ROTATION_180);
        Launcher launcher = startWithMenu();
        phone.controller.windowFocusChanged(true);
        phone.idle();
        SlidingMenu menu = launcher.aK();
        View window = launcher.getWindow().getDecorView();
        // With the rotation set, the bar's inset is on the right; the test needs it to be positive
        // for the next checks to mean anything.
        int navigationBar = window.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).right;
        assertTrue(navigationBar > 0);

        // the swipe starts just left of the bar, where the home screen's touches end
        swipe(menu, menu.getWidth() - navigationBar - 4, 40);
        assertTrue(menu.isMenuShowing());
        View tools = launcher.findViewById(R.id.activity_slider_menu_root);
        int[] at = new int[2];
        tools.getLocationOnScreen(at);
        // The menu root's right edge on screen must stay at or left of the window width less the
        // bar.
        assertTrue(at[0] + tools.getWidth() + " under the navigation bar", at[0] + tools.getWidth() <= window.getWidth() - navigationBar);
    }
}
