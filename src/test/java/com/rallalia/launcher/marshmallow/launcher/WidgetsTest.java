/*
 * These tests cover the home screen's widgets, both other apps' providers and the built-in ones
 * chosen by number, across edit mode, placement, restore, removal, resizing and touch handling.
 * Helpers register a provider with the shadow AppWidgetManager and allow binding, or write a bound
 * widget's row straight to the database before the launcher starts. Adding works by dragging a
 * cell out of edit mode's panel. Saved state is checked through `widgetRow`, which reloads the
 * workspace from the database. Restores are forced by clearing `LauncherModel.itemsById` under its
 * lock. Resizing opens a `WidgetResizeFrame` from the item menu and drives its handles with raw
 * touch events.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.appwidget.AppWidgetManager.getInstance;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touchAt;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.cellCenter;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.desktopView;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.firstPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.setQualifiers;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.AppWidgetProviderInfoBuilder.newBuilder;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetCell;

import com.rallalia.launcher.marshmallow.lowidget.AdRecommendWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.clock.ClockSettingActivity;
import com.rallalia.launcher.marshmallow.lowidget.clock.ClockWidgetView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * With the terms already accepted, no terms screen stands between the start and the desktop.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    /**
     * This one provider is used by the clock helpers and is also the provider a saved row must
     * name.
     */
    private final ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");

    /**
     * The clock app offers a widget of the given minimum size; the launcher may bind it.
     */
    private AppWidgetProviderInfo installClockWidget(int minWidth, int minHeight) {
        // Its label "Clock widget" sorts it before "Weather widget" in the panel.
        return installWidget(clock, "Clock widget", minWidth, minHeight);
    }

    /**
     * Despite the parameter's name, any component works here; it is also used for weather and mail
     * providers.
     */
    private AppWidgetProviderInfo installWidget(ComponentName clock, String label, int minWidth, int minHeight) {
        return installWidget(phone, clock, label, minWidth, minHeight);
    }

    /**
     * An app that offers a widget of the given minimum size; the launcher may bind it.
     */
    static AppWidgetProviderInfo installWidget(HomeScreenFixture phone, ComponentName clock, String label, int minWidth, int minHeight) {
        // The provider's app is installed first under the label, so its package is known to the
        // package manager.
        phone.installApp(clock.getPackageName(), label);
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = clock.getPackageName();
        receiver.name = clock.getClassName();
        receiver.nonLocalizedLabel = label;
        receiver.applicationInfo = new android.content.pm.ApplicationInfo();
        receiver.applicationInfo.packageName = clock.getPackageName();
        // The builder only wraps the receiver info; provider, minimum sizes and the advance view
        // are set on the result.
        AppWidgetProviderInfo info = newBuilder().setProviderInfo(receiver).build();
        info.provider = clock;
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        // -1 is View.NO_ID, so the widget has no view to auto-advance.
        info.autoAdvanceViewId = -1;
        AppWidgetManager manager = getInstance(phone.app);
        shadowOf(manager).addInstalledProvider(info);
        // With binding allowed, a drop binds at once; a test that needs the allow screen turns
        // this off again.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        return info;
    }

    private Launcher startFocused() {
        Launcher launcher = phone.startLauncher();
        // Gives the window focus after the start, as a phone does once the home screen shows.
        phone.controller.windowFocusChanged(true);
        return launcher;
    }

    private static CellContainer2 panelPage(Launcher launcher, int index) {
        // Reads a page of the edit-mode panel's current tab and expects a CellContainer2 there.
        return (CellContainer2) launcher.editModeTabHost.pagedView.getPageAt(index);
    }

    /**
     * Lets the previews load on their threads until the cell shows one.
     */
    private void waitForPreview(WidgetCell cell) throws InterruptedException {
        // Polls for up to ten seconds, running 50 ms of looper time and sleeping 10 ms each round.
        // It returns without failing when no preview came, so each caller asserts or drags
        // afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (((ImageView) cell.getPreview()).getDrawable() == null && System.currentTimeMillis() < end) {
            phone.idleFor(50);
            Thread.sleep(10);
        }
    }

    /**
     * Drags the first widget of edit mode's panel, to be given app widget id 42, onto cells (1, 2)
     * and (2, 2) of the first page, which it returns.
     */
    private CellLayout dropFirstPanelWidget(Launcher launcher) throws InterruptedException {
        // The host's next allocated id will be 42, which the tests then assert on the saved row
        // and send back in configure results.
        shadowOf(launcher.appWidgetHost).setAppWidgetIdToAllocate(42);
        phone.longPressDesktop(launcher);
        WidgetCell cell = (WidgetCell) panelPage(launcher, 0).getChildAt(0);
        waitForPreview(cell);
        CellLayout page = firstPage(launcher);
        float[] left = cellCenter(launcher, page, 1, 2);
        float[] right = cellCenter(launcher, page, 2, 2);
        // The drop point is halfway between the centres of (1, 2) and (2, 2) at their shared
        // height. A two-cell-wide widget dropped there covers both cells.
        phone.drag(launcher, cell, new float[] {(left[0] + right[0]) / 2, left[1]});
        return page;
    }

    /** Drags the analog clock (8090) of edit mode's panel onto cell (1, 2) of the first page, which it returns. */
    private CellLayout dropAnalogClock(Launcher launcher) throws InterruptedException {
        phone.longPressDesktop(launcher);
        // The fixture finds the panel cell of built-in 8090, the analog clock named in the comment
        // above.
        WidgetCell cell = phone.builtInCell(launcher, 8090);
        waitForPreview(cell);
        CellLayout page = firstPage(launcher);
        phone.drag(launcher, cell, cellCenter(launcher, page, 1, 2));
        return page;
    }

    private static AppWidgetItem widgetRow(long id) {
        // The workspace is reloaded from the database before the lookup, so the item reflects
        // saved rows; the tests treat null as "no row".
        LauncherModel.loadWorkspace(LauncherApp.getContext());
        return (AppWidgetItem) LauncherModel.itemsById.get(id);
    }

    private static AppWidgetItem widgetRow(View widget) {
        // The view's tag holds its ItemInfo, whose id selects the row.
        return widgetRow(((ItemInfo) widget.getTag()).id);
    }

    @Test
    public void editModeShowsTheSectionsWithPreviewsAndLeavesOnBack() throws Exception {
        // The weather provider is installed before the clock, so the panel order below comes from
        // the labels, not the install order.
        AppWidgetProviderInfo weather = installWidget(new ComponentName("com.example.weather", "com.example.weather.Widget"), "Weather widget", 100, 40);
        installClockWidget(100, 40);
        Launcher launcher = phone.startLauncher();

        phone.longPressDesktop(launcher);

        EditModeTabHost panel = launcher.editModeTabHost;
        assertTrue(panel.isShown());
        // The dock is hidden but still laid out while edit mode shows.
        assertEquals(View.INVISIBLE, launcher.hotseat.getVisibility());
        WidgetCell cell = (WidgetCell) panelPage(launcher, 0).getChildAt(0);
        // The apps' widgets by label.
        assertEquals("Clock widget", ((TextView) cell.findViewById(R.id.widget_name)).getText().toString());
        WidgetCell second = (WidgetCell) panelPage(launcher, 0).getChildAt(1);
        assertEquals("Weather widget", ((TextView) second.findViewById(R.id.widget_name)).getText().toString());
        waitForPreview(cell);
        assertNotNull(cell.getPreview().getDrawable());
        // then the built-in ones, by id
        WidgetCell builtIn = (WidgetCell) panelPage(launcher, 0).getChildAt(2); // the memory cleanup widget, 8080
        assertEquals(phone.app.getString(R.string.cleanup_memory_process), ((TextView) builtIn.findViewById(R.id.widget_name)).getText().toString());
        // the weather app removed while the list shows its second page: its widget leaves it, the page stays
        panel.pagedView.setCurrentPage(1);
        shadowOf(getInstance(phone.app)).removeInstalledProvider(weather);
        phone.packages().deletePackage("com.example.weather");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.weather");
        assertEquals(1, panel.pagedView.getCurrentPage());
        // With the weather entry gone, the memory cleanup entry moves up from index 2 to index 1.
        assertEquals(phone.app.getString(R.string.cleanup_memory_process), ((TextView) panelPage(launcher, 0).getChildAt(1).findViewById(R.id.widget_name)).getText().toString());

        panel.setCurrentTabByTag(EditModeSection.SETTING.name());
        phone.idle();
        WidgetCell settings = (WidgetCell) panelPage(launcher, 0).getChildAt(1);
        assertNotNull(settings.getPreview().getDrawable());
        settings.performClick();
        Intent started = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(LauncherSetting.class.getName(), started.getComponent().getClassName());
        // The first entry of the setting tab opens the store on its theme tab.
        panelPage(launcher, 0).getChildAt(0).performClick();
        Intent themes = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(LOStoreTabHostActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals("THEME", themes.getStringExtra("EXTRA_TAB_STRING"));
        // both in the launcher's task, which Home clears (the rule, which the host does not run)
        assertEquals(0, (started.getFlags() | themes.getFlags()) & Intent.FLAG_ACTIVITY_NEW_TASK);

        launcher.onBackPressed();
        phone.idle();
        assertFalse(panel.isShown());
        assertEquals(View.VISIBLE, launcher.hotseat.getVisibility());
        // Back leaves edit mode completely: the panel hides, the dock shows, and the workspace
        // returns to its normal state.
        assertEquals(WorkspaceState.NORMAL, launcher.workspace.state);
    }

    @Test
    public void editModesWallpaperTabOpensTheWallpaperStoreAndTheSystemPicker() {
        Launcher launcher = phone.startLauncher();
        phone.longPressDesktop(launcher);

        launcher.editModeTabHost.setCurrentTabByTag(EditModeSection.WALLPAPER.name());
        phone.idle();
        // left and opened again, it shows the tab it was left on
        launcher.onBackPressed();
        phone.longPressDesktop(launcher);
        // The first wallpaper entry opens the store on its wallpaper tab.
        panelPage(launcher, 0).getChildAt(0).performClick();
        Intent store = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(LOStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("WALLPAPER", store.getStringExtra("EXTRA_TAB_STRING"));

        panelPage(launcher, 0).getChildAt(1).performClick();
        Intent chooser = shadowOf(phone.app).getNextStartedActivity();
        // Unlike the setting entries, the system picker's chooser does start a new task.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The chooser wraps the ACTION_SET_WALLPAPER intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SET_WALLPAPER, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void appWidgetDraggedFromEditModeIsSavedRestoredAndRemoved() throws Exception {
        installClockWidget(150, 40);
        Launcher launcher = phone.startLauncher();
        CellLayout page = dropFirstPanelWidget(launcher);

        View widget = page.getChildAt(1, 2);
        assertTrue(widget instanceof WidgetTextHostView);
        // The same view sits at (1, 2) and (2, 2), so one widget spans both cells.
        assertTrue(widget == page.getChildAt(2, 2));
        AppWidgetItem item = (AppWidgetItem) widget.getTag();
        AppWidgetItem saved = widgetRow(item.id);
        // The saved row keeps the id the host was told to allocate.
        assertEquals(42, saved.appWidgetId);
        assertEquals(clock, saved.provider);
        assertEquals(2, saved.spanX);
        assertEquals(1, saved.spanY);
        assertEquals(1, saved.cellX);
        assertEquals(2, saved.cellY);

        // The add is over: the screen going off closes the drawer again.
        launcher.onBackPressed();
        // The drawer is opened after edit mode closes, so the screen-off broadcast is tested
        // against a finished add.
        launcher.showAllApps(false, ContentType.Applications, true);
        phone.send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(launcher.isAllAppsVisible());

        // The in-memory items are cleared under the model's lock, so the next start has to build
        // the page from the database rows.
        synchronized (LauncherModel.lock) {
            LauncherModel.itemsById.clear();
        }
        Launcher second = phone.startLauncher();
        CellLayout restored = (CellLayout) second.workspace.getPageAt(0);
        assertEquals(42, ((WidgetTextHostView) restored.getChildAt(1, 2)).getAppWidgetId());

        // released where it was pressed: the item menu; "Remove" takes the widget away
        View restoredWidget = restored.getChildAt(1, 2);
        // Picking "Remove" from the restored widget's menu deletes both the view and its row.
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, second, restoredWidget), "Remove");
        assertNull(restored.getChildAt(1, 2));
        assertNull(widgetRow(restoredWidget));
    }

    @Test
    public void builtInWidgetDraggedFromEditModeShowsItsViewAndIsRestored() throws Exception {
        phone.installApp("com.example.clock", "Clock");
        Launcher launcher = phone.startLauncher();
        phone.longPressDesktop(launcher);
        WidgetCell cell = phone.builtInCell(launcher, 8082);
        waitForPreview(cell);
        CellLayout page = firstPage(launcher);

        // held over the panel it came from, the page shows no landing; let go there, nothing is added
        float[] panel = HomeScreenFixture.center(launcher, launcher.editModeTabHost);
        panel[1] = launcher.editModeTabHost.getBottom() - 8;
        phone.press(launcher, HomeScreenFixture.center(launcher, cell));
        phone.touch(launcher, ACTION_MOVE, panel[0], panel[1]);
        // The 700 ms idle gives the drag time to show a landing, which `fadeAmount` of 0 says it
        // did not.
        phone.idleFor(700);
        assertEquals(0f, page.fadeAmount, 0f);
        phone.drop(launcher, panel);
        // Only the Clock app's icon stays on the page, so the drop over the panel added nothing.
        assertEquals(1, page.getChildrenLayout().getChildCount()); // the Clock app's icon

        // onto the Clock icon (0, 0): it moves aside, as the drag showed, and is saved there
        phone.drag(launcher, cell, cellCenter(launcher, page, 0, 0));

        View widget = page.getChildAt(0, 0);
        assertTrue(widget instanceof AdRecommendWidgetView);
        AppWidgetItem saved = widgetRow(widget);
        // Built-in widgets store their own number as the app widget id, 8082 here, and the row
        // keeps item type 5.
        assertEquals(5, saved.itemType);
        assertEquals(8082, saved.appWidgetId);

        launcher.onBackPressed();
        synchronized (LauncherModel.lock) {
            LauncherModel.itemsById.clear();
        }
        CellLayout restored = (CellLayout) phone.startLauncher().workspace.getPageAt(0);
        // The restored view is looked up at the saved row's cell.
        assertTrue(restored.getChildAt(saved.cellX, saved.cellY) instanceof AdRecommendWidgetView);
    }

    @Test
    public void aBuiltInWidgetDroppedFromEditModeOnAFullPageIsNotPlaced() {
        // One built-in widget of four by four cells from (0, 0) takes up the page, which the
        // test's name calls full.
        phone.placeBuiltInWidget(8093, 0, 0, 4, 4);
        Launcher launcher = startFocused();
        // Edit mode is opened directly rather than by a long press on the desktop.
        EditModePagedView.show(launcher);
        phone.idle();
        CellLayout page = firstPage(launcher);

        phone.drag(launcher, phone.builtInCell(launcher, 8080), cellCenter(launcher, page, 1, 2));

        // The page still holds only the widget that filled it.
        assertEquals(1, page.getChildrenLayout().getChildCount());
        LauncherModel.loadWorkspace(launcher);
        // Every reloaded row is checked, so a row for 8080 saved anywhere fails the test.
        for (ItemInfo item : LauncherModel.itemsById.values()) {
            assertFalse(item instanceof AppWidgetItem && ((AppWidgetItem) item).appWidgetId == 8080);
        }
    }

    @Test
    public void analogClockDroppedFromEditModeIsPlacedOnceItsThemeIsChosen() throws Exception {
        phone.installApp("com.example.clock", "Clock");
        Launcher launcher = phone.startLauncher();
        CellLayout page = dropAnalogClock(launcher);

        Intent started = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(ClockSettingActivity.class.getName(),
                started.getComponent().getClassName());
        // The start-type extra and the drop flag tell the theme screen it was opened for a drop.
        assertEquals(101, started.getIntExtra("extra_start_type", 0));
        assertTrue(started.getBooleanExtra("extra_is_drop_widget", false));
        // The dropped clock waits in `pendingItem` until its theme is chosen.
        assertEquals(8090, launcher.launcherCallbacks.pendingItem.widgetInfo.id);

        // a theme chosen, leaving the list places the clock where it was dropped
        ClockSettingActivity themes = buildActivity(ClockSettingActivity.class, started).setup().get();
        themes.onWindowFocusChanged(true);
        android.widget.GridView grid = (android.widget.GridView) themes.findViewById(R.id.theme_grid);
        // The theme grid gets its adapter off the main thread; the loop waits up to 500 rounds of
        // 10 ms for it.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            phone.idle();
        }
        // Picks the theme at position 1.
        grid.performItemClick(null, 1, 1);
        phone.idleFor(100);
        // Losing window focus stands for leaving the theme list, which is when the clock gets
        // placed.
        themes.onWindowFocusChanged(false);
        phone.idle();
        assertTrue(page.getChildAt(1, 2) instanceof ClockWidgetView);
        // The pending item is cleared once the clock is placed.
        assertNull(launcher.launcherCallbacks.pendingItem);
    }

    @Test
    public void aWidgetWhoseConfigureScreenIsCancelledIsNotPlaced() throws Exception {
        // With a configure component set, the drop opens that screen for a result instead of
        // placing the widget.
        installClockWidget(150, 40).configure = new ComponentName(clock.getPackageName(), "com.example.clock.Configure");
        Launcher launcher = phone.startLauncher();
        CellLayout page = dropFirstPanelWidget(launcher);
        Intent configure = shadowOf(launcher).getNextStartedActivityForResult().intent;

        // A cancel result for id 42 means the widget must not be placed.
        shadowOf(launcher).receiveResult(configure, Activity.RESULT_CANCELED,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
        phone.idle();

        assertNull(page.getChildAt(1, 2));
    }

    @Test
    public void aConfigureScreenItsAppDoesNotExportOpensThroughTheHostAndTheWidgetIsPlaced() throws Exception {
        installClockWidget(150, 40).configure = new ComponentName(clock.getPackageName(), "com.example.clock.Configure");
        Launcher launcher = phone.startLauncher();
        CellLayout[] page = new CellLayout[1];
        // The drop runs while the fixture refuses starts, so the configure screen has to open
        // through the host, which still shows up as a start for result.
        phone.refusingStarts(() -> {
            try {
                page[0] = dropFirstPanelWidget(launcher);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // RESULT_OK for id 42 completes the add.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
        phone.idle();
        assertTrue(page[0].getChildAt(1, 2) instanceof WidgetTextHostView);
    }

    @Test
    public void aWidgetConfiguredWhileThePhoneTurnedGoesWhereItWasDropped() throws Exception {
        widgetConfiguredWhileThePhoneTurned(false);
    }

    @Test
    public void aWidgetConfiguredWhileThePhoneTurnedGoesWhereItWasDroppedThoughBuiltAgainBeforeItsBind() throws Exception {
        widgetConfiguredWhileThePhoneTurned(true);
    }

    /**
     * `builtAgain` adds one more recreate after the result but before the loader binds the pages.
     */
    private void widgetConfiguredWhileThePhoneTurned(boolean builtAgain) throws Exception {
        installClockWidget(150, 40).configure = new ComponentName(clock.getPackageName(), "com.example.clock.Configure");
        Launcher launcher = phone.startLauncher();
        dropFirstPanelWidget(launcher);
        Intent configure = shadowOf(launcher).getNextStartedActivityForResult().intent;

        // turned while the widget's configure screen shows: the home screen is built again, and
        // the answer comes before it resumes, while its loader still reads the apps
        java.util.concurrent.CountDownLatch appsRead = HomeScreenFixture.holdLoader();
        Bundle state = new Bundle();
        // The launcher is fully destroyed with its saved state, as a rotation does.
        phone.controller.pause().saveInstanceState(state).stop().destroy();
        setQualifiers("+land");
        // The new launcher gets the saved bundle, which must carry the pending add.
        phone.controller = buildActivity(Launcher.class).create(state).start().restoreInstanceState(state).postCreate(state);
        Launcher turned = phone.controller.get();
        // The result reaches the new launcher before its resume, while the loader is still held.
        turned.onActivityResult(Launcher.REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
        phone.controller.resume().visible();
        if (builtAgain) {
            // and built again before the loader binds the pages
            turned = phone.controller.recreate().get();
        }
        // Releasing the latch lets the loader bind the pages.
        appsRead.countDown();
        phone.idle();

        assertEquals(1, turned.workspace.getPageCount());
        CellLayout turnedPage = (CellLayout) turned.workspace.getPageAt(0);
        assertTrue(turnedPage.getChildAt(1, 2) instanceof WidgetTextHostView);
        // One view covering both cells shows a two-wide widget at (1, 2).
        assertTrue(turnedPage.getChildAt(1, 2) == turnedPage.getChildAt(2, 2));
        int widgets = 0;
        for (View view : turned.getItemViews()) {
            widgets += view instanceof WidgetTextHostView ? 1 : 0;
        }
        // Exactly one widget view means the result and the loader did not each add a copy.
        assertEquals(1, widgets);
    }

    @Test
    public void aWidgetAllowedWhileThePhoneTurnedStillOpensItsConfigureScreen() throws Exception {
        ComponentName configure = new ComponentName(clock.getPackageName(), "com.example.clock.Configure");
        installClockWidget(150, 40).configure = configure;
        AppWidgetManager manager = getInstance(phone.app);
        // With binding refused, the drop starts the allow screen, whose intent is taken next.
        shadowOf(manager).setAllowedToBindAppWidgets(false);
        Launcher launcher = phone.startLauncher();
        dropFirstPanelWidget(launcher);
        Intent bind = shadowOf(launcher).getNextStartedActivityForResult().intent;

        // turned while the allow question shows over the home screen; the user allows
        phone.controller.pause();
        setQualifiers("+land");
        // The launcher is recreated in landscape while the allow screen is up.
        Launcher turned = phone.controller.recreate().get();
        phone.idle();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // The user's consent is simulated by binding id 42 to the clock, as the system would.
        assertTrue(manager.bindAppWidgetIdIfAllowed(42, clock));
        shadowOf(turned).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
        phone.idle();

        // The launcher built after the turn still has to open the widget's configure screen.
        assertEquals(configure, shadowOf(turned).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void aClockDropLeftWithoutAThemeIsNotPlacedByALaterThemeChange() throws Exception {
        phone.installApp("com.example.clock", "Clock");
        Launcher launcher = phone.startLauncher();
        CellLayout page = dropAnalogClock(launcher);
        // its theme list left with Back, then a placed clock's list (no drop) changes the theme
        launcher.onBackPressed();
        // A theme change broadcast from a placed clock's list must not place the abandoned drop.
        phone.send(new Intent("action_clock_view_update"));
        assertFalse(page.getChildAt(1, 2) instanceof ClockWidgetView);
    }

    /**
     * A clock widget (id 7) already on the only desktop screen, 1x1 at (0, 1), that widens only.
     */
    private AppWidgetItem placeClockWidget() {
        // 60 by 40 dp as a minimum size, placed as one cell.
        AppWidgetProviderInfo info = installClockWidget(60, 40);
        // Horizontal resizing only, so the frame must offer no bottom handle.
        info.resizeMode = AppWidgetProviderInfo.RESIZE_HORIZONTAL;
        return placeWidget(7, info, 1, 1);
    }

    /**
     * Another app's widget (of the id) already on the only desktop screen at (0, 1).
     */
    private AppWidgetItem placeWidget(int id, AppWidgetProviderInfo info, int spanX, int spanY) {
        // The shadow records the id as already bound to the provider.
        shadowOf(getInstance(phone.app)).addBoundWidget(id, info);
        AppWidgetItem item = new AppWidgetItem(id, info.provider);
        item.spanX = spanX;
        item.spanY = spanY;
        // A fresh screen id is saved as the only screen, so the row lands on the first page.
        long screen = LauncherApp.getLauncherProvider().generateNewScreenId();
        LauncherApp.getLauncherProvider().saveScreens(new java.util.ArrayList<Long>(java.util.Arrays.asList(screen)));
        // The row is written at cell (0, 1) of that screen.
        LauncherModel.addItemToDatabase(phone.app, item, ItemInfo.CONTAINER_DESKTOP, screen, 0, 1);
        return item;
    }

    @Test
    public void aPlacedWidgetIsToldItsCellsSizeAtTheNextStart() {
        // id 0: the host's views send their options to id 0
        placeWidget(0, installClockWidget(60, 40), 2, 1);
        // 140 by 180 are values the start must overwrite with the cells' real size.
        Bundle dropped = new Bundle(); // as the drop told it
        dropped.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 140);
        dropped.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180);
        getInstance(phone.app).updateAppWidgetOptions(0, dropped);
        // the loader binds once the home screen is laid out, its new page not yet (as a slow phone)
        java.util.concurrent.CountDownLatch held = HomeScreenFixture.holdLoader();
        // The loader waits on the latch until after `setup`, so binding happens once the home
        // screen is laid out.
        phone.controller = buildActivity(Launcher.class).setup();
        held.countDown();
        phone.idle();
        assertToldItsCells(phone.controller.get());
    }

    /**
     * Widget 0, two cells by one on the first page, was told its cells in dp, less Android's 16 dp
     * padding, as a drop tells.
     */
    private void assertToldItsCells(Launcher launcher) {
        CellLayout page = firstPage(launcher);
        float density = launcher.getResources().getDisplayMetrics().density;
        Bundle told = getInstance(phone.app).getAppWidgetOptions(0);
        // The width is two cells converted to dp, minus 16. For example, a 200 px cell at density
        // 2 gives (int)(400 / 2) - 16 = 184.
        assertEquals((int) (2 * page.cellWidth / density) - 16, told.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
        // The maximum height is one cell in dp, minus 16, the same way.
        assertEquals((int) (page.cellHeight / density) - 16, told.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
    }

    @Test
    public void withTheStatusBarHiddenAPlacedWidgetIsToldItsCellsSizeAtTheNextStart() {
        // id 0: the host's views send their options to id 0
        placeWidget(0, installClockWidget(60, 40), 2, 1);
        // The status bar is hidden in the launcher's settings before the start, so the cell sizes
        // come from a layout without it.
        SettingsPrefs.setStatusBarHidden(phone.app, true);
        HomeScreenFixture.systemBars(true, false);
        Launcher launcher = phone.startLauncher();
        // the window takes the focus, as on a phone, and the bar stays hidden
        phone.controller.windowFocusChanged(true);
        phone.idle();
        assertToldItsCells(launcher);
    }

    @Test
    public void aWidgetLeavesTheDesktopAndItsRowWithTheAppThatProvidesIt() {
        placeClockWidget();
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        assertTrue(page.getChildAt(0, 1) instanceof WidgetTextHostView);
        long id = ((ItemInfo) page.getChildAt(0, 1).getTag()).id;
        // being resized: the frame goes with it
        View frame = resizeFrame(launcher, page.getChildAt(0, 1));

        phone.packages().deletePackage(clock.getPackageName());
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, clock.getPackageName());
        assertNull(page.getChildAt(0, 1));
        assertNull(widgetRow(id));
        // -1 means the frame is no longer a child of the drag layer.
        assertEquals(-1, launcher.dragLayer.indexOfChild(frame));
    }

    @Test
    public void aWidgetWhoseAppWentWhileTheProcessWasEndedLeavesItsRowAtTheNextStart() {
        long id = placeClockWidget().id;
        // no broadcast was heard
        phone.packages().deletePackage(clock.getPackageName());
        phone.startLauncher();
        assertNull(widgetRow(id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resizeFrameWidensTheWidgetByTheCellsItsHandleIsDraggedOver() {
        ShortcutInfo icon = new ShortcutInfo(); // the Clock app's icon at the end of the widget's row
        icon.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.clock", "com.example.clock.MainActivity");
        // The icon is at (3, 1) on the widget's screen, the row the widget widens into.
        LauncherModel.addItemToDatabase(phone.app, icon, ItemInfo.CONTAINER_DESKTOP, placeClockWidget().screenId, 3, 1);
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        View widget = page.getChildAt(0, 1);

        View frame = resizeFrame(launcher, widget);
        // its side handles are kept from gesture navigation's Back
        int w = frame.getWidth(), h = frame.getHeight();
        // Each side handle is excluded from gestures by a strip 24 px wide and as tall as the
        // frame.
        assertEquals(Arrays.asList(new Rect(0, 0, 24, h), new Rect(w - 24, 0, w, h)), frame.getSystemGestureExclusionRects());
        // it widens only: its bottom edge is no handle
        assertFalse(((WidgetResizeFrame) frame).beginResizeIfPointInRegion(frame.getWidth() / 2, frame.getHeight() - 4));
        // nor drawn as one
        Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new android.graphics.Canvas(drawn));
        // A pixel value of 0 is fully transparent, so nothing is drawn 8 px above the bottom
        // edge's middle.
        assertEquals(0, drawn.getPixel(frame.getWidth() / 2, frame.getHeight() - 8));
        // The right handle's point: 4 px inside the right edge, at half the frame's height.
        float x = frame.getRight() - 4;
        float y = (frame.getTop() + frame.getBottom()) / 2f;
        // Dragging the handle one cell width to the right makes the span 2.
        dragHandle(launcher, x, y, page.cellWidth);

        assertTrue(widget == page.getChildAt(1, 1));
        assertEquals(2, widgetRow(widget).spanX);
        // dragged far past the page's edge, it stops at the last column
        x = frame.getRight() - 4;
        // Five cell widths would go past the page, but the icon at (3, 1) holds the span at 2.
        dragHandle(launcher, x, y, 5 * page.cellWidth);
        assertEquals(2, widgetRow(widget).spanX); // not over the icon
        page.removeView(page.getChildAt(3, 1));
        dragHandle(launcher, x, y, 5 * page.cellWidth);
        // With the icon removed, the span stops at the grid's column count.
        assertEquals(page.getCountX(), widgetRow(widget).spanX);
        // a touch away from the handles takes the frame away
        phone.touch(launcher, ACTION_DOWN, 2, 2);
        phone.touch(launcher, ACTION_UP, 2, 2);
        assertEquals(-1, launcher.dragLayer.indexOfChild(frame));
        // Back takes the frame away, and so does Home
        frame = resizeFrame(launcher, widget);
        launcher.onBackPressed();
        assertEquals(-1, launcher.dragLayer.indexOfChild(frame));
        frame = resizeFrame(launcher, widget);
        // A Home intent to the running launcher stands for the Home key.
        phone.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertEquals(-1, launcher.dragLayer.indexOfChild(frame));

        // the screen going off mid-resize takes the frame away; the gesture's end then does nothing
        frame = resizeFrame(launcher, widget);
        x = frame.getRight() - 4;
        phone.touch(launcher, ACTION_DOWN, x, y);
        phone.touch(launcher, ACTION_MOVE, x + page.cellWidth, y);
        phone.send(new Intent(Intent.ACTION_SCREEN_OFF));
        // CANCEL arrives after the screen-off broadcast removed the frame, so it must do nothing.
        phone.touch(launcher, MotionEvent.ACTION_CANCEL, x + page.cellWidth, y);
        assertEquals(-1, launcher.dragLayer.indexOfChild(frame));
    }

    @Test
    public void aWidgetWhoseMinimumResizeWidthIsAboveItsWidthDoesNotGrowWhenItsHandleIsPushedIn() {
        // the provider's minResizeWidth is wider than its minWidth (Android then ignores it)
        AppWidgetItem item = placeClockWidget();
        // The bound provider's minResizeWidth of 250 is larger than its minWidth of 60.
        getInstance(phone.app).getAppWidgetInfo(7).minResizeWidth = 250;
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        View frame = resizeFrame(launcher, page.getChildAt(0, 1));
        float x = frame.getRight() - 4;
        float y = (frame.getTop() + frame.getBottom()) / 2f;
        // Moving the handle 10 px to the left pushes it inward.
        dragHandle(launcher, x, y, -10);

        assertEquals(1, widgetRow(item.id).spanX);
        // The neighbouring cell stays empty, so the widget did not grow.
        assertNull(page.getChildAt(1, 1));
    }

    @Test
    public void anAppWidgetsTappablePartStillOpensItsMenuOnALongPress() {
        placeClockWidget();
        Launcher launcher = startFocused();
        CellLayout page = firstPage(launcher);
        WidgetTextHostView widget = (WidgetTextHostView) page.getChildAt(0, 1);
        // its title opens the app on a tap
        RemoteViews views = new RemoteViews(phone.app.getPackageName(), R.layout.preference_premium);
        views.setTextViewText(android.R.id.title, "12:00");
        views.setOnClickPendingIntent(android.R.id.title, android.app.PendingIntent.getActivity(phone.app, 0,
                new Intent(Intent.ACTION_MAIN), android.app.PendingIntent.FLAG_IMMUTABLE));
        widget.updateAppWidget(views);
        phone.idle();

        // The long press lands on the clickable title, yet it must still open the widget's menu.
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, launcher, widget.findViewById(android.R.id.title)), "Remove");
        assertNull(page.getChildAt(0, 1));
    }

    @Test
    public void aWidgetBelowItsMinimumHeightStaysInThePage() {
        // a turn made its cells too short: its bottom handle is touched
        AppWidgetProviderInfo info = installClockWidget(60, 2000);
        info.resizeMode = AppWidgetProviderInfo.RESIZE_VERTICAL;
        long id = placeWidget(7, info, 1, 1).id;
        Launcher launcher = phone.startLauncher();
        View frame = resizeFrame(launcher, desktopView(launcher, 0, 1));
        // The press is 9 px in from the left and 4 px above the bottom, the bottom handle, and
        // lets go without moving.
        dragHandle(launcher, frame.getLeft() + 9, frame.getBottom() - 4, 0);
        // The widget at row 1 may only reach the page's last row; with five rows, for example,
        // spanY is 4.
        assertEquals(SettingsPrefs.getWorkspaceRows(phone.app) - 1, widgetRow(id).spanY);
    }

    /** A resize handle at (x, y) dragged dx to the right and let go. */
    private void dragHandle(Launcher launcher, float x, float y, float dx) {
        // Down, one move and up make one drag, followed by an idle so the resize is saved.
        phone.touch(launcher, ACTION_DOWN, x, y);
        phone.touch(launcher, ACTION_MOVE, x + dx, y);
        phone.touch(launcher, ACTION_UP, x + dx, y);
        phone.idle();
    }

    /** The resize frame the widget's menu opens, over the drag layer. */
    private View resizeFrame(Launcher launcher, View widget) {
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, launcher, widget), "Resize");
        phone.idle();
        // The frame is the drag layer's last child, the one the Resize entry just added.
        View frame = launcher.dragLayer.getChildAt(launcher.dragLayer.getChildCount() - 1);
        assertTrue(frame instanceof WidgetResizeFrame);
        return frame;
    }

    @Test
    public void aListInAnAppWidgetScrolledSlowlyKeepsTheTouchAndDoesNotLiftTheWidget() {
        // a mail app's inbox widget: a list of rows, over four by two cells
        placeWidget(7, installWidget(new ComponentName("com.example.mail", "com.example.mail.InboxWidget"), "Inbox", 250, 110), 4, 2);
        Launcher launcher = startFocused();
        WidgetTextHostView widget = (WidgetTextHostView) desktopView(launcher, 0, 1);
        // its list, whose rows the app's collection service would hand over
        widget.updateAppWidget(new RemoteViews(phone.app.getPackageName(), R.layout.activity_ad_app_recommend));
        ListView list = widget.findViewById(R.id.appPickList);
        String[] mails = new String[40];
        for (int i = 0; i < mails.length; i++) {
            mails[i] = "Mail " + i;
        }
        // Forty rows give the list room to scroll.
        list.setAdapter(new ArrayAdapter<String>(launcher, android.R.layout.simple_list_item_1, mails));
        phone.idle();
        assertTrue(list.getChildCount() > 0);

        // the finger scrolls the list up slowly and rests before it lifts
        float[] at = HomeScreenFixture.center(launcher, list);
        phone.touch(launcher, ACTION_DOWN, at[0], at[1]);
        // Twelve moves of 6 px each, 60 ms apart, for 72 px in all, which the final UP repeats.
        for (int i = 1; i <= 12; i++) {
            phone.idleFor(60);
            phone.touch(launcher, ACTION_MOVE, at[0], at[1] - 6 * i);
        }
        // The finger rests 400 ms before it lifts.
        phone.idleFor(400);
        // The list scrolled, and the launcher did not start a drag.
        assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
        assertFalse(launcher.dragController.isDragging());
        phone.touch(launcher, ACTION_UP, at[0], at[1] - 72);
        assertEquals(View.VISIBLE, widget.getVisibility());
    }

    @Test
    public void aBuiltInWidgetsMenuResizeFramesIt() {
        phone.placeBuiltInWidget(8090, 0, 0, 2, 2);
        Launcher launcher = startFocused();

        View frame = resizeFrame(launcher, desktopView(launcher, 0, 0));

        // This built-in widget can also be resized vertically: the bottom-middle point starts a
        // resize.
        assertTrue(frame.isShown() && ((WidgetResizeFrame) frame).beginResizeIfPointInRegion(frame.getWidth() / 2, frame.getHeight() - 4));
    }

    @Test
    public void resizeFrameTwoFingersFirstLiftedKeepsTheSizeTheFirstFingerGave() {
        placeClockWidget();
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        View widget = page.getChildAt(0, 1);
        View frame = resizeFrame(launcher, widget);
        float x = frame.getRight() - 4;
        float y = (frame.getTop() + frame.getBottom()) / 2f;
        // b and c lie two and three cell widths past the handle's starting point.
        float b = x + 2 * page.cellWidth;
        float c = x + 3 * page.cellWidth;
        phone.touch(launcher, ACTION_DOWN, x, y);
        phone.touch(launcher, ACTION_MOVE, x + page.cellWidth, y);
        // a second finger rests further right, the handle's finger lifts and comes down again further
        // right (it takes the free id 0, index 0), then the second one lifts
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x + page.cellWidth, b);
        // The handle's finger (index 0) lifts.
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_UP, y, x + page.cellWidth, b);
        // It comes down again at c, taking index 0.
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_DOWN, y, c, b);
        touchAt(launcher.dragLayer, ACTION_MOVE, y, c, b);
        // The second finger (index 1) lifts, then the last one.
        touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, c, b);
        touchAt(launcher.dragLayer, ACTION_UP, y, c);
        phone.idle();
        // A span of 2 is the one-cell move the first finger made, not the later finger at c.
        assertEquals(2, widgetRow(widget).spanX);

        // the drawer opened from the notification toolbar takes the frame away
        phone.controller.newIntent(new Intent(launcher, Launcher.class).putExtra("EXTRA_IS_START_ALL_APPS", true));
        phone.idleFor(1000);
        assertTrue(launcher.isAllAppsVisible());
        assertEquals(-1, launcher.dragLayer.indexOfChild(frame));
    }

    @Test
    public void anAppWidgetWhoseSecondTextStartsWithALongNumberDoesNotBringTheLauncherDown() {
        // The host view is not on any page; it is updated directly.
        WidgetTextHostView view = new WidgetTextHostView(phone.app);
        // three texts: a name, an unformatted phone number, a label
        RemoteViews views = new RemoteViews(phone.app.getPackageName(), R.layout.preference_premium);
        views.setTextViewText(android.R.id.title, "Ann");
        // The second text begins with a ten-digit number.
        views.setTextViewText(android.R.id.summary, "5551234567 mobile");
        view.updateAppWidget(views);
        java.util.List<Intent> sent = shadowOf(phone.app).getBroadcastIntents();
        // The last broadcast sent must carry this extra as 0; with the extra missing, the default
        // -1 would fail the test.
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("whatsapp_updata_extra", -1));
    }

    @Test
    public void aQuickTapOnABuiltInWidgetsBlankPartDoesNotLiftIt() {
        // A two-by-one built-in widget at (0, 1).
        phone.placeBuiltInWidget(8093, 0, 1, 2, 1);
        Launcher launcher = startFocused();
        View widget = desktopView(launcher, 0, 1);
        Rect r = new Rect();
        launcher.dragLayer.getViewRect(widget, r);
        // Tapping 2 px inside its top-left corner for 80 ms, then waiting 1.5 s, must not start a
        // drag.
        phone.touch(launcher, ACTION_DOWN, r.left + 2, r.top + 2);
        phone.idleFor(80);
        phone.touch(launcher, ACTION_UP, r.left + 2, r.top + 2);
        phone.idleFor(1500);

        assertFalse(launcher.dragController.isDragging());
        assertEquals(View.VISIBLE, widget.getVisibility());

        // a slow page scroll starting there does not lift it either
        phone.touch(launcher, ACTION_DOWN, r.left + 2, r.top + 2);
        // Fourteen moves of 15 px, 50 ms apart, reach r.left + 212 as in the UP below.
        for (int i = 1; i <= 14; i++) {
            phone.idleFor(50);
            phone.touch(launcher, ACTION_MOVE, r.left + 2 + 15 * i, r.top + 2);
        }
        assertFalse(launcher.dragController.isDragging());
        phone.touch(launcher, ACTION_UP, r.left + 212, r.top + 2);
        phone.idleFor(1000);

        // nor one while another finger rests beside it; with both on it, the one left lifts it
        float thumb = cellCenter(launcher, firstPage(launcher), 3, 1)[0];
        // The first resting finger is on the widget 7 px from the first, the second is off it.
        // Only when both were on the widget does the finger left after the lift start a drag.
        for (float other : new float[] {r.left + 9, thumb}) {
            touchAt(launcher.dragLayer, ACTION_DOWN, r.top + 2, r.left + 2);
            touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), r.top + 2, r.left + 2, other);
            phone.idleFor(80);
            touchAt(launcher.dragLayer, MotionEvent.ACTION_POINTER_UP, r.top + 2, r.left + 2, other);
            phone.idleFor(1500);
            assertEquals(other != thumb, launcher.dragController.isDragging());
            touchAt(launcher.dragLayer, ACTION_UP, r.top + 2, other);
            phone.idleFor(1000);
        }
    }

    @Test
    public void aOneCellWidgetDraggedToTheDockGoesBack() {
        phone.placeBuiltInWidget(8080, 2, 2, 1, 1);
        Launcher launcher = startFocused();
        CellLayout dock = launcher.hotseat.getLayout();
        // Cell (4, 0) of the dock is the target.
        phone.drag(launcher, desktopView(launcher, 2, 2), cellCenter(launcher, dock, 4, 0));
        assertNull(dock.getChildAt(4, 0));
        // The widget is back at its desktop cell, and the dock cell stays empty.
        assertTrue(desktopView(launcher, 2, 2) instanceof BaseWidgetView);
    }

    @Test
    public void aWidgetLiftedForADragIsNotOfferedRemove() {
        phone.placeBuiltInWidget(8080, 2, 2, 1, 1);
        Launcher launcher = startFocused();
        float[] at = HomeScreenFixture.center(launcher, desktopView(launcher, 2, 2));
        phone.press(launcher, at);
        // A move of 60 px on both axes after the press starts the drag.
        phone.touch(launcher, ACTION_MOVE, at[0] + 60, at[1] + 60);
        assertTrue(launcher.dragController.isDragging());
        assertFalse(launcher.findViewById(R.id.delete_target).isShown());
        phone.touch(launcher, ACTION_UP, at[0] + 60, at[1] + 60);
    }

    @Test
    public void advancingWidgetsMoveOnEveryTwentySecondsWhileTheHomeScreenShows() {
        Launcher launcher = phone.startLauncher();
        // The flipper's id 0x42 is the one the info's autoAdvanceViewId names; the widget is
        // registered with `widgetsToAdvance` by hand.
        AdapterViewFlipper flipper = new AdapterViewFlipper(launcher);
        flipper.setId(0x42);
        flipper.setAdapter(new ArrayAdapter<String>(launcher, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c", "d", "e"}));
        FrameLayout widget = new FrameLayout(launcher);
        widget.addView(flipper);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.autoAdvanceViewId = 0x42;
        launcher.widgetsToAdvance.put(widget, info);
        launcher.scheduleNextAdvance();

        // 20.1 s, just past twenty seconds, lets one advance run.
        phone.idleFor(20100);
        assertEquals(1, flipper.getDisplayedChild());
        phone.idleFor(20100);
        assertEquals(2, flipper.getDisplayedChild());

        phone.controller.pause();
        // A minute while paused must not advance.
        phone.idleFor(60000);
        assertEquals(2, flipper.getDisplayedChild());
        phone.controller.resume();
        // After resuming, the next advance comes 20.1 s later.
        phone.idleFor(20100);
        assertEquals(3, flipper.getDisplayedChild());
    }

    @Test
    public void aWidgetTakesTheCellsItsSizeNeedsWithinTheGrid() {
        // The asserts require one cell for 0 and for 80 with 80 per cell, two for 81 (rounding
        // up), and a cap of 4 for 1000.
        assertEquals(1, Launcher.spanFor(0, 80, 4));
        assertEquals(1, Launcher.spanFor(80, 80, 4));
        assertEquals(2, Launcher.spanFor(81, 80, 4));
        assertEquals(4, Launcher.spanFor(1000, 80, 4));
    }

    @Test
    public void aWidgetGoesToTheNearestFreeAreaOrNowhereOnAFullPage() {
        // A standalone four-by-four page measured at 400 by 400 px, with no launcher involved.
        CellLayout page = new CellLayout(phone.app);
        page.setGridSize(4, 4);
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // A view takes the single cell (1, 1).
        page.addViewToCellLayout(new View(phone.app), -1, -1, new CellLayout.LayoutParams(1, 1, 1, 1), true);
        Rect cell = new Rect();
        // The rectangle of a two-by-one area at (1, 1), whose centre falls on the taken cell.
        page.cellToRect(1, 1, 2, 1, cell);

        // a little right of the taken cell
        int[] area = page.findNearestVacantArea(cell.centerX() + page.cellWidth / 4, cell.centerY(), 2, 1, null, null);
        assertEquals(2, area[0]);
        assertEquals(1, area[1]);

        // A four-by-four view fills the grid, so the search returns -1 for no area.
        page.addViewToCellLayout(new View(phone.app), -1, -1, new CellLayout.LayoutParams(0, 0, 4, 4), true);
        area = page.findNearestVacantArea(cell.centerX(), cell.centerY(), 2, 1, null, null);
        assertEquals(-1, area[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSuperWidgetTilesEntryInEditModeHasANameAndTheTilesPicture() throws Exception {
        // A placed one-cell tile gives the picture the panel's preview is compared with.
        phone.placeBuiltInWidget(8086, 0, 0, 1, 1);
        Launcher launcher = phone.startLauncher();
        phone.longPressDesktop(launcher);
        WidgetCell cell = phone.builtInCell(launcher, 8086);
        waitForPreview(cell);

        String name = ((TextView) cell.findViewById(R.id.widget_name)).getText().toString();
        assertFalse(name.isEmpty());
        // the picture in the middle of the entry is the one the placed tile shows
        Bitmap preview = ((BitmapDrawable) cell.getPreview().getDrawable()).getBitmap();
        ImageView tile = (ImageView) desktopView(launcher, 0, 0).findViewById(R.id.layout_superwidget_item_icon);
        Bitmap placed = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        // The centre pixels of the preview and of the placed tile's icon must match.
        assertEquals(placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2), preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
    }

    @Test
    public void aPreviewMadeInEditModeIsKeptUntilItsAppIsUpdated() throws Exception {
        installClockWidget(60, 40);
        Launcher launcher = phone.startLauncher();
        phone.longPressDesktop(launcher);
        WidgetCell cell = (WidgetCell) panelPage(launcher, 0).getChildAt(0);
        waitForPreview(cell);
        PreviewLoader made = launcher.editModeTabHost.pagedView.previewLoader;
        // The preview's cache key is built from the cell's item and the loader's size key.
        PreviewCacheKey key = made.getObjectKey(cell.getTag(), made.sizeKey);

        // kept in widgetpreviews.db for the next process
        PreviewLoader loader = new PreviewLoader(phone.app);
        assertNotNull(loader.readFromDb(key, null, null));
        // Moving the app's last update time on by 1000 makes the stored preview out of date, so
        // the read returns null.
        phone.packages().getInternalMutablePackageInfo("com.example.clock").lastUpdateTime += 1000;
        assertNull(loader.readFromDb(key, null, null));
    }

    @Test
    public void onATurnedPhoneEditModeShowsTheLastRowAboveItsPanelAndDropsAWidgetThere() throws Exception {
        // A landscape screen of 640 by 360 dp.
        setQualifiers("w640dp-h360dp");
        Launcher launcher = phone.startLauncher();
        phone.longPressDesktop(launcher);
        WidgetCell cell = phone.builtInCell(launcher, 8080);
        waitForPreview(cell);
        CellLayout page = firstPage(launcher);

        float[] to = cellCenter(launcher, page, 2, 3);
        // The finger is put 8 dp lower so the preview, lifted 8 dp above it, lands on cell (2, 3).
        to[1] += 8 * launcher.getResources().getDisplayMetrics().density; // under the preview, lifted 8 dp
        phone.drag(launcher, cell, to);

        assertTrue(page.getChildAt(2, 3) instanceof com.rallalia.launcher.marshmallow.lowidget.MemoryCleanupView);
    }
}
