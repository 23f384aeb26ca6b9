/*
 * Robolectric tests of the drawer's app groups. They drive the groups screen and its per-group app
 * picker, then check the launcher's drawer tabs and pages, the stored groups record and the group
 * database. Each test uses the HomeScreenFixture rule to install fake apps and start the launcher.
 * A group is set up either by writing the groups record with setAppsDrawerGroups and inserting
 * AppGroupItem rows, or by going through the picker. Most tests first call
 * overrideExecutor(Runnable::run) so AsyncTask background work runs inline. The loading tests
 * instead collect the tasks and run them later, so a load ends after the user has already acted.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.labels;
import static com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase.getInstance;
import static com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.setAppsDrawerGroups;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupItem;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerGroupsTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /**
     * The visible tabs' labels, in order.
     */
    private static List<String> tabs(Launcher launcher) {
        // Only tabs whose view is VISIBLE are collected, so a group that is turned off drops out
        // of the list even though its tab view still exists in the widget.
        List<String> tabs = new ArrayList<String>();
        android.widget.TabWidget widget = launcher.allAppsContainer.getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            TextView tab = (TextView) widget.getChildTabViewAt(i);
            if (tab.getVisibility() == View.VISIBLE) {
                tabs.add(tab.getText().toString());
            }
        }
        return tabs;
    }

    /**
     * The groups screen's first group opened in its app picker, the apps listed.
     */
    private static AppsDrawerGroupSelectAppsActivity openFirstGroup() {
        // The picker loads its app list after setup. This idle runs the looper so the listed rows
        // exist before a test taps them; with the executor overridden to collect tasks, the picker
        // comes back still loading.
        AppsDrawerGroupSelectAppsActivity select = pickFirstGroup().get();
        idle();
        return select;
    }

    private static AppsDrawerGroupsActivity openGroups() {
        // setup() takes the groups screen through create, start and resume, so its list adapter is
        // filled by the time this returns.
        return buildActivity(AppsDrawerGroupsActivity.class).setup().get();
    }

    private static void confirm(AppsDrawerGroupSelectAppsActivity select) {
        // Pressing OK is what saves the picker's name and ticked apps; tests idle the fixture
        // afterwards so the launcher picks the change up.
        select.findViewById(R.id.btn_select_apps_confirm).performClick();
    }

    /**
     * The groups screen's first group tapped: its app picker started.
     */
    private static ActivityController<AppsDrawerGroupSelectAppsActivity> pickFirstGroup() {
        AppsDrawerGroupsActivity groups = openGroups();
        ((ListView) groups.findViewById(R.id.list_groups_groups)).performItemClick(null, 1, 1);
        // The intent the groups screen tried to start is handed to a fresh picker activity, which
        // stands in for the system launching it. That intent is how the picker knows which group
        // it edits.
        return buildActivity(AppsDrawerGroupSelectAppsActivity.class, shadowOf(groups).getNextStartedActivity()).setup();
    }

    /**
     * The drawer opened on the first group's tab.
     */
    private AppsCustomizePagedView openGroupTab(Launcher launcher) {
        phone.openDrawer(launcher);
        // Group tabs are tagged with the group's id, the first field of its record, so "1" is the
        // first group's tab; the Apps tab uses APPS_TAB_TAG instead.
        launcher.allAppsContainer.setCurrentTabByTag("1");
        idle();
        return launcher.appsCustomizeContent;
    }

    /**
     * A tap on the picker's row of the app of that label.
     */
    private static void tap(AppsDrawerGroupSelectAppsActivity select, String label) {
        // For each position a fresh row view is built and handed to ItemClick. The tick goes
        // through the picker's own click handler without the row having to be laid out on screen.
        // Every row with a matching label is tapped, so a duplicate label would toggle each of
        // them.
        for (int i = 0; i < select.appsAdapter.getCount(); i++) {
            View row = select.appsAdapter.getView(i, null, select.appsList);
            if (((AppInfo) row.getTag()).title.toString().equals(label)) {
                select.ItemClick(row);
            }
        }
    }

    private static void idle() {
        // Runs the tasks due now on the main looper; delayed tasks stay queued.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appsPickedForAGroupShowUnderItsTabInTheDrawer() {
        // Loads run inline, so the picker's list is ready after one idle and the launcher's reload
        // finishes within phone.idle().
        overrideExecutor(Runnable::run);
        phone.installMailAndMaps();
        phone.installNotes();
        Launcher launcher = phone.startLauncher();

        ActivityController<AppsDrawerGroupSelectAppsActivity> picking = pickFirstGroup();
        AppsDrawerGroupSelectAppsActivity select = picking.get();
        idle();
        ((EditText) select.findViewById(R.id.text_apps_drawer_group_name)).setText("Work; home");
        // Both taps tick apps that are not yet in the group, so the group ends with Mail and
        // Notes.
        tap(select, "Mail");
        tap(select, "Notes");
        // the dark theme coming on meanwhile keeps the ticks
        Configuration dark = new Configuration(select.getResources().getConfiguration());
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // The controller may recreate the picker for this change. That is why OK is pressed on
        // picking.get() below and not on the old select reference, whose ticks would otherwise be
        // the ones checked.
        picking.configurationChange(dark);
        idle();
        confirm(picking.get());
        phone.idle();

        // the name's ';' would split its stored record
        assertEquals(asList("Apps", "Work, home"), tabs(launcher));
        AppsCustomizePagedView pages = openGroupTab(launcher);
        // After openGroupTab the current page is the first group's page, so only that group's apps
        // are read.
        CellLayout page = (CellLayout) pages.getPageAt(pages.getCurrentPage());
        assertEquals(asList("Mail", "Notes"), labels(page));
    }

    @Test
    public void aSwipeFromTheAppsTabOntoAGroupsPagesMarksTheGroupsTab() {
        phone.installMailAndMaps();
        // Two groups with ids 1 and 2, both on and both keeping their apps under Apps, so the
        // drawer has three tabs.
        setAppsDrawerGroups(phone.app, "1;Work;1;1;2;Games;1;1;");
        Launcher launcher = phone.startLauncher();
        phone.openDrawer(launcher);
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        assertEquals(AppsCustomizeTabHost.APPS_TAB_TAG, launcher.allAppsContainer.getCurrentTabTag());

        // quick swipes left from the Apps tab's only page, onto each group's
        float w = pages.getWidth();
        for (int group = 1; group <= 2; group++) {
            long start = SystemClock.uptimeMillis();
            for (int i = 0; i <= 5; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                pages.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, action, (0.8f - 0.12f * i) * w, pages.getHeight() / 2f, 0));
            }
            // A second of looper time lets the snap's posted work run, then the loop steps the
            // scroller until computeScrollHelper reports it has reached its end.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            while (pages.computeScrollHelper()) {
            }
            // The Apps tab has one page here, so the first swipe lands on page 1 and the second on
            // page 2, each page being group n's.
            assertEquals(group, pages.getCurrentPage());
            assertEquals("" + group, launcher.allAppsContainer.getCurrentTabTag()); // the tab shown is the group's
        }
        launcher.allAppsContainer.setCurrentTabByTag(AppsCustomizeTabHost.APPS_TAB_TAG); // a tap on Apps
        // Choosing the Apps tab moves the pager back to page 0, so tab and page stay in step both
        // ways.
        assertEquals(0, pages.getCurrentPage());
    }

    @Test
    public void anAppPickedForTheGroupTheOpenDrawerShowsIsUnderItsTabOnReturn() {
        // The picker's load and the launcher's reload both run inline.
        overrideExecutor(Runnable::run);
        ComponentName mail = phone.installMail();
        phone.installNotes();
        workGroupWith(mail);
        Launcher launcher = phone.startLauncher();
        phone.openDrawer(launcher);
        // Tag "1" puts the open drawer on the Work group's tab before the launcher is left.
        launcher.allAppsContainer.setCurrentTabByTag("1");
        phone.idle();

        // from the drawer's menu to the group's picker, the drawer staying open behind
        phone.controller.pause().stop();
        AppsDrawerGroupSelectAppsActivity select = openFirstGroup();
        tap(select, "Notes");
        confirm(select);
        // Coming back through restart and resume is when the launcher has to notice the group
        // changed while it was stopped.
        phone.controller.restart().resume();
        phone.idle();

        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        // updatePage rebuilds the current page's cells, so the labels read afterwards come from
        // the group's apps as they are now.
        pages.updatePage(pages.getCurrentPage());
        assertEquals(asList("Mail", "Notes"), labels((CellLayout) pages.getPageAt(pages.getCurrentPage())));
    }

    @Test
    public void anAppUntickedInTheGroupsPickerLeavesItsTab() {
        overrideExecutor(Runnable::run);
        ComponentName mail = phone.installMail();
        ComponentName notes = phone.installNotes();
        workGroupWith(mail);
        // Notes goes straight into the database under group "1", so the group starts with two apps
        // and the tap on Notes below unticks it.
        getInstance(phone.app).insert(new AppGroupItem("1", notes.flattenToShortString()));
        Launcher launcher = phone.startLauncher();

        AppsDrawerGroupSelectAppsActivity select = openFirstGroup();
        tap(select, "Notes");
        confirm(select);
        phone.idle();

        AppsCustomizePagedView pages = openGroupTab(launcher);
        assertEquals(asList("Mail"), labels((CellLayout) pages.getPageAt(pages.getCurrentPage())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGroupPickerListsTheGroupsAppsFirst() {
        overrideExecutor(Runnable::run);
        phone.installMail();
        // The very long label is meant to wrap. With NATIVE graphics the text is measured for
        // real, so the height check below means something.
        ComponentName zoo = phone.installApp("com.example.zoo", "Zoo keeper's guide to the animals of every land, sea and sky");
        phone.startLauncher();
        AppsDrawerGroupsActivity groups = openGroups();
        ((ListView) groups.findViewById(R.id.list_groups_groups)).performItemClick(null, 1, 1);
        Intent pick = shadowOf(groups).getNextStartedActivity();
        // The group id is read from the picker's own intent extra, and Zoo is inserted before the
        // picker is built. Its load therefore sees Zoo as one of the group's apps.
        getInstance(phone.app).insert(new AppGroupItem(pick.getStringExtra("extra_group_id"), zoo.flattenToShortString()));
        AppsDrawerGroupSelectAppsActivity select = buildActivity(AppsDrawerGroupSelectAppsActivity.class, pick).setup().get();
        idle();

        // Mail sorts before "Zoo" by name, so Zoo in the first row shows that the group's apps
        // come before the rest.
        View row = select.appsList.getChildAt(0);
        assertEquals(zoo, ((AppInfo) row.getTag()).componentName);
        TextView name = row.findViewById(R.id.info);
        // The label's text layout is exactly as tall as the view, so none of its wrapped lines is
        // cut off.
        assertEquals(name.getLayout().getHeight(), name.getHeight());
    }

    @Test
    public void theGroupPickerLeftBeforeItsAppsAreListedClosesQuietly() {
        List<Runnable> loads = new ArrayList<Runnable>();
        // Background tasks are only collected here; none runs until loads.forEach below, after the
        // picker is gone.
        overrideExecutor(loads::add);
        phone.startLauncher();
        ActivityController<AppsDrawerGroupSelectAppsActivity> picking = pickFirstGroup();

        // Back while the list still loads; the load ends after the picker has gone
        picking.get().onBackPressed();
        picking.pause().stop().destroy();
        // The loads end after the picker was destroyed. The test passes when running them and
        // idling throw nothing.
        loads.forEach(Runnable::run);
        phone.idle();
    }

    @Test
    public void okInTheGroupPickerBeforeItsAppsAreListedKeepsTheGroupsApps() {
        List<Runnable> loads = new ArrayList<Runnable>();
        // The picker's load is held back, so OK is pressed while its app list is still empty.
        overrideExecutor(loads::add);
        ComponentName mail = phone.installMail();
        workGroupWith(mail);
        phone.startLauncher();
        AppsDrawerGroupSelectAppsActivity select = openFirstGroup();

        // OK while the list still loads (the app's shared task queue busy)
        confirm(select);
        loads.forEach(Runnable::run);
        phone.idle();
        // Group "1" still holds its one stored app, Mail, so pressing OK on a picker that has
        // listed nothing does not replace the group's apps with an empty set.
        assertEquals(1, getInstance(phone.app).loadGroupApps("1").size());
    }

    @Test
    public void aKeyboardTicksAnAppInTheGroupsPicker() {
        overrideExecutor(Runnable::run);
        ComponentName mail = phone.installMail();
        phone.startLauncher();
        ActivityController<AppsDrawerGroupSelectAppsActivity> picking = pickFirstGroup();
        idle();

        // Down from the name to the list's first row, Center to tick it
        HomeScreenFixture.pressKeys(picking, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

        // selectedApps holds the ticked apps' component names, here just Mail's.
        assertEquals(asList(mail), picking.get().selectedApps);
    }

    @Test
    public void aGroupWhoseNameWasClearedKeepsItsName() {
        overrideExecutor(Runnable::run);
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        AppsDrawerGroupSelectAppsActivity select = openFirstGroup();
        ((EditText) select.findViewById(R.id.text_apps_drawer_group_name)).setText(" ");
        // Row 0 is the only app, Mail, so the group is saved with one app but with a blank name.
        select.ItemClick(select.appsAdapter.getView(0, null, select.appsList));
        confirm(select);
        phone.idle();

        // still listed to be edited or turned off, and its tab named
        ListView again = (ListView) openGroups().findViewById(R.id.list_groups_groups);
        // The blank-named group still has its row among the groups screen's four rows.
        assertEquals(4, again.getAdapter().getCount());
        // With no usable name, the tab falls back to "Group 1".
        assertEquals(asList("Apps", "Group 1"), tabs(launcher));
    }

    @Test
    public void theSearchFindsAnAppTheDrawerShowsOnlyUnderItsGroup() throws Exception {
        phone.installMail();
        ComponentName maps = phone.installMaps();
        // Travel does not keep its apps under Apps too
        setAppsDrawerGroups(phone.app, "1;Travel;1;0;");
        getInstance(phone.app).insert(new AppGroupItem("1", maps.flattenToShortString()));
        Launcher launcher = phone.openSearch();

        launcher.appsSearchView.searchInput.setText("maps");
        ListView results = launcher.appsSearchView.searchList;
        // Search results arrive off the main thread, so this polls up to 400 times, 5 ms apart
        // (about two seconds), idling the looper each time until a result appears.
        for (int i = 0; i < 400 && results.getAdapter().getCount() == 0; i++) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(1, results.getAdapter().getCount());
        // its locate opens the group's tab, on the page that shows it
        results.getAdapter().getView(0, null, results).findViewById(R.id.app_select_check).performClick();
        phone.idle();
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        // Maps lives only under Travel, so the locate has to switch to tab "1" and not stay on
        // Apps.
        assertEquals("1", launcher.allAppsContainer.getCurrentTabTag());
        assertEquals(asList("Maps"), labels((CellLayout) pages.getPageAt(pages.getCurrentPage())));
    }

    @Test
    public void theAppsTabsRecentRowLeavesOutTheAppsItsGroupTookAway() {
        phone.installApp("com.example.bank", "Bank");
        // Install times put Bank (4000) after Maps (2000), so both would be candidates for the
        // recent row.
        phone.packages().getInternalMutablePackageInfo("com.example.bank").firstInstallTime = 4000;
        ComponentName maps = phone.installMaps();
        phone.packages().getInternalMutablePackageInfo("com.example.maps").firstInstallTime = 2000;
        setAppsDrawerGroups(phone.app, "1;Travel;1;0;");
        getInstance(phone.app).insert(new AppGroupItem("1", maps.flattenToShortString()));
        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical");
        Launcher launcher = phone.startLauncher();
        // The drawer is shown on its applications content without the fixture's openDrawer helper.
        launcher.showAllApps(false, ContentType.Applications, false);
        phone.idle();
        // Maps belongs to Travel, which does not keep its apps under Apps, so it is left out of
        // the recent row and the list alike; only Bank remains. Rows are read with
        // DrawerLayoutsTest.rows.
        assertEquals(asList("[recent]", "+Bank", "|", "Bank"),
                DrawerLayoutsTest.rows((AllAppsPage) launcher.appsCustomizeContent.getPageAt(0)));
    }

    @Test
    public void aGroupTabOfTheVerticalListShowsItsAppsAndStaysThroughAReload() {
        ComponentName mail = phone.installMail();
        phone.installMaps();
        workGroupWith(mail);
        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical");
        Launcher launcher = phone.startLauncher();

        AppsCustomizePagedView pages = openGroupTab(launcher);
        // Maps is installed but not in Work, so the group's page lists one section break and Mail
        // only.
        assertEquals(asList("|", "Mail"), DrawerLayoutsTest.rows((AllAppsPage) pages.getPageAt(pages.getCurrentPage())));
        pages.reload();
        // After the reload the pager is still on page 1, the group's page, and not back on Apps.
        assertEquals(1, pages.getCurrentPage());
        // a drag down the list at its top, then back up with a sideways drift, stays the list's
        phone.idle();
        // The scroll position is noted after idling, so only the touch gesture can move it.
        int scroll = pages.getScrollX();
        long t = SystemClock.uptimeMillis();
        // The gesture: down at (100, 200); move to (100, 400), a 200 px drag down; then (220, 200)
        // and (340, 200), back up while drifting 120 px sideways per step.
        for (int i = 0; i < 4; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    100 + 120 * Math.max(0, i - 1), i == 1 ? 400 : 200, 0));
        }
        // An unchanged horizontal scroll means the pager did not take the drifting drag as a page
        // swipe.
        assertEquals(scroll, pages.getScrollX());
    }

    @Test
    public void theAllAppsRowOpensNoPickerAndSaysWhy() {
        AppsDrawerGroupsActivity groups = openGroups();
        ((ListView) groups.findViewById(R.id.list_groups_groups)).performItemClick(null, 0, 0);
        // Position 0 is the all-apps row. Clicking it only shows this toast.
        assertEquals(groups.getString(R.string.apps_drawer_group_clickerror), ShadowToast.getTextOfLatestToast());
        // No picker activity was started for that row.
        assertNull(shadowOf(groups).getNextStartedActivity());
    }

    @Test
    public void aGroupTurnedOffLeavesTheTabs() {
        phone.installMail();
        // Games is on and keeps its apps under Apps; Tools is on but does not.
        setAppsDrawerGroups(phone.app, "1;Games;1;1;2;Tools;1;0;");
        Launcher launcher = phone.startLauncher();
        assertEquals(asList("Apps", "Games", "Tools"), tabs(launcher));

        AppsDrawerGroupsActivity groups = openGroups();
        ListView groupList = (ListView) groups.findViewById(R.id.list_groups_groups);
        // Row 1 of the groups list is Games; row 0 is the all-apps row. A fresh row view is built
        // and its toggle clicked.
        View row = groupList.getAdapter().getView(1, null, groupList);
        row.findViewById(R.id.toggle).performClick();
        // Turning a group off asks first; the dialog's positive button confirms.
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();

        // Only Games's third field flips from 1 to 0; the rest of the record is written back
        // unchanged.
        assertEquals("1;Games;0;1;2;Tools;1;0;", SettingsPrefs.getAppsDrawerGroups(phone.app));
        assertEquals(asList("Apps", "Tools"), tabs(launcher));
    }

    @Test
    public void aGroupTurnedOnComesBackAsATab() {
        phone.installMail();
        // Games is stored with its third field 0, so the drawer starts with the Apps tab alone.
        setAppsDrawerGroups(phone.app, "1;Games;0;1;");
        Launcher launcher = phone.startLauncher();
        assertEquals(asList("Apps"), tabs(launcher));

        // from the drawer settings' Groups row
        DrawerPrefActivity drawer = buildActivity(DrawerPrefActivity.class).setup().get();
        // DrawerPrefActivityTest.tap clicks the preference with that key, which starts the groups
        // screen.
        DrawerPrefActivityTest.tap(drawer, "pref_drawer_groups");
        Intent open = shadowOf(drawer).getNextStartedActivity();
        assertEquals(AppsDrawerGroupsActivity.class.getName(), open.getComponent().getClassName());
        // a double tap: the second start reaches the screen on top
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, open.resolveActivityInfo(drawer.getPackageManager(), 0).launchMode);
        ListView groupList = (ListView) buildActivity(AppsDrawerGroupsActivity.class, open).setup().get()
                .findViewById(R.id.list_groups_groups);
        // Row 1 is Games; its toggle turns it back on after the dialog is confirmed.
        groupList.getAdapter().getView(1, null, groupList).findViewById(R.id.toggle).performClick();
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();

        assertEquals(asList("Apps", "Games"), tabs(launcher));
    }

    @Test
    public void appsOfAGroupToldNotToKeepThemLeaveTheAppsTab() {
        overrideExecutor(Runnable::run);
        phone.installMailAndMaps();
        Launcher launcher = phone.startLauncher();

        AppsDrawerGroupSelectAppsActivity select = openFirstGroup();
        tap(select, "Maps");
        // The click on the name container switches off keeping the group's apps under Apps; the
        // assertion below shows Maps leaving the Apps page.
        select.findViewById(R.id.text_apps_drawer_group_name_container).performClick();
        confirm(select);
        phone.idle();

        phone.openDrawer(launcher);
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        // openDrawer opens on the Apps tab, and with Maps taken by the group only Mail is left
        // there.
        assertEquals(asList("Mail"), labels((CellLayout) pages.getPageAt(pages.getCurrentPage())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGroupsListShowsTheNameSavedInThePicker() {
        overrideExecutor(Runnable::run);
        phone.installMail();
        phone.startLauncher();
        // Font scale 2 makes the saved name wrap in the groups list, which the height check below
        // relies on.
        RuntimeEnvironment.setFontScale(2); // Android's largest
        AppsDrawerGroupsActivity groups = openGroups();
        ListView groupList = (ListView) groups.findViewById(R.id.list_groups_groups);
        groupList.performItemClick(null, 1, 1);
        Intent pick = shadowOf(groups).getNextStartedActivity();
        AppsDrawerGroupSelectAppsActivity select = buildActivity(AppsDrawerGroupSelectAppsActivity.class, pick).setup().get();
        idle();
        ((EditText) select.findViewById(R.id.text_apps_drawer_group_name)).setText("Work apps and tools");
        confirm(select);
        // Robolectric does not deliver one activity's result to another, so the picker's result
        // code and intent are handed to the groups screen by hand.
        shadowOf(groups).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();

        // Child 1 is the first group's row, just below the all-apps row.
        TextView name = groupList.getChildAt(1).findViewById(R.id.name);
        assertEquals("Work apps and tools", name.getText().toString());
        // The wrapped name is shown whole: its text layout height equals the view's height.
        assertEquals(name.getLayout().getHeight(), name.getHeight());
    }

    @Test
    public void aGroupLeftWithNoAppInThePickerLeavesTheTabs() {
        overrideExecutor(Runnable::run);
        ComponentName mail = phone.installMail();
        workGroupWith(mail);
        Launcher launcher = phone.startLauncher();
        assertEquals(asList("Apps", "Work"), tabs(launcher));

        AppsDrawerGroupSelectAppsActivity select = openFirstGroup();
        // Row 0 is Mail, already ticked as Work's only app, so this click unticks it and the group
        // is saved with no app.
        select.ItemClick(select.appsAdapter.getView(0, null, select.appsList));
        confirm(select);
        phone.idle();

        // A group with no apps has no tab, so only Apps is left.
        assertEquals(asList("Apps"), tabs(launcher));
    }

    private void workGroupWith(ComponentName app) {
        // One group with id 1 named Work, on and keeping its apps under Apps, with the given app
        // as its single stored member.
        setAppsDrawerGroups(phone.app, "1;Work;1;1;");
        getInstance(phone.app).insert(new AppGroupItem("1", app.flattenToShortString()));
    }
}
