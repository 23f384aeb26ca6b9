/*
 * Robolectric tests of home-screen folders: making one by dropping a desktop icon on another, then
 * opening, renaming, filling, emptying and removing it, and checking where the open panel sits
 * around system bars and the keyboard. Each test starts from a launcher on a phone fixture with
 * Mail, Maps and News on the first desktop page. Most tests build the folder through makeFolder,
 * act through the fixture's touches and drags, and check both the views and the saved rows. They
 * read the saved rows through row, which reloads the workspace from the database. The launcher and
 * page fields are shared by every test, and tests that rebuild the activity must reassign them.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.cellCenter;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.center;
import static java.lang.String.valueOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.InsetsController;
import android.view.InsetsSource;
import android.view.InsetsState;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RemoteViews;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    /**
     * Sets up the fake phone with its terms accepted for each test; it is the handle for touches,
     * idling, packages and the activity controller used below.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();
    /**
     * Set in the setup method; a test that recreates the activity takes the new instance from the
     * controller and reassigns this field.
     */
    private Launcher launcher;
    /**
     * The first desktop page; the tests find Mail, Maps and News in its cells (0,0), (1,0) and
     * (2,0).
     */
    private CellLayout page;

    @Before
    public void homeWithMailMapsAndNews() {
        // The apps are installed before the launcher starts, so they are already on the first page
        // when it loads.
        phone.installMailAndMaps();
        phone.installApp("com.example.news", "News");
        launcher = phone.startLauncher();
        page = (CellLayout) launcher.workspace.getPageAt(0);
    }

    /**
     * Drops Maps on Mail: the two make a folder in Mail's cell, and Maps flies into its picture.
     */
    private FolderIcon makeFolder() {
        View flying = phone.drag(launcher, page.getChildAt(1, 0), cellCenter(launcher, page, 0, 0));
        assertTrue(flying.getScaleX() > 0); // not shrunk to nothing
        // The folder replaces Mail in the target cell (0,0), with Mail first and Maps second in
        // its contents.
        return (FolderIcon) page.getChildAt(0, 0);
    }

    private ItemInfo row(long id) {
        // Idles first so that pending database writes land, then reloads the workspace and looks
        // the item up by id; null means its row is gone, whatever the views still show.
        phone.idle();
        LauncherModel.loadWorkspace(LauncherApp.getContext());
        return LauncherModel.itemsById.get(id);
    }

    @Test
    public void theRingGoesFromAnIconToTheNextTheHeldIconIsOver() {
        // Starts a long press on News in cell (2,0).
        phone.press(launcher, center(launcher, page.getChildAt(2, 0)));
        // Two moves go to cell (0,0): the first only lifts News, the second holds it over Mail;
        // the third goes on to Maps at (1,0), with half a second idled after each.
        for (int x : new int[]{0, 0, 1}) { // the first move lifts the icon
            float[] to = cellCenter(launcher, page, x, 0);
            phone.touch(launcher, ACTION_MOVE, to[0], to[1]);
            phone.idleFor(500);
        }
        // The ring must have followed News to Maps' cell, not stayed on Mail.
        assertTrue(launcher.workspace.folderDropHandler.isAt(new int[]{1, 0}));
    }

    @Test
    public void aFolderWhoseAppsWereAllRemovedUnheardGoesWithThem() {
        long id = makeFolder().getInfo().id;
        // Both packages go straight from the package manager with no removal broadcast, so only
        // the workspace reload in row can find the folder empty.
        phone.packages().deletePackage("com.example.mail");
        phone.packages().deletePackage("com.example.maps");
        assertNull(row(id));
    }

    private View folderItem(FolderIcon icon, String title) {
        // Matches on the title of each item view of the folder; null when none matches, which
        // tests use to check that an item has left.
        for (View view : icon.getFolder().getItemViews()) {
            if (title.equals(valueOf(((ItemInfo) view.getTag()).title))) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void iconDroppedOnAnotherMakesAFolderThatOpensAndLaunches() {
        FolderIcon icon = makeFolder();

        FolderInfo folder = icon.getInfo();
        // The target icon comes first and the dropped one second.
        assertEquals(Arrays.asList("Mail", "Maps"), Arrays.asList(folder.contents.get(0).title, folder.contents.get(1).title));
        // The dropped app's saved container is the folder's id, so a reload puts it back inside.
        assertEquals(folder.id, row(folder.contents.get(1).id).container);
        assertEquals(ItemInfo.CONTAINER_DESKTOP, row(folder.id).container);
        assertTrue(icon.findViewById(R.id.imv_preview).getTop() >= 0); // its picture whole in its cell

        icon.performClick();
        // held on an empty spot of the folder, the desktop behind it takes nothing
        phone.idleFor(300);
        Rect panel = new Rect();
        launcher.dragLayer.getViewRect(icon.getFolder(), panel);
        // A press 5 pixels inside the panel's lower right corner, held for a second and a half so
        // a long press has time to fire, then let go.
        phone.touch(launcher, ACTION_DOWN, panel.right - 5, panel.bottom - 5);
        phone.idleFor(1500);
        phone.touch(launcher, ACTION_UP, panel.right - 5, panel.bottom - 5);
        // The desktop must not have switched into another state from that press, and the folder
        // stays open.
        assertEquals(WorkspaceState.NORMAL, launcher.workspace.state);
        assertTrue(icon.getFolder().isShown());
        // A tap on Maps inside the folder must start its activity and close the panel.
        folderItem(icon, "Maps").performClick();
        phone.idleFor(1000);

        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
        assertFalse(icon.getFolder().isShown());
    }

    @Test
    public void aFolderTitleFollowsTheDesktopsHiddenLabelsAndShadow() {
        // Both label settings turned off before the folder is made.
        SettingsPrefs.setDesktopLabelHidden(phone.app, true);
        SettingsPrefs.setLabelShown(phone.app, false);
        FolderIcon icon = makeFolder();
        // Alpha 0 means the folder's title is fully transparent, and a shadow radius of 0 means it
        // draws no shadow.
        assertEquals(0, android.graphics.Color.alpha(icon.titleView.getCurrentTextColor()));
        assertEquals(0f, icon.titleView.getShadowRadius(), 0f);
        // The items inside the folder take the hidden labels too.
        assertEquals(0, android.graphics.Color.alpha(((BubbleTextView) folderItem(icon, "Mail")).getCurrentTextColor()));
    }

    @Test
    public void blackDesktopLabelsAreWhiteOnTheOpenFoldersDarkPanel() {
        // Black as the desktop label colour; inside the open panel the items must read white
        // instead.
        SettingsPrefs.setDesktopLabelColor(phone.app, 0xFF000000);
        FolderIcon icon = makeFolder();
        icon.performClick();
        assertEquals(0xFFFFFFFF, ((BubbleTextView) folderItem(icon, "Mail")).getCurrentTextColor());
    }

    @Test
    public void renamedFolderKeepsItsName() {
        FolderIcon icon = makeFolder();
        icon.performClick();
        EditText name = (EditText) icon.getFolder().findViewById(R.id.folder_name);

        name.setText("Travel");
        // Done commits the name both to the icon's title and to the saved row.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("Travel", icon.titleView.getText().toString());
        assertEquals("Travel", valueOf(row(icon.getInfo().id).title));

        // typed, and the launcher built again (a settings change, the dark theme) before Done
        icon.performClick();
        // Looked up again from the folder reopened by the click.
        name = (EditText) icon.getFolder().findViewById(R.id.folder_name);
        name.setText("Trips");
        phone.controller.recreate();
        phone.idle();
        assertEquals("Trips", valueOf(row(icon.getInfo().id).title));
    }

    @Test
    public void aFolderNameTypedWhenAnotherAppComesInFrontIsKept() {
        FolderIcon icon = makeFolder();
        icon.performClick();
        ((EditText) icon.getFolder().findViewById(R.id.folder_name)).setText("Travel");

        // a notification tapped: the launcher is stopped, and Android may end its process then
        phone.controller.pause().stop();

        // The name, never confirmed with Done, must be in the database once the activity is
        // stopped.
        assertEquals("Travel", valueOf(row(icon.getInfo().id).title));
    }

    @Test
    public void folderEditedFromItsMenuTakesTheLabel() {
        FolderIcon icon = makeFolder();

        // The helpers open the icon's long-press menu and pick the entry with that label; the
        // dialog it opens is then filled in and confirmed.
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, launcher, icon), "Edit icon and label");
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.icon_editor_label)).setText("Travel");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Travel", valueOf(row(icon.getInfo().id).title));
    }

    @Test
    public void folderLeftWithOneIconGivesWayToIt() {
        FolderIcon icon = makeFolder();
        FolderInfo folder = icon.getInfo();
        // The item objects are kept so the test can check that the very same instances end up on
        // the desktop.
        ShortcutInfo mail = folder.contents.get(0);
        ShortcutInfo maps = folder.contents.get(1);
        icon.performClick();
        phone.idleFor(300);

        // Mail is dragged out to cell (3,3), leaving Maps alone in the folder.
        phone.drag(launcher, folderItem(icon, "Mail"), cellCenter(launcher, page, 3, 3));

        assertSame(mail, page.getChildAt(3, 3).getTag());
        // Maps takes the folder's cell (0,0), and the folder's icon leaves the window.
        assertSame(maps, page.getChildAt(0, 0).getTag());
        assertFalse(icon.isAttachedToWindow());
        assertNull(row(folder.id));
        // The saved rows match: Maps on the desktop at column 0, Mail at row 3.
        assertEquals(ItemInfo.CONTAINER_DESKTOP, row(maps.id).container);
        assertEquals(0, row(maps.id).cellX);
        assertEquals(3, row(mail.id).cellY);
    }

    @Test
    public void iconDroppedOnAFolderGoesIn() {
        FolderIcon icon = makeFolder();
        ShortcutInfo news = (ShortcutInfo) page.getChildAt(2, 0).getTag();

        // The duration scale is static, so it is set back to 1 right after the drop for the rest
        // of the run.
        ValueAnimator.setDurationScale(0f); // animations off: News shows in the preview as it lands
        float[] from = center(launcher, page.getChildAt(2, 0)), to = cellCenter(launcher, page, 0, 0);
        // Held for a second so the icon lifts, then let go over the folder at (0,0) with no move
        // in between.
        phone.touch(launcher, ACTION_DOWN, from[0], from[1]);
        phone.idleFor(1000);
        phone.touch(launcher, ACTION_UP, to[0], to[1]);
        phone.idleFor(100);
        ValueAnimator.setDurationScale(1f);
        // Nothing is left waiting to join the folder; News is already one of its items.
        assertTrue(icon.pendingItems.isEmpty());

        assertTrue(icon.getInfo().contents.contains(news));
        assertEquals(3, icon.getFolder().getItemCount());
        // Its saved row points into the folder, and its old cell (2,0) is empty.
        assertEquals(icon.getInfo().id, row(news.id).container);
        assertNull(page.getChildAt(2, 0));
        // The folder itself is then dragged to the dock's cell (3,0).
        float[] at = cellCenter(launcher, launcher.hotseat.getLayout(), 3, 0);
        phone.drag(launcher, icon, at);
        phone.controller.windowFocusChanged(true);
        phone.touch(launcher, ACTION_DOWN, at[0], at[1]);
        // Pressed there and slid at once to the top edge, then left for a second; no drag may
        // start.
        phone.touch(launcher, ACTION_MOVE, at[0], 0); // slid off: nothing lifted
        phone.idleFor(1000);
        assertFalse(launcher.dragController.isDragging());
    }

    @Test
    public void iconDroppedOnAFullFolderStaysOutOfIt() {
        // One row of two columns: Mail and Maps already fill the folder.
        SettingsPrefs.setFolderRows(phone.app, 1);
        SettingsPrefs.setFolderColumns(phone.app, 2);
        FolderIcon icon = makeFolder();
        ShortcutInfo news = (ShortcutInfo) page.getChildAt(2, 0).getTag();

        // News dropped on the full folder at (0,0) must stay out and keep its desktop row.
        phone.drag(launcher, page.getChildAt(2, 0), cellCenter(launcher, page, 0, 0));

        assertFalse(icon.getInfo().contents.contains(news));
        assertEquals(2, icon.getFolder().getItemCount());
        assertEquals(ItemInfo.CONTAINER_DESKTOP, row(news.id).container);
    }

    /**
     * Opens the drawer: the icon of the app on its current page.
     */
    private View drawerIcon(String title) {
        // Only the drawer's current page is searched; null if the app is on another page.
        phone.openDrawer(launcher);
        CellLayout drawerPage = (CellLayout) launcher.appsCustomizeContent.getPageAt(launcher.appsCustomizeContent.getCurrentPage());
        for (int i = 0; i < drawerPage.getChildrenLayout().getChildCount(); i++) {
            View view = drawerPage.getChildrenLayout().getChildAt(i);
            if (title.equals(valueOf(((AppInfo) view.getTag()).title))) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void anAppDraggedFromTheDrawerOntoAFolderIsSavedInIt() {
        FolderIcon icon = makeFolder();
        phone.newProcessProvider(); // a new process: the new row still gets an id of its own
        View news = drawerIcon("News");

        // A drawer app dropped on the folder becomes a new item, the third in its contents.
        phone.drag(launcher, news, cellCenter(launcher, page, 0, 0));

        assertEquals(3, icon.getInfo().contents.size());
        ShortcutInfo added = icon.getInfo().contents.get(2);
        // The new item has a saved row of its own, titled News and held by the folder.
        assertEquals("News", valueOf(row(added.id).title));
        assertEquals(icon.getInfo().id, row(added.id).container);
    }

    @Test
    public void aFolderOfManyRowsAndColumnsFitsTheScreenWhenOpen() {
        // Eight columns; with the 62 added copies of News the folder holds 64 items, which is
        // eight full rows of eight.
        SettingsPrefs.setFolderColumns(phone.app, 8);
        FolderIcon icon = makeFolder();
        for (int i = 0; i < 62; i++) {
            // Each copy is a new item built from News's component and added only to the folder's
            // info.
            icon.getInfo().add(new ShortcutInfo(((ShortcutInfo) page.getChildAt(2, 0).getTag()).intent.getComponent(), launcher.iconCache));
        }
        icon.performClick();
        phone.idle();

        Folder folder = icon.getFolder();
        // The open panel must lie wholly inside the drag layer, top to bottom and side to side.
        assertTrue(folder.getTop() >= 0 && folder.getBottom() <= launcher.dragLayer.getHeight());
        assertTrue(folder.getLeft() >= 0 && folder.getRight() <= launcher.dragLayer.getWidth());
    }

    @Test
    public void onAPhoneWithAStatusBarAndANavigationBarAFolderOfManyRowsOpensBetweenThem() {
        FolderIcon icon = makeFolder();
        // With 22 more apps the folder holds 24 items.
        Insets bars = openWithBars(icon, 22);

        View window = launcher.getWindow().getDecorView();
        int[] at = new int[2];
        icon.getFolder().getLocationOnScreen(at);
        // its top row stays below the status bar and its name above the navigation bar
        assertTrue(at[1] + " under the status bar", at[1] >= bars.top);
        // Its bottom edge must stay above the navigation bar's inset at the window's foot.
        assertTrue(at[1] + " under the navigation bar", at[1] + icon.getFolder().getHeight() <= window.getHeight() - bars.bottom);
    }

    /**
     * Opens the folder, given as many more apps, with the status bar and a three-button navigation
     * bar shown, and answers the room the bars take.
     */
    private Insets openWithBars(FolderIcon icon, int apps) {
        for (int i = 0; i < apps; i++) {
            // The same copies of News as above, added to the folder's info only.
            icon.getInfo().add(new ShortcutInfo(((ShortcutInfo) page.getChildAt(2, 0).getTag()).intent.getComponent(), launcher.iconCache));
        }
        // The fixture is asked for both bars shown.
        HomeScreenFixture.systemBars(true, true);
        // focused, the home screen lays its window out behind both bars (its system UI flags)
        phone.controller.windowFocusChanged(true);
        phone.idle();
        icon.performClick();
        phone.idle();
        // Reads the system bars' insets as the decor view receives them after the folder opens.
        return launcher.getWindow().getDecorView().getRootWindowInsets().getInsets(WindowInsets.Type.systemBars());
    }

    @Test
    public void withAListWidgetOnTheDesktopTheKeyboardForAFolderNameLeavesTheDesktopAndTheDockInPlace() {
        // a mail app's inbox widget, a list, on the third row
        ComponentName inbox = new ComponentName("com.example.mail", "com.example.mail.InboxWidget");
        // The widget's provider is installed and bound under widget id 7, which the new item below
        // uses.
        AppWidgetProviderInfo info = WidgetsTest.installWidget(phone, inbox, "Inbox", 250, 110);
        shadowOf(AppWidgetManager.getInstance(phone.app)).addBoundWidget(7, info);
        AppWidgetItem widget = new AppWidgetItem(7, inbox);
        widget.spanX = 4;
        widget.spanY = 2;
        // Saved as a 4 by 2 desktop widget at column 0, row 2, on the same screen as Mail.
        LauncherModel.addItemToDatabase(phone.app, widget, ItemInfo.CONTAINER_DESKTOP, ((ItemInfo) page.getChildAt(0, 0).getTag()).screenId, 0, 2);
        HomeScreenFixture.systemBars(true, true);
        // The activity is rebuilt so that it loads the widget from the database; launcher and page
        // are taken afresh from it.
        launcher = phone.controller.recreate().get();
        // focused, the home screen lays its window out behind both bars (its system UI flags)
        phone.controller.windowFocusChanged(true);
        phone.idle();
        page = (CellLayout) launcher.workspace.getPageAt(0);
        ((WidgetTextHostView) page.getChildAt(0, 2)).updateAppWidget(new RemoteViews(phone.app.getPackageName(), R.layout.activity_ad_app_recommend));
        FolderIcon icon = makeFolder();
        icon.performClick();
        phone.idle();
        int[] dock = new int[2];
        // The dock's height on screen and the page's height are noted before the keyboard comes
        // up.
        launcher.hotseat.getLocationOnScreen(dock);
        int pageHeight = page.getHeight();

        // the name tapped, the keyboard comes up over the screen's lower two fifths
        icon.getFolder().findViewById(R.id.folder_name).requestFocus();
        View window = launcher.getWindow().getDecorView();
        InsetsController insets = window.getViewRootImpl().getInsetsController();
        // A copy of the window's current insets state with a keyboard source added; its frame
        // starts three fifths of the way down, so for an 800-pixel window it covers pixels 480 to
        // 800.
        InsetsState state = new InsetsState(insets.getState(), true);
        state.addSource(new InsetsSource(InsetsSource.ID_IME, WindowInsets.Type.ime())
                .setFrame(0, window.getHeight() * 3 / 5, window.getWidth(), window.getHeight()).setVisible(true));
        insets.onStateChanged(state);
        phone.idle();

        int[] now = new int[2];
        launcher.hotseat.getLocationOnScreen(now);
        // The keyboard must move neither the dock nor the page's height.
        assertEquals(dock[1], now[1]);
        assertEquals(pageHeight, page.getHeight());
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land-mdpi")
    public void onATurnedPhoneWithTheNavigationBarAtTheSideAFolderOfManyColumnsOpensBesideIt() {
        // Eight columns; with the 14 more apps added below the folder holds 16 items, two rows of
        // eight.
        SettingsPrefs.setFolderColumns(phone.app, 8);
        FolderIcon icon = makeFolder();
        // the host sets a phone's three-button bar at the screen's left side at this rotation
        shadowOf(((DisplayManager) phone.app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0)).setRotation(Surface.ROTATION_90);
        Insets bars = openWithBars(icon, 14);

        View window = launcher.getWindow().getDecorView();
        // A left inset must exist, or the checks below would prove nothing about a side bar.
        assertTrue(bars.left > 0);
        int[] at = new int[2];
        icon.getFolder().getLocationOnScreen(at);
        // its first column stays right of the navigation bar and its last on the screen
        assertTrue(at[0] + " under the navigation bar", at[0] >= bars.left);
        // Its right edge must stay inside the window, short of any right inset.
        assertTrue(at[0] + icon.getFolder().getWidth() + " off the screen", at[0] + icon.getFolder().getWidth() <= window.getWidth() - bars.right);
    }

    @Test
    public void updatedAppStaysInTheFolder() {
        FolderIcon icon = makeFolder();
        ShortcutInfo maps = icon.getInfo().contents.get(1);
        // The new title is saved before the package update, so the update meets a row the user
        // changed.
        maps.title = "Atlas"; // a label the user gave it
        LauncherModel.updateItemInDatabase(launcher, maps);

        phone.updatePackage("com.example.maps");

        // After the update Maps is still in the folder and keeps its own title.
        assertEquals(icon.getInfo().id, row(maps.id).container);
        assertEquals("Atlas", valueOf(row(maps.id).title));
    }

    @Test
    public void anAppTurnedOffAndOnAgainComesBackInItsFolderAlone() {
        makeFolder();
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        // Maps' activity is turned off, then on again.
        phone.setEnabled(maps, false);
        phone.setEnabled(maps, true);
        // The desktop must show only News and the folder, with no second Maps icon of its own
        // beside them.
        assertEquals(Arrays.asList("News", "Folder"), HomeScreenFixture.desktopLabels(launcher));
    }

    @Test
    public void anOpenFolderClosesOnATapOutsideItWhichReachesNothingBehindAndOnHome() {
        FolderIcon icon = makeFolder();
        icon.performClick();
        Folder folder = icon.getFolder();
        // a tap on News, outside the folder
        float[] news = center(launcher, page.getChildAt(2, 0));
        phone.touch(launcher, ACTION_DOWN, news[0], news[1]);
        phone.touch(launcher, ACTION_UP, news[0], news[1]);
        phone.idleFor(1000);
        assertFalse(folder.isShown());
        // The folder closes, and News is not started by the same tap.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        icon.performClick();
        // A main intent with the home category, delivered to the running activity, must close the
        // folder.
        phone.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertFalse(folder.isShown());
        // and on Back
        icon.performClick();
        launcher.onBackPressed();
        assertFalse(folder.isShown());
    }

    @Test
    public void anOpenFolderClosesWhenTheToolbarOpensTheDrawer() {
        FolderIcon icon = makeFolder();
        icon.performClick();
        phone.idleFor(300);
        // The extra on this intent makes the running launcher open its app drawer.
        phone.controller.newIntent(new Intent(launcher, Launcher.class).putExtra("EXTRA_IS_START_ALL_APPS", true));
        phone.idle();
        assertTrue(launcher.isAllAppsVisible());
        // else the first tap in the drawer, or the first Back, only closed the hidden folder
        assertNull(launcher.getOpenFolder());
    }

    @Test
    public void anAppOfAFolderHeldAndLetGoWithoutMovingStaysInIt() {
        FolderIcon icon = makeFolder();
        icon.performClick();
        phone.idleFor(300);
        float[] at = center(launcher, folderItem(icon, "Maps"));
        // The press lifts Maps from the open folder without any move.
        phone.press(launcher, at);
        // No drop spot is shaded on the page while it is held.
        assertEquals(0f, page.fadeAmount, 0f); // no landing shows
        phone.touch(launcher, ACTION_UP, at[0], at[1]);
        phone.idleFor(1000);

        // Let go where it was picked up, Maps stays in the folder and the folder keeps cell (0,0).
        assertSame(icon, page.getChildAt(0, 0));
        assertEquals(2, icon.getInfo().contents.size());
    }

    @Test
    public void anIconHeldAndLetGoMakesAFolderWithAnAppDraggedOutOfAFolderOntoIt() {
        FolderIcon icon = makeFolder();
        // News at the bottom, out of the open folder's way
        phone.drag(launcher, page.getChildAt(2, 0), cellCenter(launcher, page, 2, 3));
        View news = page.getChildAt(2, 3);
        float[] at = center(launcher, news);
        // News is pressed and let go without moving, which opens its menu, dismissed below.
        phone.press(launcher, at);
        phone.touch(launcher, ACTION_UP, at[0], at[1]);
        phone.idleFor(1000);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss(); // its menu

        icon.performClick();
        phone.idleFor(300);
        // Maps dragged out of the folder onto News must still make a new folder there after that
        // earlier press.
        phone.drag(launcher, folderItem(icon, "Maps"), cellCenter(launcher, page, 2, 3));
        assertTrue(page.getChildAt(2, 3) instanceof FolderIcon);
    }

    @Test
    public void anOpenFolderLosingARowToARemovalIsAsHighAsWhenOpenedAfresh() {
        // Two columns; with News added, the three items take two rows.
        SettingsPrefs.setFolderColumns(phone.app, 2);
        FolderIcon icon = makeFolder();
        phone.drag(launcher, page.getChildAt(2, 0), cellCenter(launcher, page, 0, 0));
        icon.performClick();
        phone.idle();

        // Maps is uninstalled while the folder is open, leaving two items in one row.
        phone.uninstall("com.example.maps");
        phone.idle();
        assertSame(icon, page.getChildAt(0, 0));
        assertEquals(Arrays.asList("Mail", "News"), Arrays.asList(valueOf(icon.getInfo().contents.get(0).title),
                valueOf(icon.getInfo().contents.get(1).title)));
        int height = icon.getFolder().getHeight();
        launcher.closeFolder();
        phone.idleFor(1000);
        icon.performClick();
        phone.idle();
        // The folder still open after the removal must be as high as the same folder closed and
        // opened again.
        assertEquals(icon.getFolder().getHeight(), height);

        // left with one, it closes as it gives way to it, and its cell is no longer marked
        phone.uninstall("com.example.news");
        // Uninstalling News leaves Mail alone in the folder.
        phone.idleFor(1000);
        assertNull(launcher.getOpenFolder());
        // The page's highlight cell is read by reflection; -1 in its first slot means no cell is
        // marked.
        assertEquals(-1, ((int[]) ReflectionHelpers.getField(page, "folderHighlightCell"))[0]);
    }

    @Test
    public void removingAFolderRemovesTheIconsInIt() {
        FolderIcon icon = makeFolder();
        FolderInfo folder = icon.getInfo();
        long mailId = folder.contents.get(0).id;
        View remove = launcher.findViewById(R.id.delete_target);

        float[] from = center(launcher, icon);
        // The folder itself is pressed and lifted, then moved onto the remove target and let go
        // there.
        phone.press(launcher, from);
        float[] target = center(launcher, remove);
        phone.touch(launcher, ACTION_MOVE, target[0], target[1]);
        phone.touch(launcher, ACTION_UP, target[0], target[1]);
        phone.idle();

        assertNull(page.getChildAt(0, 0));
        assertNull(row(folder.id));
        // The folder's own row and the rows of the items in it are deleted together.
        assertNull(row(mailId));
    }

    @Test
    public void anAppDraggedOutOfAnOpenFolderOntoRemoveLeavesItAndTheDatabase() {
        FolderIcon icon = makeFolder();
        // News is added first, so Mail and News remain after Maps leaves and the folder stays.
        phone.drag(launcher, page.getChildAt(2, 0), cellCenter(launcher, page, 0, 0));
        long mapsId = icon.getInfo().contents.get(1).id;
        icon.performClick();
        phone.idleFor(300);

        phone.drag(launcher, folderItem(icon, "Maps"), center(launcher, launcher.findViewById(R.id.delete_target)));

        assertSame(icon, page.getChildAt(0, 0));
        assertNull(folderItem(icon, "Maps"));
        assertEquals(Arrays.asList("Mail", "News"), Arrays.asList(valueOf(icon.getInfo().contents.get(0).title),
                valueOf(icon.getInfo().contents.get(1).title)));
        // Maps' row is deleted, and News, now second, is still saved in the folder.
        assertNull(row(mapsId));
        assertEquals(icon.getInfo().id, row(icon.getInfo().contents.get(1).id).container);
    }

    @Test
    public void aFolderRemovedFromItsMenuTakesItsIconsWithIt() {
        FolderIcon icon = makeFolder();
        FolderInfo folder = icon.getInfo();
        long mapsId = folder.contents.get(1).id;
        long newsId = ((ItemInfo) page.getChildAt(2, 0).getTag()).id;

        // The folder's long-press menu entry is picked instead of a drag.
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, launcher, icon), "Remove");

        assertNull(page.getChildAt(0, 0));
        assertNull(row(folder.id));
        assertNull(row(mapsId));
        // only the folder's rows: the icon beside it stays
        assertEquals("News", valueOf(row(newsId).title));
    }

    @Test
    public void aFolderLeftWithOneWhileTheHomeScreenWasAwayAndTurnedGivesWayToIt() {
        FolderInfo folder = makeFolder().getInfo();
        // Maps uninstalled from the system settings, the phone turned there, then Home
        phone.controller.pause().stop();
        phone.packages().deletePackage("com.example.maps");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.maps");
        Configuration config = new Configuration(launcher.getResources().getConfiguration());
        // The orientation is flipped: portrait turns landscape, anything else turns portrait.
        config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        phone.controller.configurationChange(config);
        // Brought back in the new configuration; the controller is asked for its current activity
        // below, not the old launcher field.
        phone.controller.restart().resume().visible();
        phone.idle();

        // Mail alone now stands in the folder's former cell, and the folder's row is gone.
        View mail = HomeScreenFixture.desktopView(phone.controller.get(), 0, 0);
        assertEquals("Mail", valueOf(((ItemInfo) mail.getTag()).title));
        assertNull(row(folder.id));
    }
}
