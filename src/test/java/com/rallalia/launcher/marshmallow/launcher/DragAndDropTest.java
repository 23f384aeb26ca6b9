/*
 * Drives drags on the launcher's desktop with synthesised touches and checks where the icons end
 * up, both in the views and in the database. The cases cover: keeping a position across a restart,
 * an uninstall during a drag, second fingers, passing over the dock, pushing icons aside, making
 * folders, carrying icons across page edges, a full page, the remove target together with the
 * desktop lock, the sliding menu, and a pause during a drag. The row helper reloads the workspace
 * before each lookup, so checks made through it compare what was stored, not what is drawn.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touchAt;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.cellCenter;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.center;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.firstPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;


import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragAndDropTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    /**
     * Reloads the model from the database before the lookup, so a null result means the row is
     * gone.
     */
    private static ItemInfo row(long id) {
        LauncherModel.loadWorkspace(LauncherApp.getContext());
        return LauncherModel.itemsById.get(id);
    }

    /**
     * Null stands for an empty cell; String.valueOf lets a title compare equal to a plain label.
     */
    private static String label(View view) {
        return view == null ? null : String.valueOf(((ItemInfo) view.getTag()).title);
    }

    @Test
    public void draggedIconKeepsItsNewCellAfterARestart() {
        phone.installMailAndMaps();
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);

        float[] to = cellCenter(launcher, page, 2, 2);
        // 4 dp under the cell: the icon, lifted 8 dp while it is dragged, is in it
        to[1] += page.cellHeight / 2 + 4 * launcher.getResources().getDisplayMetrics().density;
        phone.drag(launcher, page.getChildAt(0, 0), to);

        assertEquals("Mail", label(page.getChildAt(2, 2)));
        // Clearing the cached items under the model's lock makes the second launcher read the
        // positions back from the database.
        synchronized (LauncherModel.lock) {
            LauncherModel.itemsById.clear();
        }
        Launcher second = phone.startLauncher();
        assertEquals("Mail", label(HomeScreenFixture.desktopView(second, 2, 2)));
    }

    @Test
    public void anIconWhoseAppIsRemovedWhileItIsDraggedIsNotDroppedBack() {
        phone.installMailAndMaps();
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        // Mail's id is kept so the test can check later that its entry is gone.
        long mail = ((ItemInfo) page.getChildAt(0, 0).getTag()).id;
        float[] from = center(launcher, page.getChildAt(0, 0));
        float[] to = cellCenter(launcher, page, 2, 3);
        phone.press(launcher, from);
        // Only x changes here, so the drag is already under way before the uninstall.
        phone.touch(launcher, ACTION_MOVE, to[0], from[1]);

        phone.uninstall("com.example.mail");
        phone.drop(launcher, to);

        // Only Maps is left; Mail was not put back on drop.
        assertEquals(java.util.Arrays.asList("Maps"), HomeScreenFixture.desktopLabels(launcher));
        assertNull(LauncherModel.itemsById.get(mail));
    }

    @Test
    public void anIconLetGoWhileAnotherFingerRestsIsDroppedWhereItWasLetGo() {
        phone.installMailAndMaps();
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        float[] from = center(launcher, page.getChildAt(0, 0));
        float[] to = cellCenter(launcher, page, 1, 3);
        // x of column 3, where the second finger rests.
        float rest = cellCenter(launcher, page, 3, 3)[0];
        phone.press(launcher, from);
        phone.touch(launcher, ACTION_MOVE, to[0], to[1]);
        // a finger put down and lifted beside it leaves the drag going
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
            touchAt(launcher.dragLayer, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to[1], to[0], rest);
        }
        assertTrue(launcher.dragController.isDragging());
        // Second finger down, then the finger at pointer index 0 is lifted (no index bits set), so
        // the finger doing the drag lets go while the other stays down.
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to[1], to[0], rest);
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_UP, to[1], to[0], rest);
        // The remaining finger moves to the rest column and lifts there; the icon must still land
        // where the first finger let go.
        touchAt(launcher.dragLayer, ACTION_MOVE, to[1], rest);
        touchAt(launcher.dragLayer, ACTION_UP, to[1], rest);
        phone.idleFor(1000);

        assertEquals("Mail", label(page.getChildAt(1, 3)));
        // a finger put down before the long press, the held one let go unmoved: it stays
        from = center(launcher, page.getChildAt(1, 3));
        touchAt(launcher.dragLayer, MotionEvent.ACTION_DOWN, from[1], from[0]);
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from[1], from[0], rest);
        // Both fingers are held down for 700 ms.
        phone.idleFor(700);
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_UP, from[1], from[0], rest);
        touchAt(launcher.dragLayer, ACTION_MOVE, from[1], rest);
        touchAt(launcher.dragLayer, ACTION_UP, from[1], rest);
        phone.idleFor(1000);
        // Mail is still at (1,3) and did not follow the second finger.
        assertEquals("Mail", label(page.getChildAt(1, 3)));
    }

    @Test
    public void aPageLeftForTheDockAndComeBackToStaysLitUnderTheIcon() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        float[] from = center(launcher, page.getChildAt(0, 0));
        float[] dock = center(launcher, launcher.hotseat);
        float[] to = cellCenter(launcher, page, 2, 2);
        phone.press(launcher, from);
        phone.touch(launcher, ACTION_MOVE, to[0], to[1]);
        // over the dock and back before the page's light has faded out
        phone.touch(launcher, ACTION_MOVE, dock[0], dock[1]);
        phone.touch(launcher, ACTION_MOVE, to[0], to[1]);
        phone.idleFor(1000);

        // fadeAmount is exactly 1, so the page is fully lit again after a second back over it.
        assertEquals(1f, page.fadeAmount, 0f);
        // The finger is lifted only after the check, so the drag is still over the page when it is
        // read.
        phone.touch(launcher, ACTION_UP, to[0], to[1]);
    }

    /** Off Maps' middle, so no folder is made. */
    private static float[] offMapsMiddle(Launcher launcher, CellLayout page) {
        float[] to = cellCenter(launcher, page, 1, 0);
        // Half a cell down from the centre of column 1 is the bottom edge of Maps' cell.
        to[1] += page.cellHeight * 0.5f;
        return to;
    }

    /** News, with Mail and Maps before it, held off Maps' middle until Maps moves aside; the finger stays down. */
    private Launcher holdNewsBesideMaps(boolean inAFolder) {
        phone.installApps("Mail", "Maps", "News", "Notes");
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        if (inAFolder) {
            // When inAFolder is set, Notes at (3,0) is dropped on Maps' cell, so a folder holds
            // that cell while News stays at (2,0).
            phone.drag(launcher, page.getChildAt(3, 0), cellCenter(launcher, page, 1, 0));
        }
        View news = page.getChildAt(2, 0);
        float[] to = offMapsMiddle(launcher, page);
        phone.press(launcher, center(launcher, news));
        // Maps moves aside while the finger rests there, and stays aside as the finger moves on in that cell
        for (float x : new float[]{to[0], to[0], to[0] + 1}) {
            phone.touch(launcher, ACTION_MOVE, x, to[1]);
            phone.idleFor(700);
        }
        // The view registered at (1,0) now has News' left edge, so it is drawn in News' column.
        assertEquals(news.getLeft(), page.getChildAt(1, 0).getLeft());
        return launcher;
    }

    @Test
    public void iconDroppedOnAnotherPushesItToTheNearestFreeCell() {
        Launcher launcher = holdNewsBesideMaps(false);
        CellLayout page = firstPage(launcher);
        // Maps' info is taken before the drop so its stored row can be looked up afterwards.
        ShortcutInfo maps = (ShortcutInfo) page.getChildAt(1, 0).getTag();
        float[] to = offMapsMiddle(launcher, page);
        phone.touch(launcher, ACTION_UP, to[0], to[1]);
        phone.idleFor(1000);

        assertEquals("News", label(page.getChildAt(1, 0)));
        assertEquals("Maps", label(page.getChildAt(2, 0)));
        // The stored row agrees with the views: Maps is at column 2.
        assertEquals(2, row(maps.id).cellX);
    }

    @Test
    public void anIconThatMovedOthersAsideStillMakesAFolderOnAnotherIcon() {
        Launcher launcher = holdNewsBesideMaps(false);
        CellLayout page = firstPage(launcher);
        // Resting on Mail's cell at (0,0) after Maps was pushed aside.
        float[] to = cellCenter(launcher, page, 0, 0);
        phone.touch(launcher, ACTION_MOVE, to[0], to[1]);
        phone.idleFor(700);
        phone.touch(launcher, ACTION_UP, to[0], to[1]);
        phone.idleFor(1000);
        assertTrue(page.getChildAt(0, 0) instanceof FolderIcon);
        // Maps is back in (1,0) once News has gone into the folder.
        assertEquals("Maps", label(page.getChildAt(1, 0)));
    }

    @Test
    public void aFolderMovedAsideTakesNoIconWhereItWas() {
        Launcher launcher = holdNewsBesideMaps(true);
        CellLayout page = firstPage(launcher);
        float[] to = cellCenter(launcher, page, 1, 0);
        phone.touch(launcher, ACTION_MOVE, to[0] - page.cellWidth, to[1]); // the folder kept aside
        phone.drop(launcher, to);
        // News takes (1,0) and nothing ends up inside the folder.
        assertEquals("News", label(page.getChildAt(1, 0)));
    }

    @Test
    public void restingAtTheRightEdgeCarriesTheIconToTheNextPage() {
        // Seventeen apps fill more than the first page, so a second page exists.
        for (int i = 0; i < 17; i++) {
            phone.installApp("com.example.app" + (char) ('a' + i), "App " + (char) ('a' + i));
        }
        Launcher launcher = phone.startLauncher();
        CellLayout first = firstPage(launcher);
        CellLayout second = (CellLayout) launcher.workspace.getPageAt(1);
        ShortcutInfo dragged = (ShortcutInfo) first.getChildAt(0, 0).getTag();
        float[] edge = cellCenter(launcher, first, 3, 2);
        // Two pixels from the layer's right edge, level with row 2.
        edge[0] = launcher.dragLayer.getWidth() - 2;

        phone.drag(launcher, first.getChildAt(0, 0), edge);

        assertTrue(HomeScreenFixture.labels(second).contains(String.valueOf(dragged.title)));
        // The stored screen id is the second page's id.
        assertEquals(launcher.workspace.getIdForScreen(second), row(dragged.id).screenId);
    }

    @Test
    public void anIconRestingOnTheFirstOfEightColumnsStaysOnItsPage() {
        // Eight desktop columns, ten drawer columns and 34 numbered apps.
        SettingsPrefs.setWorkspaceColumns(phone.app, 8);
        SettingsPrefs.setDrawerColumns(phone.app, 10);
        phone.installNumberedApps(0, 34);
        Launcher launcher = phone.startLauncher();
        launcher.workspace.setCurrentPage(1);
        CellLayout second = (CellLayout) launcher.workspace.getPageAt(1);
        View icon = second.getChildAt(1, 0);
        phone.drag(launcher, icon, cellCenter(launcher, second, 0, 2));
        // The same view now sits at (0,2) on page 1; resting on column 0 did not carry it to page
        // 0.
        assertSame(icon, second.getChildAt(0, 2));
        launcher.showAllApps(); // held from the drawer's first of ten columns
        phone.idleFor(1000);
        float[] from = center(launcher, ((CellLayout) launcher.appsCustomizeContent.getPageAt(0)).getChildAt(0, 0));
        phone.touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        phone.idleFor(1600);
        // A still finger on the drawer's first column for 1600 ms leaves the desktop on page 1.
        assertEquals(1, launcher.workspace.getPageInView());
        phone.touch(launcher, ACTION_MOVE, 0, from[1]); // then moved along the edge (the layer's intercept takes this first move): it turns
        phone.touch(launcher, ACTION_MOVE, 0, from[1] + 40);
        phone.idleFor(1600);
        // Moving along the edge turns the desktop to page 0.
        assertEquals(0, launcher.workspace.getPageInView());
    }

    @Test
    public void iconDroppedOnAFullPageGoesBack() {
        for (int i = 0; i < 17; i++) {
            phone.installApp("com.example.app" + (char) ('a' + i), "App " + (char) ('a' + i));
        }
        Launcher launcher = phone.startLauncher();
        launcher.workspace.setCurrentPage(1);
        CellLayout second = (CellLayout) launcher.workspace.getPageAt(1);
        View last = second.getChildAt(0, 0);
        ItemInfo before = row(((ItemInfo) last.getTag()).id);
        float[] edge = cellCenter(launcher, second, 0, 2);
        // Two pixels from the left edge, which carries the icon onto page 0.
        edge[0] = 2;

        phone.drag(launcher, last, edge);

        // The desktop stays on page 0, but the icon is back in its cell on page 1, visible, and
        // its stored screen is unchanged.
        assertEquals(0, launcher.workspace.getPageInView());
        assertSame(last, second.getChildAt(0, 0));
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(before.screenId, row(before.id).screenId);
    }

    @Test
    public void iconDroppedOnRemoveLeavesTheScreenAndTheDatabaseButNotWhileTheDesktopIsLocked() {
        phone.installMailAndMaps();
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        ShortcutInfo maps = (ShortcutInfo) page.getChildAt(1, 0).getTag();
        View remove = launcher.findViewById(R.id.delete_target);
        View info = launcher.findViewById(R.id.info_target);

        phone.press(launcher, center(launcher, page.getChildAt(1, 0)));
        // while an icon of the desktop is dragged, only "remove" shows: app info is for the drawer's apps
        assertTrue(remove.isShown());
        assertFalse(info.isShown());
        // The remove target's centre is used both for this drop and for the locked attempt later.
        float[] target = center(launcher, remove);
        phone.touch(launcher, ACTION_MOVE, target[0], target[1]);
        phone.touch(launcher, ACTION_UP, target[0], target[1]);
        phone.idle();

        assertEquals(java.util.Arrays.asList("Mail"), HomeScreenFixture.labels(page));
        assertNull(row(maps.id));
        // The remove target hides again once the drag has ended.
        assertFalse(remove.isShown());

        // Taps the desktop-lock preference in its settings screen.
        DrawerPrefActivityTest.tap(org.robolectric.Robolectric.buildActivity(
                com.rallalia.launcher.marshmallow.launcher.setting.pref.DesktopScreenManagementPrefActivity.class).setup().get(), "pref_desktop_lock_desktop");
        phone.press(launcher, center(launcher, page.getChildAt(0, 0)));
        phone.drop(launcher, target);
        // With the lock on, dropping Mail on the remove target leaves Mail in its cell.
        assertEquals("Mail", label(page.getChildAt(0, 0)));
    }

    @Test
    public void anIconHeldAtTheScreensRightEdgeIsDraggedAndNotTakenByTheSlidingMenu() {
        // Turns the sidebar preference on, so the sliding menu is active.
        android.preference.PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pref_sidebar_enabled", true).commit();
        phone.installApps("Mail", "Maps", "Music", "Notes");
        Launcher launcher = phone.startLauncher();
        View notes = HomeScreenFixture.desktopView(launcher, 3, 0);
        int[] at = new int[2];
        notes.getLocationInWindow(at);
        // Three pixels inside Notes' right edge, in the rightmost desktop column.
        float x = at[0] + notes.getWidth() - 3;
        float y = at[1] + notes.getHeight() / 2f;
        View window = launcher.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Held 100 ms past the long-press timeout.
        phone.idleFor(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 4; i++) {
            // Four moves of 30 px each to the left, 16 ms apart in event time.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 600 + 16 * i, ACTION_MOVE, x - 30 * i, y, 0));
        }
        assertTrue(launcher.dragController.isDragging());
        // The finger is lifted after the check so the drag can end.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 700, ACTION_UP, x - 120, y, 0));
    }

    @Test
    public void anIconHeldWhenTheLauncherIsPausedIsBackInItsCellOnReturn() {
        phone.installMailAndMaps();
        Launcher launcher = phone.startLauncher();
        View maps = HomeScreenFixture.desktopView(launcher, 1, 0);
        float[] from = center(launcher, maps);
        phone.press(launcher, from);
        phone.touch(launcher, ACTION_MOVE, from[0] + 60, from[1] + 60);
        assertTrue(launcher.dragController.isDragging());

        // a call comes in: no lifting of the finger reaches the launcher
        phone.controller.pause().stop();
        phone.controller.restart().start().resume();
        phone.idle();
        // The drag ended with the pause, and Maps' view is visible in its cell again.
        assertFalse(launcher.dragController.isDragging());
        assertEquals(View.VISIBLE, maps.getVisibility());
    }
}
