package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static android.os.SystemClock.uptimeMillis;
import static android.view.ViewConfiguration.getLongPressTimeout;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callStaticMethod;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.batmobi.BatmobiLib;
import com.lib.facebookad.FacebookAdManager;
import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderDatabase;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.store.RecentAppsStore;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetCell;
import com.rallalia.launcher.marshmallow.monitor.ForegroundWatcher;
import com.rallalia.launcher.marshmallow.sidebar.SidebarConfig;


import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's side of a phone for tests and the start command: installs launchable apps into the
 * package manager, starts the home screen and lets the loader thread finish. The launcher's
 * process-wide state is dropped after each test, as a new process would.
 */
public class HomeScreenFixture extends ExternalResource {
    final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<Launcher> controller;
    private boolean termsAccepted;
    private final TimeZone zone = TimeZone.getDefault();

    /** The first start's terms taken as accepted before each test. */
    public HomeScreenFixture termsAccepted() {
        termsAccepted = true;
        return this;
    }

    public ShadowPackageManager packages() {
        return shadowOf(app.getPackageManager());
    }

    /** Runs the tap with the phone refusing every start, as it refuses a launch activity not exported or behind a permission. */
    public void refusingStarts(Runnable tap) {
        Instrumentation.ActivityMonitor refusal = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                throw new SecurityException("Permission Denial");
            }
        };
        getInstrumentation().addMonitor(refusal);
        tap.run();
        getInstrumentation().removeMonitor(refusal);
    }

    /**
     * Installs a package with one launchable activity; extra intent actions make it their handler.
     */
    public ComponentName installApp(String packageName, String label, String... actions) {
        ComponentName cn = new ComponentName(packageName, packageName + ".MainActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages().installPackage(info);
        return addLauncherActivity(cn, label, actions);
    }

    public ComponentName installMail() {
        return installApp("com.example.mail", "Mail");
    }

    public ComponentName installMaps() {
        return installApp("com.example.maps", "Maps");
    }

    public ComponentName installNotes() {
        return installApp("com.example.notes", "Notes");
    }

    /** Mail and Maps installed, in that order. */
    public void installMailAndMaps() {
        installMail();
        installMaps();
    }

    /** An app of each name, in that order, its package com.example. and the name in lower case. */
    public void installApps(String... names) {
        for (String name : names) {
            installApp("com.example." + name.toLowerCase(), name);
        }
    }

    /** Apps "App from" to "App to - 1", in that order, each in the package com.example.app and its number. */
    public void installNumberedApps(int from, int to) {
        for (int i = from; i < to; i++) {
            installApp("com.example.app" + i, "App " + i);
        }
    }

    /**
     * One more launchable activity of an installed package; extra intent actions make it their
     * handler.
     */
    public ComponentName addLauncherActivity(ComponentName cn, String label, String... actions) {
        ActivityInfo activity = packages().addActivityIfNotPresent(cn);
        activity.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(cn, launcher);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packages().addIntentFilterForActivity(cn, filter);
        }
        return cn;
    }

    /**
     * A built-in widget (item type 5) of the id on the only desktop screen, placed before the
     * launcher starts.
     */
    public AppWidgetItem placeBuiltInWidget(int id, int cellX, int cellY, int spanX, int spanY) {
        AppWidgetItem item = new AppWidgetItem(id, 5);
        item.spanX = spanX;
        item.spanY = spanY;
        long screen = LauncherApp.getLauncherProvider().generateNewScreenId();
        LauncherApp.getLauncherProvider().saveScreens(new ArrayList<Long>(java.util.Arrays.asList(screen)));
        LauncherModel.addItemToDatabase(app, item, ItemInfo.CONTAINER_DESKTOP, screen, cellX, cellY);
        return item;
    }

    /**
     * A long press on an empty spot of the desktop, low on the first page: edit mode opens.
     */
    void longPressDesktop(Launcher launcher) {
        Rect page = new Rect();
        launcher.dragLayer.getViewRect(launcher.workspace.getPageAt(0), page);
        float x = page.right - page.width() / 8f;
        float y = page.bottom - page.height() / 8f;
        press(launcher, new float[]{x, y});
        touch(launcher, MotionEvent.ACTION_UP, x, y);
        idleFor(500);
    }

    /**
     * The edit-mode cell of a built-in widget (no app widgets installed), its page brought in view.
     */
    WidgetCell builtInCell(Launcher launcher, int id) {
        int index = java.util.Arrays.binarySearch(EditModePagedView.BUILT_IN_WIDGETS, id);
        launcher.editModeTabHost.pagedView.setCurrentPage(index / 3);
        idle();
        return (WidgetCell) ((CellContainer2) launcher.editModeTabHost.pagedView.getPageAt(index / 3)).getChildAt(index % 3);
    }

    /** The first desktop page. */
    static CellLayout firstPage(Launcher launcher) {
        return (CellLayout) launcher.workspace.getPageAt(0);
    }

    /**
     * The view in the cell of the first desktop page.
     */
    public static View desktopView(Launcher launcher, int cellX, int cellY) {
        return firstPage(launcher).getChildAt(cellX, cellY);
    }

    public void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    public void broadcastPackage(String action, String packageName) {
        send(new Intent(action, Uri.fromParts("package", packageName, null)));
    }

    /** An app uninstalled: gone from the package manager, then Android's removed broadcast. */
    public void uninstall(String packageName) {
        packages().removePackage(packageName);
        broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, packageName);
    }

    /** An app updated: Android's added broadcast for a package that replaces itself. */
    public void updatePackage(String packageName) {
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_REPLACING, true));
    }

    /** Turns an app's activity off or on, as the phone's app settings do. */
    public void setEnabled(ComponentName cn, boolean enabled) {
        app.getPackageManager().setComponentEnabledSetting(cn, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, cn.getPackageName());
    }

    /** A tap on the dock's all-apps button: the drawer opens. */
    public void openDrawer(Launcher launcher) {
        launcher.hotseat.getLayout().findViewById(R.id.all_apps_button).performClick();
        idleFor(1000);
    }

    public Launcher startLauncher() {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        idle();
        return controller.get();
    }

    /** Starts the home screen and opens the drawer's search. */
    public Launcher openSearch() {
        Launcher launcher = startLauncher();
        launcher.showAllApps(false, ContentType.Applications, false);
        launcher.allAppsContainer.findViewById(R.id.apps_customize_search_button).performClick();
        return launcher;
    }

    /**
     * Holds the loader thread, as a slow phone's, until the latch it gives is counted down.
     */
    static CountDownLatch holdLoader() {
        CountDownLatch held = new CountDownLatch(1);
        LauncherApplication.postToLoader(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return held;
    }

    /**
     * Runs the loader thread's queue and the main thread's until both are done.
     */
    public void idle() {
        for (int round = 0; round < 4; round++) {
            shadowOf(getMainLooper()).idle();
            CountDownLatch drained = new CountDownLatch(1);
            LauncherApplication.postToLoader(drained::countDown);
            try {
                while (!drained.await(5, TimeUnit.MILLISECONDS)) {
                    shadowOf(getMainLooper()).idle();
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * A finger on the home screen: the event goes to the drag layer, at its coordinates.
     */
    void touch(Launcher launcher, int action, float x, float y) {
        long now = uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        launcher.dragLayer.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The middle of the view, or of a layout's cell, in the drag layer.
     */
    static float[] center(Launcher launcher, View view) {
        Rect rect = new Rect();
        launcher.dragLayer.getViewRect(view, rect);
        return new float[]{rect.exactCenterX(), rect.exactCenterY()};
    }

    static float[] cellCenter(Launcher launcher, CellLayout layout, int cellX, int cellY) {
        Rect page = new Rect();
        launcher.dragLayer.getViewRect(layout, page);
        Rect cell = new Rect();
        layout.cellToRect(cellX, cellY, 1, 1, cell);
        // the page as drawn: shrunk in edit mode
        float scale = page.width() / (float) layout.getWidth();
        return new float[]{page.left + cell.exactCenterX() * scale, page.top + cell.exactCenterY() * scale};
    }

    /**
     * Long-presses the view, moves the finger to the point, rests there and lifts it; gives the view dragged.
     */
    View drag(Launcher launcher, View view, float[] to) {
        float[] from = center(launcher, view);
        press(launcher, from);
        for (int i = 1; i <= 4; i++) {
            touch(launcher, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4);
        }
        idleFor(700);
        View dragged = launcher.dragLayer.getChildAt(launcher.dragLayer.getChildCount() - 1);
        drop(launcher, to);
        return dragged;
    }

    /** A finger put on the point and held there past a long press. */
    void press(Launcher launcher, float[] at) {
        touch(launcher, MotionEvent.ACTION_DOWN, at[0], at[1]);
        idleFor(getLongPressTimeout() + 100);
    }

    /** The held finger moved to the point and lifted there; the drop's animations end. */
    void drop(Launcher launcher, float[] to) {
        touch(launcher, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(launcher, MotionEvent.ACTION_UP, to[0], to[1]);
        idleFor(1000);
    }

    /**
     * Lets the time pass on the main thread; what it handed the loader thread meanwhile is done too.
     */
    public void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /**
     * Presses and lets go each key in turn through the home screen's window, as a keyboard's presses
     * arrive: they leave touch mode and move the focus.
     */
    public void pressKey(int... codes) {
        for (int code : codes) {
            pressKeys(controller, code);
            idle();
        }
    }

    /** Presses and lets go each key in turn through the activity's window, which gets the focus first. */
    public static void pressKeys(ActivityController<?> controller, int... codes) {
        View decor = controller.get().getWindow().getDecorView();
        if (!decor.hasWindowFocus()) {
            controller.windowFocusChanged(true);
        }
        for (int code : codes) {
            long now = uptimeMillis();
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Scrolls the view into sight, as a finger would, and tells whether all of it then shows in the window. */
    public static boolean showsWholeWhenScrolledTo(View view) {
        Rect seen = new Rect(0, 0, view.getWidth(), view.getHeight());
        view.requestRectangleOnScreen(seen, true);
        shadowOf(getMainLooper()).idle();
        return view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** Holds the key on the home screen's focused view past a long press, then lets it go. */
    public void holdKey(int code) {
        View decor = controller.get().getWindow().getDecorView();
        if (!decor.hasWindowFocus()) {
            controller.windowFocusChanged(true);
        }
        long down = uptimeMillis();
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        idleFor(getLongPressTimeout() + 100);
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        idle();
    }

    /**
     * A built-in widget (item type 5) of its span at (cellX, cellY) of the only desktop screen, as
     * one dropped there before; startLauncher then shows the view WidgetFactory makes for it.
     */
    public void placeBuiltInWidget(int widgetId, int cellX, int cellY) {
        placeBuiltInWidget(widgetId, cellX, cellY, WidgetFactory.getSpanSize(widgetId).x, WidgetFactory.getSpanSize(widgetId).y);
    }

    /**
     * The labels of the icons in a cell layout, in child order.
     */
    static List<String> labels(CellLayout layout) {
        List<String> labels = new ArrayList<String>();
        ViewGroup children = layout.getChildrenLayout();
        for (int i = 0; i < children.getChildCount(); i++) {
            View child = children.getChildAt(i);
            if (child.getTag() instanceof ItemInfo) {
                labels.add(String.valueOf(((ItemInfo) child.getTag()).title));
            }
        }
        return labels;
    }

    /**
     * Every app label on the drawer's pages, page by page.
     */
    public static List<String> drawerLabels(Launcher launcher) {
        List<String> labels = new ArrayList<String>();
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        for (int i = 0; i < pages.getPageCount(); i++) {
            pages.updatePage(i);
            ViewGroup children = ((CellLayout) pages.getPageAt(i)).getChildrenLayout();
            for (int j = 0; j < children.getChildCount(); j++) {
                labels.add(String.valueOf(((TextView) children.getChildAt(j)).getText()));
            }
        }
        return labels;
    }

    /**
     * Every label on the desktop pages, page by page.
     */
    static List<String> desktopLabels(Launcher launcher) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < launcher.workspace.getPageCount(); i++) {
            labels.addAll(labels((CellLayout) launcher.workspace.getPageAt(i)));
        }
        return labels;
    }

    /**
     * The phone's status bar and three-button navigation bar (Robolectric's SystemUi, which is not
     * public), shown or taken away; the fixture takes them away after each test.
     */
    public static void systemBars(boolean statusBar, boolean navigationBar) {
        try {
            Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
            Method set = systemUi.getMethod("setBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"),
                    Class.forName("org.robolectric.shadows.SystemUi$NavigationBarBehavior"));
            Method forDisplay = systemUi.getMethod("systemUiForDefaultDisplay");
            Field status = systemUi.getField(statusBar ? "STANDARD_STATUS_BAR" : "NO_STATUS_BAR");
            Field navigation = systemUi.getField(navigationBar ? "THREE_BUTTON_NAVIGATION" : "NO_NAVIGATION_BAR");
            for (AccessibleObject member : new AccessibleObject[]{set, forDisplay, status, navigation}) {
                member.setAccessible(true);
            }
            set.invoke(forDisplay.invoke(null), status.get(null), navigation.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Forgets the services the app started at its own start (the quiet update check), so a test
     * sees the ones it causes. The two pooled velocity trackers are taken out, as a new process
     * has none: the host's clear() keeps their old moves, and those of an earlier test, later on
     * its clock, left a new swipe no speed. The sidebar's config, kept from an earlier test, would
     * read that test's screen, which this test's changes do not reach.
     */
    @Override
    protected void before() {
        callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure"); // as on a phone
        if (termsAccepted) {
            SettingsPrefs.setShowTerms(app, false);
        }
        setStaticField(SidebarConfig.class, "instance", null);
        shadowOf(app).clearStartedServices();
        forgetRecentAppsStore();
        VelocityTracker.obtain();
        VelocityTracker.obtain();
    }

    @Override
    protected void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        idle();
        awaitAsyncTasks();
        systemBars(false, false);
        Launcher.appGroupsChanged = false;
        setStaticField(SidebarConfig.class, "instance", null);
        forgetRecentAppsStore();
        stopForegroundWatchers();
        TimeZone.setDefault(zone);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        AppGroupDatabase.reset();
        AppOrderDatabase.reset();
        BatmobiLib.offerAds(null);
        FacebookAdManager.offerAds(null);
    }

    /**
     * Lets the AsyncTasks still at work end and runs what they hand the main thread (edit mode's
     * preview loads first wait 200 ms for each page between theirs and the one in view): left to
     * the next test, they would read and write this test's files while the host deletes them, and
     * a failure off the main thread reaches ACRA's handler, which ends the JVM.
     */
    private static void awaitAsyncTasks() {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // thrice: a worker given a task looks idle till it runs
        for (int n = 0; n < 3; n = poolBusy() || !shadowOf(getMainLooper()).isIdle() ? 0 : n + 1) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("AsyncTasks still at work after the test");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A pool thread not waiting for a task: at work, or handed one it has not begun (the pool's
     * queue hands tasks straight on, so it is always empty).
     */
    private static boolean poolBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("AsyncTask #") && !Arrays.toString(thread.getValue()).contains("getTask")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The process ended: a new one opens the database the last one wrote with a provider of its own.
     */
    void newProcessProvider() {
        Robolectric.setupContentProvider(LauncherProvider.class, LauncherProvider.AUTHORITY);
        try {
            Field provider = LauncherApp.class.getDeclaredField("provider");
            provider.setAccessible(true);
            provider.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The recent apps store reads its preferences once per process.
     */
    static void forgetRecentAppsStore() {
        try {
            Field instance = RecentAppsStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the foreground monitor's threads and forgets LauncherService's monitor, which a new
     * process would not have.
     */
    public static void stopForegroundWatchers() {
        LauncherService.stateManager = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ForegroundWatcher) {
                ((ForegroundWatcher) thread).stopWatching();
                thread.interrupt();
            }
        }
    }
}
