/*
 * Drives the launcher's app drawer end to end through a started launcher and checks what it does
 * with touches, keys, menu picks and settings. It covers opening, closing and page turns; focus
 * moving between tabs and icons; sorting from the drawer's menu; dragging an icon out onto the
 * desktop or the app-info target; and the colour themes. The openDrawer, chooseInMenu and
 * drawerIcon helpers give each test a visible drawer, a menu row picked by id, and the icon view
 * on the page in view. Time-based animations are run through phone.idleFor(1000), so each check
 * sees the state after the animation ends.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.center;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.drawerLabels;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * termsAccepted sets up the fixture so the launcher starts without its terms screen in the
     * way.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    private Launcher openDrawer() {
        Launcher launcher = phone.startLauncher();
        phone.openDrawer(launcher);
        return launcher;
    }

    /** The row of the drawer's menu with that id and label, chosen. */
    private static void chooseInMenu(Launcher launcher, int id, String label) {
        // The id picks the action. The label matches the menu row, and the third argument is left
        // null.
        launcher.allAppsContainer.onItemSelected(new SpinnerItem(id, label, null));
    }

    private static View drawerIcon(Launcher launcher, String label) {
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        // Only the page in view is searched, so an app on another page is not found.
        CellLayout page = (CellLayout) pages.getPageAt(pages.getCurrentPage());
        for (int i = 0; i < page.getChildrenLayout().getChildCount(); i++) {
            View icon = page.getChildrenLayout().getChildAt(i);
            // Icons are matched by the AppInfo title in their tag, not by the text they show.
            if (label.equals(((AppInfo) icon.getTag()).title.toString())) {
                return icon;
            }
        }
        // Fails the test when no icon with that label is on the current page.
        throw new AssertionError("no " + label + " in the drawer");
    }

    @Test
    public void allAppsButtonOpensTheDrawerWhereATapStartsTheAppAndBackClosesIt() {
        phone.installMaps();
        // Mail is installed after Maps, yet the drawer lists Mail first, by name.
        ComponentName mail = phone.installMail();

        Launcher launcher = openDrawer();
        // the button sits in the middle of the dock's five cells
        float[] button = center(launcher, launcher.hotseat.getLayout().findViewById(R.id.all_apps_button));
        // The middle of five equal dock cells sits at half the window's width; 2 px of slack
        // allows for rounding.
        assertEquals(launcher.getWindow().getDecorView().getWidth() / 2f, button[0], 2f);

        assertTrue(launcher.isAllAppsVisible());
        assertEquals(View.VISIBLE, launcher.allAppsContainer.getVisibility());
        assertEquals(View.INVISIBLE, launcher.workspace.getVisibility());
        assertEquals(View.INVISIBLE, launcher.hotseat.getVisibility());
        assertEquals(asList("Mail", "Maps"), drawerLabels(launcher));

        drawerIcon(launcher, "Mail").performClick();
        // Gives the launch animation and the posted start time to run before the started activity
        // is read.
        phone.idleFor(1000);
        assertEquals(mail, shadowOf(launcher).getNextStartedActivity().getComponent());

        launcher.onBackPressed();
        phone.idleFor(1000);
        assertFalse(launcher.isAllAppsVisible());
        assertEquals(View.GONE, launcher.allAppsContainer.getVisibility());
        // Closing the drawer returns the workspace to VISIBLE and sets the drawer to GONE, not
        // just INVISIBLE.
        assertEquals(View.VISIBLE, launcher.workspace.getVisibility());
    }

    @Test
    public void rightOnADrawerTabMovesTheFocusToTheNextTabShown() {
        // Two groups, both in use, add two tabs to the drawer.
        SettingsPrefs.setAppsDrawerGroups(phone.app, "1;Games;1;1;2;Travel;1;1;");
        phone.installMail();
        Launcher launcher = openDrawer();
        TabWidget tabs = launcher.allAppsContainer.getTabWidget();
        View first = tabs.getChildTabViewAt(0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs only take focus outside touch mode by default, so they are made focusable for
            // requestFocus to work.
            tabs.getChildTabViewAt(i).setFocusableInTouchMode(true);
        }
        first.requestFocus();

        // A full press is sent as a DOWN then an UP event, as a key would produce.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));

        // the widget tabs are not shown
        assertTrue(tabs.getChildTabViewAt(3).isFocused());
    }

    @Test
    public void downFromADrawerTabReachesTheIconsOfThePageShownAndCenterStartsOne() {
        List<ComponentName> apps = new ArrayList<ComponentName>();
        for (int i = 0; i < 24; i++) {
            // Twenty-four apps named App A to App X spill past the default 5 x 4 grid of 20. Page
            // 1 therefore starts with index 20, App U.
            apps.add(phone.installApp("com.example.app" + i, "App " + (char) ('A' + i)));
        }
        Launcher launcher = openDrawer();
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        // a swipe to the second page
        float[] middle = center(launcher, pages);
        // Drags left from 100 px right of the centre to 100 px left of it, in four 50 px steps.
        phone.touch(launcher, MotionEvent.ACTION_DOWN, middle[0] + 100, middle[1]);
        for (int i = 1; i <= 4; i++) {
            phone.touch(launcher, MotionEvent.ACTION_MOVE, middle[0] + 100 - 50 * i, middle[1]);
        }
        phone.touch(launcher, MotionEvent.ACTION_UP, middle[0] - 100, middle[1]);
        phone.idleFor(1000);
        // Two computeScroll calls finish the scroller, so the current page reads 1.
        pages.computeScroll();
        pages.computeScroll();
        assertEquals(1, pages.getCurrentPage());
        launcher.allAppsContainer.getTabWidget().getChildTabViewAt(0).requestFocus();

        // Down from the first tab reaches the first icon of the page in view; center then starts
        // that app.
        phone.pressKey(KeyEvent.KEYCODE_DPAD_DOWN);
        phone.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);

        // the second page's first app, App U
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // A null intent gives a null component, so a missing start fails the equality instead of
        // throwing.
        assertEquals(apps.get(20), started == null ? null : started.getComponent());
    }

    @Test
    public void oneBackClosesADrawerOpenedFromTheKeyboard() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        launcher.hotseat.getLayout().findViewById(R.id.all_apps_button).requestFocus();
        // Enter on the focused all-apps button opens the drawer the way a keyboard user would.
        phone.pressKey(KeyEvent.KEYCODE_ENTER);
        phone.idleFor(1000);
        assertTrue(launcher.isAllAppsVisible());

        // A single Back must close the drawer; a second press is not needed.
        phone.pressKey(KeyEvent.KEYCODE_BACK);
        phone.idleFor(1000);

        assertFalse(launcher.isAllAppsVisible());
    }

    @Test
    public void anAppHeldFromTheKeyboardInTheDrawerIsLetGoWithBack() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        launcher.hotseat.getLayout().findViewById(R.id.all_apps_button).requestFocus();
        phone.pressKey(KeyEvent.KEYCODE_ENTER);
        phone.idleFor(1000);
        // Down moves focus from the dock into the drawer's icons; holding center picks the focused
        // icon up.
        phone.pressKey(KeyEvent.KEYCODE_DPAD_DOWN);
        phone.holdKey(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(launcher.dragController.isDragging());

        phone.pressKey(KeyEvent.KEYCODE_BACK);

        assertFalse(launcher.dragController.isDragging());
    }

    @Test
    public void eachPageOfTheGridShowsTheAppsAfterThoseOfThePageBefore() {
        // Sets a 2 x 2 grid. Five apps need two pages: four on page 0 and one on page 1.
        SettingsPrefs.putInt(phone.app, "pref_drawer_grid_cloumn_sizepref_default_size", 2);
        SettingsPrefs.putInt(phone.app, "pref_drawer_grid_row_sizepref_default_size", 2);
        phone.installApps("Camera", "Clock", "Mail", "Maps", "Notes");

        Launcher launcher = openDrawer();

        assertEquals(2, launcher.appsCustomizeContent.getPageCount());
        assertEquals(asList("Camera", "Clock", "Mail", "Maps", "Notes"), drawerLabels(launcher));
        // an app updated keeps the page in view
        launcher.appsCustomizeContent.setCurrentPage(1);
        // A package update rebuilds the pages, but page 1 stays in view.
        phone.updatePackage("com.example.mail");
        assertEquals(1, launcher.appsCustomizeContent.getCurrentPage());
    }

    @Test
    public void homeClosesTheDrawer() {
        phone.installMail();
        Launcher launcher = openDrawer();

        // A Home intent arriving while the drawer is open closes it after its animation.
        phone.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        phone.idleFor(1000);

        assertFalse(launcher.isAllAppsVisible());
        assertEquals(View.GONE, launcher.allAppsContainer.getVisibility());

        // Coming back to the launcher from another app leaves the drawer at once.
        phone.openDrawer(launcher);
        // Only the main looper is idled here, with no animation time allowed, so the drawer must
        // be gone as soon as the intent is handled.
        phone.controller.newIntent(new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        shadowOf(getMainLooper()).idle();
        assertFalse(launcher.isAllAppsVisible());
        assertEquals(View.GONE, launcher.allAppsContainer.getVisibility());
    }

    @Test
    public void theCircleStyleRevealsTheDrawerWithItsTabsAndClosesItBackToItsPages() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        AppsCustomizeTabHost drawer = launcher.allAppsContainer;
        launcher.hotseat.getLayout().findViewById(R.id.all_apps_button).performClick();
        // Checked before any idling, when the reveal circle has radius 0.
        assertEquals(0f, drawer.getRevealRadius(), 0f); // its first frame, before the circle starts, shows none of it
        phone.idleFor(1000);
        // The drawer's colour that covered the pages while the circle spread is put away.
        assertEquals(View.INVISIBLE, drawer.animationBuffer.getVisibility());
        assertEquals(1f, drawer.tabContainer.getAlpha(), 0f);
        // Once the reveal ends, the pages take a touch again.
        assertTrue(launcher.appsCustomizeContent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // pages taking no touch (as while the circle spreads): a touch at the drawer's foot reaches no dock icon behind it
        launcher.appsCustomizeContent.setTouchEnabled(false);
        assertTrue(drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, drawer.getHeight() - 5, 0)));
        launcher.appsCustomizeContent.setTouchEnabled(true);

        launcher.onBackPressed();
        phone.idleFor(1000);
        assertEquals(View.GONE, drawer.getVisibility());
        // After closing, the animation buffer is put away again, just as after opening.
        assertEquals(View.INVISIBLE, drawer.animationBuffer.getVisibility());

        phone.openDrawer(launcher);
        assertEquals(View.VISIBLE, launcher.appsCustomizeContent.getVisibility());
        // The pages and their icons are visible again after a close and reopen, not left hidden by
        // the reveal.
        assertEquals(View.VISIBLE, drawerIcon(launcher, "Mail").getVisibility());

        // the zoom style shows the tab bar too
        launcher.onBackPressed();
        phone.idleFor(1000);
        SettingsPrefs.putString(launcher, "pref_drawer_style", "Zoom");
        // Alpha is set to 0 beforehand, so the assertion shows the Zoom opening itself brings the
        // tab bar back.
        drawer.tabContainer.setAlpha(0f);
        phone.openDrawer(launcher);
        assertEquals(1f, drawer.tabContainer.getAlpha(), 0f);
        assertEquals(1f, drawer.getAlpha(), 0f); // faded in whole
        // and zooms out of the way when closed
        launcher.onBackPressed();
        phone.idleFor(1000);
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void sortMenuOrdersTheDrawerByInstallTimeAndHidesTheRuler() {
        phone.installApp("com.example.books", "Books");
        phone.installApp("com.example.zoo", "Zoo");
        phone.installMaps();
        // Install times are set by hand: Books 1000, Maps 2000, Zoo 3000.
        phone.packages().getInternalMutablePackageInfo("com.example.books").firstInstallTime = 1000;
        phone.packages().getInternalMutablePackageInfo("com.example.zoo").firstInstallTime = 3000;
        phone.packages().getInternalMutablePackageInfo("com.example.maps").firstInstallTime = 2000;
        Launcher launcher = openDrawer();
        assertEquals(View.VISIBLE, launcher.allAppsContainer.getRuler().getVisibility());

        chooseInMenu(launcher, 305, "Sort");
        ListView choices = ((f) getLatestDialog()).f();
        // Sort row 1 orders newest first: Zoo (3000), Maps (2000), Books (1000). That order also
        // hides the letter ruler.
        choices.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();

        assertEquals(asList("Zoo", "Maps", "Books"), drawerLabels(launcher));
        assertEquals(View.GONE, launcher.allAppsContainer.getRuler().getVisibility());

        chooseInMenu(launcher, 305, "Sort");
        ((f) getLatestDialog()).f().performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        // Sort row 2 brings back name order.
        assertEquals(asList("Books", "Maps", "Zoo"), drawerLabels(launcher));
        // a launch before the launch-count order is picked counts at once
        drawerIcon(launcher, "Zoo").performClick();
        phone.idleFor(1000);
        chooseInMenu(launcher, 305, "Sort");
        ((f) getLatestDialog()).f().performItemClick(null, 4, 4);
        // Worked example: at the moment row 4 is picked, Zoo has one launch and the others none,
        // so Zoo leads and Books and Maps follow in name order.
        assertEquals(asList("Zoo", "Books", "Maps"), drawerLabels(launcher));
    }

    @Test
    public void theMenusAppInfoAndSettingsOpenTheSystemsListOfAppsAndTheDrawersPreferences() {
        Launcher launcher = openDrawer();
        chooseInMenu(launcher, 301, "App info");
        Intent apps = shadowOf(launcher).getNextStartedActivity();
        // Menu id 301 opens the system's list of all applications.
        assertEquals(android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS, apps.getAction());
        assertTrue((apps.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // not in the home screen's task
        chooseInMenu(launcher, 308, "Settings");
        // Menu id 308 starts the drawer preference screen.
        assertEquals(DrawerPrefActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsLaunchedMostComeFirstWhenSortedByLaunchCount() {
        phone.installApp("com.example.books", "Books");
        phone.installMaps();
        phone.installApp("com.example.zoo", "Zoo");
        Launcher launcher = openDrawer();
        chooseInMenu(launcher, 305, "Sort");
        ((f) getLatestDialog()).f().performItemClick(null, 4, 4);
        // Zoo is launched twice and Maps once, each with time for the launch to finish.
        for (String label : new String[]{"Zoo", "Maps", "Zoo"}) {
            drawerIcon(launcher, label).performClick();
            phone.idleFor(1000);
        }
        // a second tap while the launch circle grows starts and counts nothing more
        drawerIcon(launcher, "Books").performClick();
        drawerIcon(launcher, "Books").performClick();
        phone.idleFor(1000);
        // started as the favourites, the sidebar and the recent rows start an app
        LauncherUtils.launchApp(launcher, "com.example.maps", "com.example.maps.MainActivity");

        // an app updated while the drawer shows moves none under the finger
        phone.updatePackage("com.example.books");
        // Books, Maps, Zoo is name order, the order when row 4 was picked and every app still had
        // zero launches.
        assertEquals(asList("Books", "Maps", "Zoo"), drawerLabels(launcher));
        // the order picked first, the drawer opened again: Maps and Zoo twice each, in name order,
        // then Books once
        launcher.onBackPressed();
        phone.openDrawer(launcher);
        // Worked example: Maps and Zoo have 2 launches each and Books 1. Ties stay in name order,
        // giving Maps, Zoo, Books.
        assertEquals(asList("Maps", "Zoo", "Books"), drawerLabels(launcher));
    }

    @Test
    public void anAppHeldInTheDrawerIsDraggedOntoTheDesktopAsANewIcon() {
        // the first start puts the only app in the dock: the desktop has its page all the same
        phone.installApp("com.example.maps", "Maps", Intent.ACTION_DIAL);
        Launcher launcher = openDrawer();
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        float[] from = center(launcher, drawerIcon(launcher, "Maps"));
        // A press on an icon closes the drawer and shows the drop-target bar (the info target's
        // parent).
        phone.press(launcher, from);
        assertFalse(launcher.isAllAppsVisible());
        assertEquals(View.VISIBLE, ((View) launcher.findViewById(R.id.info_target).getParent()).getVisibility());

        // The drop point is the centre of cell (2, 3) on the first desktop page.
        float[] to = HomeScreenFixture.cellCenter(launcher, page, 2, 3);
        // The view that flies is the drag layer's last child, taken before the drop, when it is
        // added on top.
        View flying = launcher.dragLayer.getChildAt(launcher.dragLayer.getChildCount() - 1);
        phone.drop(launcher, to);

        // The flying view's centre must end within half a cell's width of the target cell's
        // centre.
        assertEquals(to[0], flying.getTranslationX() + flying.getWidth() / 2f, page.cellWidth / 2f); // it flew to its cell
        assertEquals(asList("Maps"), HomeScreenFixture.desktopLabels(launcher));
        assertFalse(launcher.findViewById(R.id.info_target).isShown());
        ItemInfo dropped = (ItemInfo) page.getChildAt(2, 3).getTag();
        // Reloading the workspace reads the saved items back, so the check on cellY proves the
        // drop was stored, not just drawn.
        LauncherModel.loadWorkspace(launcher);
        assertEquals(3, LauncherModel.itemsById.get(dropped.id).cellY);
    }

    @Test
    public void anAppHeldInTheDrawerAndDroppedOnAppInfoOpensItsDetailsAndIsNotPlaced() {
        phone.installApp("com.example.maps", "Maps", Intent.ACTION_DIAL);
        Launcher launcher = openDrawer();
        float[] from = center(launcher, drawerIcon(launcher, "Maps"));
        phone.press(launcher, from);
        // Clears any starts made by the press, so the next started activity is the one the drop
        // causes.
        shadowOf(phone.app).clearNextStartedActivities();

        float[] to = center(launcher, launcher.findViewById(R.id.info_target));
        phone.drop(launcher, to);

        Intent details = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details intent names the app by a package: URI.
        assertEquals("package:com.example.maps", details.getData().toString());
        assertEquals(asList(), HomeScreenFixture.desktopLabels(launcher));
    }

    @Test
    public void theAppearanceMenuTicksTheColourTypeInUseAndTheRestartedLauncherDrawsThePick() {
        phone.installMail();
        // With Light stored, only row 1 of the three appearance rows is ticked.
        SettingsPrefs.setDrawerColorType(phone.app, "Light");
        Launcher launcher = openDrawer();
        chooseInMenu(launcher, 309, "Appearance");
        ListView choices = ((f) getLatestDialog()).f();
        for (int i = 0; i < 3; i++) {
            View row = choices.getAdapter().getView(i, null, choices);
            assertEquals(i == 1, ((CheckedTextView) row.findViewById(R.id.item_checked)).isChecked());
        }

        // the pick ends the process: the launcher started again draws a dark drawer
        choices.performItemClick(null, 0, 0);
        launcher = phone.startLauncher();
        assertEquals(0xff000000, ((ColorDrawable) launcher.allAppsContainer.getBackground()).getColor());
        // with white labels on it
        launcher.showAllApps(false, ContentType.Applications, true);
        PagedViewIcon app = (PagedViewIcon) ((CellLayout) launcher.appsCustomizeContent.getPageAt(0)).getChildAt(0, 0);
        assertEquals(0xffffffff, app.getCurrentTextColor());
        // and the drawer settings' Theme shows it
        assertEquals("dark", org.robolectric.Robolectric.buildActivity(DrawerPrefActivity.class).setup().get().themePref.getSelectedValue());
        // Row 2 stores the Custom colour type, read back through the launcher's context.
        choices.performItemClick(null, 2, 2);
        assertEquals("Custom", SettingsPrefs.getDrawerColorType(launcher));
    }

    @Test
    public void customDrawerColoursKeepTheMenuReadableOnTheWhiteDrawer() {
        phone.installMail();
        Launcher launcher = openDrawer();
        chooseInMenu(launcher, 309, "Appearance");
        ((f) getLatestDialog()).f().performItemClick(null, 2, 2);
        // the pick ends the process: the launcher started again draws the custom drawer
        launcher = phone.startLauncher();
        // On the custom drawer, the menu button's text is drawn black.
        assertEquals(0xff000000, ((TextView) launcher.findViewById(R.id.apps_customize_settings_button)).getCurrentTextColor());
        // and so are its tabs, which have no bar of their own there
        assertEquals(0xff000000, ((TextView) launcher.allAppsContainer.getTabWidget().getChildTabViewAt(0)).getCurrentTextColor());
        // the dark theme picked in the drawer settings: the launcher built again in this process
        // draws the search and menu icons untinted, as a new process does
        DrawerPrefActivity prefs = org.robolectric.Robolectric.buildActivity(DrawerPrefActivity.class).setup().get();
        // Calls the theme row's listener directly, with "dark", before rebuilding the launcher.
        prefs.themePref.getOnPreferenceChangeListener().onPreferenceChange(prefs.themePref, "dark");
        launcher = phone.controller.recreate().get();
        for (int id : new int[]{R.id.apps_customize_search_button, R.id.spinner_layout}) {
            // Both icons, the search button and the menu, must have no colour filter on their
            // drawables.
            assertEquals(null, ((android.widget.ImageView) launcher.findViewById(id)).getDrawable().getColorFilter());
        }
    }
}
