/*
 * Tests the workspace's pages: adding, deleting and reordering them in the overview, the page
 * indicator's dots, the overview's enter and exit animations, page turns by touch on a dense
 * screen, and keeping the page in view across rotation and recreation. Each test drives a Launcher
 * through the HomeScreenFixture rule and advances the main looper with idle or idleFor. After
 * idling it calls computeScroll, so scroll positions and wallpaper offsets reflect the elapsed
 * time. Saved screen ids come back from the launcher provider, so a test can check that what is
 * stored matches what is shown.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static com.rallalia.launcher.marshmallow.launcher.util.LauncherActions.runGesture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    private static ArrayList<Long> savedScreens() {
        // The values are copied into a list that tests compare with an expected order, so they
        // rely on values() coming out in page order.
        return new ArrayList<Long>(LauncherApp.getLauncherProvider().loadScreens().values());
    }

    /**
     * In the overview, presses an empty spot of the first page, drags the page to the screen's right
     * edge and lets it go there; returns that page.
     */
    static CellLayout dragFirstPageToTheRightEdge(HomeScreenFixture phone, Launcher launcher) {
        CellLayout first = (CellLayout) launcher.workspace.getPageAt(0);
        Rect page = new Rect();
        launcher.dragLayer.getViewRect(first, page);
        // A point one eighth of the page's width in from its left and one eighth of its height up
        // from its bottom, inside the first page's rectangle in drag-layer coordinates.
        float[] empty = {page.left + page.width() / 8f, page.bottom - page.height() / 8f};
        // Two pixels inside the drag layer's right edge, at the same height as the press.
        float[] edge = {launcher.dragLayer.getWidth() - 2, empty[1]};
        phone.press(launcher, empty);
        // A small 10 px move after the press, before the jump to the edge.
        phone.touch(launcher, ACTION_MOVE, empty[0] + 10, empty[1]);
        phone.touch(launcher, ACTION_MOVE, edge[0], edge[1]);
        // The page is held at the edge for 700 ms of looper time; the final 1 px move then reports
        // a position after the hold, and the lift happens at that same point.
        phone.idleFor(700);
        phone.touch(launcher, ACTION_MOVE, edge[0] - 1, edge[1]);
        phone.touch(launcher, ACTION_UP, edge[0] - 1, edge[1]);
        phone.idle();
        return first;
    }

    private static View button(Workspace workspace, int page, int id) {
        return workspace.getPageAt(page).findViewById(id);
    }

    private static void touch(View workspace, long time, int action, float x, float y) {
        // Every event has down time 0 and only its event time varies, so the times passed in set
        // the speed the workspace measures.
        workspace.dispatchTouchEvent(obtain(0, time, action, x, y, 0));
    }

    @Test
    public void overviewAddsAScreenAndDeletesItWhileEmpty() throws Exception {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        phone.newProcessProvider(); // a new process: the new screen still gets an id of its own
        Workspace workspace = launcher.workspace;
        runGesture(5, launcher); // pinch in: the overview

        button(workspace, 0, R.id.screen_add).performClick();
        phone.idleFor(600);
        // Stepping the scroller after the 600 ms idle brings getScrollX to the page the add turned
        // to.
        workspace.computeScroll();

        assertEquals(2, workspace.getPageCount());
        // the desktop turns to the new page
        assertEquals(workspace.getPageAt(1).getLeft() - workspace.getPaddingLeft(), workspace.getScrollX());
        assertEquals(2, savedScreens().size());
        HotseatPageIndicator dots = (HotseatPageIndicator) launcher.findViewById(R.id.fa_btn);
        // the second page's dot is on the screen
        assertTrue(dots.getLeft() + dots.getChildAt(1).getLeft() < launcher.getWindow().getDecorView().getWidth());
        // in the middle of its page's share of the width
        View dot = dots.getChildAt(1).findViewById(R.id.page_indicator_base);
        // A 1 px tolerance allows for rounding when the dot's and the cell's widths are halved.
        assertEquals(dots.getChildAt(1).getWidth() / 2, dot.getLeft() + dot.getWidth() / 2, 1);
        View delete = button(workspace, 1, R.id.screen_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        phone.idle();

        assertEquals(1, workspace.getPageCount());
        assertEquals(1, savedScreens().size());

        // a page deleted left of the one in view keeps that one in view
        for (int i = 0; i < 4; i++) {
            button(workspace, 0, R.id.screen_add).performClick();
            phone.idle();
        }
        // Page 2 is the third of five, so the wallpaper offset is 2/4 = 0.5 before the delete.
        workspace.setCurrentPage(2);
        Thread.sleep(300); // the wallpaper eases for 250 ms of the wall clock
        workspace.computeScroll();
        View inView = workspace.getPageAt(2);
        // Deleting page 1 leaves four pages, with the page in view moved from index 2 to index 1,
        // so its offset becomes 1/3.
        button(workspace, 1, R.id.screen_delete).performClick();
        phone.idle();
        assertEquals(inView, workspace.getPageAt(workspace.getCurrentPage()));
        assertEquals(inView.getLeft() - workspace.getPaddingLeft(), workspace.getScrollX());
        // and the wallpaper glides from a half (the third page of five) to a third
        workspace.computeScroll();
        // Just after the delete the offset is still above 0.4, so it eases from 0.5 rather than
        // jumping to 1/3.
        assertTrue(workspace.wallpaperOffset.getCurrentOffset() > 0.4f);
        Thread.sleep(400);
        workspace.computeScroll();
        assertEquals(1f / 3, workspace.wallpaperOffset.getCurrentOffset(), 0.01f);
    }

    @Test
    public void afterAPageIsDeletedTheDotsLieAsTheNextStartLaysThem() {
        Launcher launcher = phone.startLauncher();
        runGesture(5, launcher);
        // Two adds give pages 0, 1 and 2; deleting page 2 leaves two pages and two dots.
        for (int i = 0; i < 2; i++) {
            button(launcher.workspace, 0, R.id.screen_add).performClick();
            phone.idle();
        }
        button(launcher.workspace, 2, R.id.screen_delete).performClick();
        phone.idle();
        HotseatPageIndicator dots = launcher.workspace.pageIndicator;
        int secondDot = dots.getLeft() + dots.getChildAt(1).getLeft();
        // The activity is destroyed completely, so the next startLauncher builds the pages and
        // dots from the saved screens alone.
        phone.controller.pause().stop().destroy();
        phone.idle();

        dots = phone.startLauncher().workspace.pageIndicator;
        assertEquals(dots.getLeft() + dots.getChildAt(1).getLeft(), secondDot);
    }

    @Test
    public void aPageHoldingAWidgetTooBigForTheGridCannotBeDeleted() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        runGesture(5, launcher);
        button(launcher.workspace, 0, R.id.screen_add).performClick();
        phone.idle();
        // A widget four cells wide at column 0 of the second screen; with the grid cut to three
        // columns, it cannot be placed after the restart.
        AppWidgetItem clock = new AppWidgetItem(8093, 5);
        clock.spanX = 4;
        clock.spanY = 2;
        LauncherModel.addItemToDatabase(launcher, clock, ItemInfo.CONTAINER_DESKTOP, launcher.workspace.screenOrder.get(1), 0, 0);
        SettingsPrefs.setWorkspaceColumns(phone.app, 3);
        phone.controller.pause().stop().destroy();
        phone.idle();

        launcher = phone.startLauncher();
        runGesture(5, launcher);
        assertEquals(2, launcher.workspace.getPageCount());
        // The second page holds no views, yet its delete button stays hidden because the widget's
        // saved item still belongs to that screen.
        assertEquals(0, ((CellLayout) launcher.workspace.getPageAt(1)).getChildrenLayout().getChildCount());
        assertEquals(View.GONE, button(launcher.workspace, 1, R.id.screen_delete).getVisibility());
    }

    @Test
    public void theSettingHidesThePageIndicator() {
        // The preference is written directly under its key before the launcher starts, so it is
        // read during the first layout.
        android.preference.PreferenceManager.getDefaultSharedPreferences(phone.app).edit()
                .putBoolean("pref_hide_page_indicator", true).commit();
        Launcher launcher = phone.startLauncher();
        // A hidden indicator is laid out with a height of 0.
        assertEquals(0, launcher.findViewById(R.id.fa_btn).getHeight());
    }

    @Test
    public void theDotOfAPageLeftShowsAgainAsThePageIndicatorFollowsTheTurn() {
        // Thirty apps are enough to give the desktop a second page.
        phone.installNumberedApps(0, 30);
        Workspace workspace = phone.startLauncher().workspace;
        View first = workspace.pageIndicator.getChildAt(0);
        assertEquals(0f, first.findViewById(R.id.page_indicator_base).getAlpha(), 0f); // the page in view

        workspace.setCurrentPage(1);
        // Idling for 1000 ms lets the page turn finish and the dots' fades run.
        phone.idleFor(1000);

        assertEquals(1f, first.findViewById(R.id.page_indicator_base).getAlpha(), 0f);
        assertEquals(0f, workspace.pageIndicator.getChildAt(1).findViewById(R.id.page_indicator_base).getAlpha(), 0f);
    }

    @Test
    public void overviewShowsItsButtonsOnceThePagesHaveShrunkAndBackTakesThemAway() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        Workspace workspace = launcher.workspace;
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        View panel = page.findViewById(R.id.screen_panel);

        runGesture(5, launcher);
        // While the pages shrink, the workspace is locked and a long press on a page is refused.
        assertTrue(launcher.workspaceLocked);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(page.performLongClick()); // no page drag while the pages shrink

        phone.idleFor(600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Once the shrink finishes, the page backdrop is fully opaque and the workspace is scaled
        // to 0.7.
        assertEquals(1f, page.backgroundAlpha, 0.01f);
        assertEquals(0.7f, workspace.getScaleX(), 0.01f);
        assertEquals(WorkspaceState.OVERVIEW, launcher.state);
        assertFalse(launcher.workspaceLocked);

        launcher.onBackPressed();
        phone.idleFor(600);
        assertEquals(View.GONE, panel.getVisibility());
        // Back runs the shrink in reverse: no backdrop, full scale and the NORMAL state.
        assertEquals(0f, page.backgroundAlpha, 0.01f);
        assertEquals(1f, workspace.getScaleX(), 0.01f);
        assertEquals(WorkspaceState.NORMAL, launcher.state);
    }

    @Test
    public void theOverviewsDeleteFollowsWhatThePagesHoldAndAnAddedPageHasItsBackdrop() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        Workspace workspace = launcher.workspace;
        // Uninstalling the only app leaves the one page empty, yet its delete stays hidden while
        // it is the only page.
        phone.uninstall("com.example.mail");
        runGesture(5, launcher);
        phone.idleFor(600);
        assertFalse(button(workspace, 0, R.id.screen_delete).isShown());
        button(workspace, 0, R.id.screen_add).performClick();
        phone.idleFor(600);
        assertEquals(1f, ((CellLayout) workspace.getPageAt(1)).backgroundAlpha, 0f);
        // With two pages, the first page's delete button shows.
        assertEquals(View.VISIBLE, button(workspace, 0, R.id.screen_delete).getVisibility());

        // a shortcut placed meanwhile: its page can no longer be deleted
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.title = "Maps";
        shortcut.intent = new Intent(Intent.ACTION_VIEW);
        LauncherModel.addItemToDatabase(phone.app, shortcut, ItemInfo.CONTAINER_DESKTOP, workspace.getScreenIdForPageIndex(1), 0, 0);
        // The shortcut is both saved and bound through addItems, and page 1's delete button hides
        // right away, with no idle in between.
        launcher.addItems(new ArrayList<ItemInfo>(Arrays.asList(shortcut)));
        assertEquals(View.GONE, button(workspace, 1, R.id.screen_delete).getVisibility());
    }

    @Test
    public void aTransitionCutOffByBackOrAPinchLeavesTheButtonsOfTheStateReached() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        View panel = launcher.workspace.getPageAt(0).findViewById(R.id.screen_panel);
        runGesture(5, launcher);
        // Back comes at once after the pinch, before the shrink has finished.
        launcher.onBackPressed();
        phone.idleFor(1000);
        assertEquals(WorkspaceState.NORMAL, launcher.state);
        assertEquals(View.GONE, panel.getVisibility());

        // pinched in again while the pages grow back
        runGesture(5, launcher);
        phone.idleFor(1000);
        launcher.onBackPressed();
        // Starting the state animation right after back means the second pinch arrives while the
        // pages are growing back.
        launcher.workspace.startStateAnimation();
        runGesture(5, launcher);
        phone.idleFor(1000);
        assertEquals(WorkspaceState.OVERVIEW, launcher.state);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void pageDraggedInTheOverviewTakesThePlaceOfTheNextOne() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        Workspace workspace = launcher.workspace;
        runGesture(5, launcher);
        button(workspace, 0, R.id.screen_add).performClick();
        // The add turned the desktop to the new page, so this returns to the first page before the
        // drag.
        workspace.setCurrentPage(0);
        phone.idleFor(500);
        // a press held on an icon lifts its page too, and the app does not start on the lift
        float[] mail = HomeScreenFixture.center(launcher, HomeScreenFixture.desktopView(launcher, 0, 0));
        phone.press(launcher, mail);
        assertTrue(launcher.dragController.isDragging());
        phone.touch(launcher, ACTION_UP, mail[0], mail[1]);
        phone.idle();
        // Letting go at the press point after the drag began starts no activity.
        assertEquals(null, org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity());
        ArrayList<Long> before = savedScreens();

        CellLayout first = dragFirstPageToTheRightEdge(phone, launcher);

        assertEquals(first, workspace.getPageAt(1));
        assertEquals(View.VISIBLE, first.getVisibility());
        // The two saved screen ids swap order, and LauncherModel's shared screenIds list holds the
        // same order.
        assertEquals(Arrays.asList(before.get(1), before.get(0)), savedScreens());
        assertEquals(savedScreens(), LauncherModel.screenIds);
        assertEquals(2, workspace.pageIndicator.getChildCount()); // one dot a page, none left over
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void aSlowDragTurnsThePageOnlyPastHalfOfItOnADenseScreen() {
        phone.installNumberedApps(0, 24);
        Workspace workspace = phone.startLauncher().workspace;
        // Twenty-four apps fill exactly two pages.
        assertEquals(2, workspace.getPageCount());
        float density = workspace.getResources().getDisplayMetrics().density;
        float x = workspace.getWidth() * 0.8f;
        float y = workspace.getHeight() / 2f;
        // 100 dp at 156 dp a second
        touch(workspace, 0, ACTION_DOWN, x, y);
        for (int i = 1; i <= 40; i++) {
            // Forty moves of 2.5 dp each, 16 ms apart: 100 dp in 640 ms, short of half the page
            // and slow, so the workspace snaps back to page 0.
            touch(workspace, 16 * i, ACTION_MOVE, x - i * 2.5f * density, y);
        }
        touch(workspace, 16 * 40, ACTION_UP, x - 100 * density, y);
        // Three rounds of idling and scroller steps let the snap settle before the checks.
        for (int i = 0; i < 3; i++) {
            phone.idleFor(600);
            workspace.computeScroll();
        }
        assertEquals(0, workspace.getCurrentPage());
        assertEquals(0, workspace.getScrollX());

        // 70 % of the page in steps of 1.5 px (a phone's touches fall between pixels) turns it
        int steps = (int) (workspace.getWidth() * 0.7f / 1.5f);
        touch(workspace, 0, ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(workspace, 16 * i, i < steps ? ACTION_MOVE : ACTION_UP, x - i * 1.5f, y);
        }
        for (int i = 0; i < 3; i++) {
            phone.idleFor(600);
            workspace.computeScroll();
        }
        assertEquals(1, workspace.getCurrentPage());
        // held 70 % back and flicked the other way, it stays
        for (int i = 0; i <= steps + 3; i++) {
            // At i = 0 the finger goes down 70 % to the left and then moves back right 1.5 px per
            // step; after a 300 ms pause, it moves left 40 px twice and lifts another 40 px
            // further left.
            touch(workspace, 16 * i + (i > steps ? 300 : 0), i == 0 ? ACTION_DOWN : i > steps + 2 ? ACTION_UP : ACTION_MOVE, x - 1.5f * Math.max(0, steps - i) - 40 * Math.max(0, i - steps), y);
        }
        assertEquals(1, workspace.getNextPage());
        // and a short flick back turns to the page before
        phone.idleFor(1000);
        workspace.computeScroll();
        for (int i = 0; i <= 4; i++) {
            // The event times start at 20000 to stand apart from the earlier gestures; the finger
            // goes down at a quarter of the width and moves right 20 dp every 16 ms, 80 dp in all
            // by the lift.
            touch(workspace, 20000 + 16 * i, i == 0 ? ACTION_DOWN : i == 4 ? ACTION_UP : ACTION_MOVE, x / 4 + 20 * density * i, y);
        }
        assertEquals(0, workspace.getNextPage());
        // a tap as it settles (a few pixels from rest: it looks still) starts the app there
        phone.idleFor(450);
        workspace.computeScroll();
        touch(workspace, 0, ACTION_DOWN, x, y);
        touch(workspace, 0, ACTION_UP, x, y);
        phone.idleFor(1000);
        assertTrue(org.robolectric.Shadows.shadowOf(workspace.launcher).getNextStartedActivity() != null);
        // a swipe up begun on it as a snap back settles is the icon's, not the desktop's gesture
        workspace.setCurrentPage(1);
        // The snap back is started by hand from page 1, so the swipe below begins while it is
        // still moving.
        workspace.snapToPage(0);
        phone.idleFor(450);
        workspace.computeScroll();
        touch(workspace, 0, ACTION_DOWN, x, y);
        // The finger moves up half the height in 16 ms; the drawer must stay closed.
        touch(workspace, 16, ACTION_UP, x, y / 2);
        assertFalse(workspace.launcher.isAllAppsVisible());
    }

    @Test
    public void turningThePhoneKeepsThePageInView() {
        phone.installNumberedApps(0, 30);
        Launcher launcher = phone.startLauncher();
        // turned while the page slides in, the screen gone off meanwhile
        launcher.workspace.snapToPage(1);
        // The screen-off broadcast arrives while the snap to page 1 is under way.
        phone.send(new Intent(Intent.ACTION_SCREEN_OFF));
        Configuration config = new Configuration(launcher.getResources().getConfiguration());
        // The orientation is flipped to the other one, whichever the configuration currently
        // holds.
        config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        phone.controller.configurationChange(config).visible();
        phone.idle();
        assertEquals(1, phone.controller.get().workspace.getCurrentPage());
    }

    @Test
    public void turningThePhoneAgainBeforeItsPagesAreBackKeepsThePageInView() {
        phone.installNumberedApps(0, 30);
        phone.startLauncher().workspace.setCurrentPage(1);
        // turned and turned back on a slow phone: the loader has not bound the pages at the second
        java.util.concurrent.CountDownLatch held = HomeScreenFixture.holdLoader();
        phone.controller.recreate();
        phone.controller.recreate();
        held.countDown();
        phone.idle();
        assertEquals(1, phone.controller.get().workspace.getCurrentPage());
    }
}
