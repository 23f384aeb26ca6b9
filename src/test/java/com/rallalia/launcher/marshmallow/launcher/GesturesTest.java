/*
 * Robolectric tests that set gesture actions in the default preferences, start the launcher with
 * mail installed, and feed synthetic touch streams into the drag layer. They then check the
 * workspace state, window flags, dialogs or the next started activity. start must run first, since
 * it fills launcher and page, which x, y and every touch helper read. x and y map fractions of
 * page 0's rectangle, in drag-layer coordinates, to points. Single-finger swipes and taps go
 * through the fixture's touch. Multi-finger streams are built here with explicit pointer ids and
 * sent straight to the drag layer.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.SystemClock.uptimeMillis;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.rallalia.launcher.marshmallow.kidzone.KidZoneService;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Gestures on the empty desktop run the actions set for them (a phone's density: a pinch ends at 27 mm). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class GesturesTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();
    /**
     * Set by start; every touch helper dispatches into its drag layer.
     */
    private Launcher launcher;
    /**
     * Page 0's rectangle in drag-layer coordinates, filled by start and read by x and y.
     */
    private Rect page;

    private void start(String... gestureActions) {
        // Arguments come as key and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < gestureActions.length; i += 2) {
            getDefaultSharedPreferences(phone.app).edit()
                    .putString(gestureActions[i], gestureActions[i + 1]).commit();
        }
        phone.installMail();
        launcher = phone.startLauncher();
        page = new Rect();
        launcher.dragLayer.getViewRect(launcher.workspace.getPageAt(0), page);
    }

    /** A point of the page in fractions of its size; below the first row nothing is placed. */
    private float x(float fraction) {
        // For a page with left 0 and width 1080, x(0.5f) is 540.
        return page.left + page.width() * fraction;
    }

    private float y(float fraction) {
        return page.top + page.height() * fraction;
    }

    /** Two fingers go down at from (x0, y0, x1, y1) and move in twenty steps to to. */
    private void twoFingers(float[] from, float[] to) {
        // Every event of the gesture shares this down time, as the events of one real gesture do.
        long down = uptimeMillis();
        send(down, ACTION_DOWN, from, 1);
        // Pointer index 1, shifted into the action, marks the second pointer as the one going
        // down.
        send(down, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), from, 2);
        float[] at = from.clone();
        for (int step = 1; step <= 20; step++) {
            for (int i = 0; i < 4; i++) {
                // Pointers move in linear steps. From 100 to 300, step 5 puts the pointer at 100 +
                // 200 × 5 / 20 = 150, and step 20 at 300.
                at[i] = from[i] + (to[i] - from[i]) * step / 20;
            }
            phone.idleFor(16);
            send(down, ACTION_MOVE, at, 2);
        }
        // The second pointer lifts first; the first one then lifts with ACTION_UP.
        send(down, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), at, 2);
        send(down, ACTION_UP, at, 1);
        phone.idle();
    }

    private void send(long down, int action, float[] points, int count) {
        // Pointer ids equal their indexes. points holds x, y pairs and count says how many pairs
        // are used, so a longer array is fine.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags. The event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(down, uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        launcher.dragLayer.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipe(float x, float fromY, float toY) {
        swipe(x, fromY, x, toY);
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        phone.touch(launcher, ACTION_DOWN, fromX, fromY);
        phone.idleFor(16);
        // One move goes halfway between the ends, 16 ms after the down and 16 ms before the up.
        phone.touch(launcher, ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        phone.idleFor(16);
        phone.touch(launcher, ACTION_UP, toX, toY);
        phone.idle();
    }

    private void swipeUp() {
        // From 90% to 40% of the page height is half the page, well over the sixth that the short
        // swipe below stays under.
        swipe(x(0.5f), y(0.9f), y(0.4f));
    }

    private void swipeDown() {
        swipe(x(0.5f), y(0.4f), y(0.9f));
    }

    private int fullScreenFlag() {
        // Non-zero while the window is full screen, that is, while the status bar is hidden.
        return launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private void doubleTap(float x, float y) {
        phone.touch(launcher, ACTION_DOWN, x, y);
        phone.touch(launcher, ACTION_UP, x, y);
        // The two taps are 100 ms apart. The 400 ms wait after the second outlasts Android's 300
        // ms double-tap timeout, so later taps start fresh.
        phone.idleFor(100);
        phone.touch(launcher, ACTION_DOWN, x, y);
        phone.touch(launcher, ACTION_UP, x, y);
        phone.idleFor(400);
    }

    private void assertSettingsStarted() {
        assertEquals(LauncherSetting.class.getName(), nextStarted().getComponent().getClassName());
    }

    private Intent nextStarted() {
        // Each call takes the activity off Robolectric's queue, so a start is seen only once.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void aSecondFingerThatRunsNothingLeavesNoPageHalfScrolled() {
        phone.installNumberedApps(0, 24);
        start();
        Workspace workspace = launcher.workspace;
        workspace.setCurrentPage(1);
        phone.idle();
        // one finger scrolls back part way, a second one comes down far off and barely moves
        long down = uptimeMillis();
        // The first finger starts at 30% across and moves 4% of the width per step, 40% over ten
        // steps, back towards page 0.
        float x = x(0.3f);
        float y = y(0.93f);
        send(down, ACTION_DOWN, new float[]{x, y}, 1);
        for (int i = 1; i <= 10; i++) {
            phone.idleFor(16);
            send(down, ACTION_MOVE, new float[]{x + page.width() * 0.04f * i, y}, 1);
        }
        // x now matches where the first finger ended, 70% across.
        x += page.width() * 0.4f;
        // The second finger lands 100 pixels left of the first and 600 pixels above it.
        float[] two = {x, y, x - 100, y - 600};
        send(down, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), two, 2);
        for (int i = 1; i <= 5; i++) {
            phone.idleFor(16);
            // Only the second finger moves, 30 pixels up per step, 150 in all.
            two[3] -= 30;
            send(down, ACTION_MOVE, two, 2);
        }
        send(down, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), two, 2);
        send(down, ACTION_UP, new float[]{x, y}, 1);
        phone.idleFor(1000);
        // computeScrollHelper advances the scroller and returns true while it still runs, so the
        // loop ends once the page has settled.
        while (workspace.computeScrollHelper()) {
            SystemClock.sleep(5);
        }
        int scroll = workspace.getScrollX();
        // The page settled on page 0 or page 1, not between them.
        assertTrue(scroll == workspace.getScrollForPage(0) || scroll == workspace.getScrollForPage(1));

        // the first finger lifts while a second one rests: the page does not jump
        down = uptimeMillis();
        x = x(0.2f);
        send(down, ACTION_DOWN, new float[]{x, y}, 1);
        for (int i = 1; i <= 10; i++) {
            phone.idleFor(16);
            // The first finger moves 20 pixels a step, 200 in all, which the next x matches.
            send(down, ACTION_MOVE, new float[]{x + 20 * i, y}, 1);
        }
        x += 200;
        two = new float[]{x, y, x + 250, y - 100};
        send(down, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), two, 2);
        scroll = workspace.getScrollX();
        // With no index bits the pointer going up is index 0, the first finger, which leaves only
        // id 1 down.
        send(down, ACTION_POINTER_UP, two, 2);
        MotionEvent.PointerProperties second = new MotionEvent.PointerProperties();
        second.id = 1;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = two[2];
        at.y = two[3];
        // The move carries only pointer id 1, now at index 0.
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(down, uptimeMillis(), ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{second}, new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(scroll, workspace.getScrollX());
        // a finger put down again takes the free id 0, so index 0: the page does not jump to it either
        two[0] = x(0.05f);
        send(down, ACTION_POINTER_DOWN, two, 2);
        send(down, ACTION_MOVE, two, 2);
        assertEquals(scroll, workspace.getScrollX());
        send(down, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), two, 2);
        send(down, ACTION_UP, two, 1);
        assertEquals(scroll, workspace.getScrollX());
    }

    @Test
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    public void pinchInShowsTheOverviewOnAnHdpiPhoneToo() {
        phone.installNumberedApps(0, 24);
        start();
        launcher.workspace.setCurrentPage(1);
        phone.idle();
        // the fingers close on past 27 mm, where Android ends the pinch: the page does not follow the first
        twoFingers(new float[]{x(0f), y(0.93f), x(1f), y(0.93f)}, new float[]{x(0.85f), y(0.93f), x(0.95f), y(0.93f)});
        // The pinch reaches the overview while the scroll stays at page 1's rest position.
        assertEquals(WorkspaceState.OVERVIEW, launcher.workspace.state);
        assertEquals(launcher.workspace.getScrollForPage(1), launcher.workspace.getScrollX());
    }

    @Test
    public void swipeAndDoubleTapOnTheEmptyDesktopRunTheirActionsNotOnAnIcon() {
        start("pref_guesture_swipe_up", "3", "pref_guesture_desktop_double_tap", "13");
        swipe(x(0.5f), y(0.9f), y(0.85f)); // shorter than a sixth of the desktop
        assertNull(nextStarted());
        swipeUp();
        assertSettingsStarted();
        // slowly, longer than a long press, it is the swipe still, not edit mode
        phone.touch(launcher, ACTION_DOWN, x(0.5f), y(0.9f));
        // Eight steps of 100 ms take 800 ms in all. Each step is 6.25% up, so the finger goes from
        // 90% to 40% of the page height.
        for (int step = 1; step <= 8; step++) {
            phone.idleFor(100);
            phone.touch(launcher, ACTION_MOVE, x(0.5f), y(0.9f - 0.0625f * step));
        }
        phone.touch(launcher, ACTION_UP, x(0.5f), y(0.4f));
        phone.idle();
        assertEquals(WorkspaceState.NORMAL, launcher.workspace.state);
        assertSettingsStarted();
        // mostly sideways: a page's scroll (last, as the pages, still snapping from it, would catch
        // the slow swipe's touch with no long press waiting)
        swipe(x(0.9f), y(0.9f), x(0.1f), y(0.6f));
        assertNull(nextStarted());

        // This is the center of page 0's first placed view, an icon, so the double tap lands on
        // it.
        float[] mail = HomeScreenFixture.center(launcher, ((CellLayout) launcher.workspace.getPageAt(0)).getChildrenLayout().getChildAt(0));
        doubleTap(mail[0], mail[1]);
        // The double-tap action set here, 13, shows the options dialog, as the end of this test
        // asserts; on an icon nothing shows.
        assertNull(launcher.optionsDialog);
        // a tap and at once a swipe up, or sideways (a page's scroll), is the swipe alone
        for (float f : new float[] {0.5f, 0.1f}) {
            phone.touch(launcher, ACTION_DOWN, x(0.5f), y(0.9f));
            phone.touch(launcher, ACTION_UP, x(0.5f), y(0.9f));
            phone.idleFor(100);
            swipe(x(0.5f), y(0.9f), x(f), y(1 - f));
            assertNull(launcher.optionsDialog);
        }
        doubleTap(x(0.5f), y(0.6f));
        assertTrue(launcher.optionsDialog.isShowing());
    }

    @Test
    public void byDefaultASwipeUpOnTheDesktopOpensTheDrawer() {
        start();
        swipeUp();
        // A second of idle lets the drawer finish opening before its visibility is read.
        phone.idleFor(1000);
        assertEquals(View.VISIBLE, launcher.allAppsContainer.getVisibility());
    }

    @Test
    public void aSwipeDownSetToRecentAppsOpensTheSystemsRecentsScreen() {
        start("pref_guesture_swipe_down", "9");
        swipeDown();
        assertEquals("com.android.systemui.recent.RecentsActivity", nextStarted().getComponent().getClassName());
        // a phone with no such screen: nothing opens, the launcher stays
        shadowOf(phone.app).checkActivities(true);
        swipeDown();
        assertNull(nextStarted());
    }

    @Test
    public void aSwipeUpSetToSystemSettingsOpensThem() {
        start("pref_guesture_swipe_up", "2");
        swipeUp();
        assertEquals("com.android.settings.Settings", nextStarted().getComponent().getClassName());
        // a phone whose settings app is another one: that one opens
        phone.installApp("com.example.settings", "Settings", android.provider.Settings.ACTION_SETTINGS);
        shadowOf(phone.app).checkActivities(true);
        swipeUp();
        // Once another app answers ACTION_SETTINGS, the started intent carries that action instead
        // of a fixed component.
        assertEquals(android.provider.Settings.ACTION_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void aSwipeUpSetToTheStatusBarHidesItAndTheNextShowsIt() {
        start("pref_guesture_swipe_up", "10");
        swipeUp();
        assertTrue(fullScreenFlag() != 0);
        swipeUp();
        assertEquals(0, fullScreenFlag());
        // Showing the bar again also clears the stored hidden flag.
        assertEquals(false, SettingsPrefs.isStatusBarHidden(launcher));
    }

    @Test
    public void byDefaultASwipeDownBringsBackAHiddenStatusBarToOpenTheNotifications() {
        SettingsPrefs.setStatusBarHidden(phone.app, true);
        start();
        // The hidden status bar is checked only after the window gains focus.
        phone.controller.windowFocusChanged(true);
        assertTrue(fullScreenFlag() != 0);
        swipeDown();
        assertEquals(0, fullScreenFlag());
    }

    @Test
    public void searchGesturesOpenTheVoiceSearchAppOrSayNoSearchAppIsThere() {
        phone.installApp("com.example.voice", "Voice", android.speech.RecognizerIntent.ACTION_WEB_SEARCH);
        start("pref_guesture_swipe_up", "11", "pref_guesture_swipe_down", "12");
        swipeUp();
        // Action 11 finds no app for its intent even with the voice app installed, so it shows the
        // toast. Action 12 reaches the voice app through ACTION_WEB_SEARCH.
        assertNull(nextStarted());
        assertEquals("No search app is installed.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        swipeDown();
        assertEquals(android.speech.RecognizerIntent.ACTION_WEB_SEARCH, nextStarted().getAction());
        // the voice app uninstalled: nothing starts
        phone.packages().deletePackage("com.example.voice");
        swipeDown();
        assertNull(nextStarted());
    }

    @Test
    public void twoFingerMovesAndTurnsRunTheirActionsOnlyOnTheNormalDesktop() {
        // Keys and values alternate. Two fingers down runs 8, a counter-clockwise turn 5 and a
        // double tap 13. Up, a clockwise turn and a pinch-out run 3, which opens the launcher
        // settings as it does for the swipe up elsewhere in this class.
        start("pref_guesture_two_fingers_down", "8", "pref_guesture_two_fingers_rotate_ccw", "5", "pref_guesture_desktop_double_tap", "13",
                "pref_guesture_two_fingers_up", "3", "pref_guesture_two_fingers_rotate_cw", "3", "pref_guesture_pinch_out", "3");
        twoFingers(new float[]{x(0.3f), y(0.3f), x(0.7f), y(0.3f)}, new float[]{x(0.3f), y(0.8f), x(0.7f), y(0.8f)});
        // A two-finger move down by half the page height puts the workspace in its SMALL state.
        assertEquals(WorkspaceState.SMALL, launcher.workspace.state);
        // In edit mode the turn runs nothing; back on the desktop it shows the overview.
        float[] level = {x(0.3f), y(0.6f), x(0.7f), y(0.6f)};
        // The left finger drops and the right one rises by 15% of the page height each, a
        // counter-clockwise turn from level.
        float[] turnedLeft = {x(0.3f), y(0.75f), x(0.7f), y(0.45f)};
        twoFingers(level, turnedLeft);
        assertEquals(WorkspaceState.SMALL, launcher.workspace.state);
        doubleTap(x(0.5f), y(0.6f));
        assertNull(launcher.optionsDialog);
        launcher.onBackPressed();
        twoFingers(level, new float[]{x(0.3f), y(0.63f), x(0.7f), y(0.57f)}); // less than 15 degrees
        assertEquals(WorkspaceState.NORMAL, launcher.workspace.state);
        twoFingers(level, turnedLeft);
        assertEquals(WorkspaceState.OVERVIEW, launcher.workspace.state);
        // up, a right turn and a spread each open the launcher settings set for them
        launcher.onBackPressed();
        twoFingers(new float[]{x(0.3f), y(0.8f), x(0.7f), y(0.8f)}, new float[]{x(0.3f), y(0.3f), x(0.7f), y(0.3f)});
        assertSettingsStarted();
        twoFingers(level, new float[]{x(0.3f), y(0.45f), x(0.7f), y(0.75f)});
        assertSettingsStarted();
        // A spread from 10% of the width apart to the full page width.
        twoFingers(new float[]{x(0.45f), y(0.6f), x(0.55f), y(0.6f)}, new float[]{x(0f), y(0.6f), x(1f), y(0.6f)});
        assertSettingsStarted();
    }

    @Test
    public void doubleTapTurnsTheScreenOffWhenSetWithNoActionOfItsOwn() {
        getDefaultSharedPreferences(phone.app).edit()
                .putBoolean("pref_guesture_desktop_double_tap_to_turn_off_screen", true).commit();
        start();
        doubleTap(x(0.5f), y(0.6f));
        // Not yet a device admin: the launcher asks to become one.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextStarted().getAction());
    }

    @Test
    public void homePressedOnTheDesktopTurnsTheScreenOffWhenSet() {
        start();
        phone.controller.windowFocusChanged(true);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With the setting off, Home on the focused desktop starts nothing.
        phone.controller.newIntent(home);
        assertNull(nextStarted());
        getDefaultSharedPreferences(phone.app).edit()
                .putBoolean("pref_guesture_home_button_to_turn_off_screen", true).commit();
        // from the settings over it in its task, Home only brings the desktop back
        phone.controller.windowFocusChanged(false);
        // Without focus, Home starts nothing even with the setting on.
        phone.controller.newIntent(new Intent(home));
        assertNull(nextStarted());
        phone.controller.windowFocusChanged(true);
        phone.controller.newIntent(new Intent(Intent.ACTION_MAIN)); // the sliding menu's Home screen button
        assertNull(nextStarted());
        phone.controller.newIntent(new Intent(home));
        // Only a focused Home with the home category and the setting on asks for device admin.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextStarted().getAction());
    }

    @Test
    public void aSwipeSetToAnAppStartsItButNotInGuestModeWhenTheKidZoneLeavesItOut() {
        // Only the paint app is allowed in the kid zone, so the mail app the swipe starts is left
        // out.
        SettingsPrefs.setKidzoneAppsString(phone.app, "com.example.paint;");
        // Action 6 reads its target from the paired string: the package, then the activity class,
        // separated by a semicolon.
        start("pref_guesture_swipe_up", "6", "pref_guesture_swipe_up_string", "com.example.mail;com.example.mail.MainActivity");
        swipeUp();
        assertEquals("com.example.mail", nextStarted().getComponent().getPackageName());

        // Creating the service is what puts this test in guest mode. Destroying it in finally ends
        // that even if the assertion fails.
        ServiceController<KidZoneService> kidZone = Robolectric.buildService(KidZoneService.class).create();
        try {
            swipeUp();
            assertNull(nextStarted());
        } finally {
            kidZone.destroy();
        }
        // the app uninstalled since: nothing opens, the launcher stays
        phone.packages().deletePackage("com.example.mail");
        // With activity checks on, the swipe's intent for the deleted app resolves to nothing, and
        // the assertion expects no start.
        shadowOf(phone.app).checkActivities(true);
        swipeUp();
        assertNull(nextStarted());
    }
}
