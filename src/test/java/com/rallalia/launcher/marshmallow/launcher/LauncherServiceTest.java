/*
 * Drives LauncherService through Robolectric's ServiceController, as the launcher and the
 * toolbar's buttons would. Each test enables the toolbar or the sidebar in the preferences and
 * starts the launcher. It then builds the service from the start intent the launcher sent, and
 * later commands go to that same instance with an increasing startId. The toolbar is the posted
 * notification's RemoteViews, inflated with a handler that fires each button's PendingIntent. The
 * helper tap() catches the service intent that the PendingIntent starts and delivers it. Overlays
 * are read from the shadow window manager's view list, and the main looper is advanced by hand
 * with idle() and idleFor().
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static com.rallalia.launcher.marshmallow.sidebar.SidebarConfig.getInstance;
import static java.time.Duration.ofMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Robolectric.buildService;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowChoreographer.setPaused;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowNetworkInfo.newInstance;
import static org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.app.WallpaperManager;
import android.app.usage.UsageStatsManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.util.DisplayMetrics;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.notificationtoolbar.CleanToastView;
import com.rallalia.launcher.marshmallow.sidebar.SidebarCallback;
import com.rallalia.launcher.marshmallow.sidebar.SidebarHandle;
import com.rallalia.launcher.marshmallow.sidebar.SampleListView;
import com.rallalia.launcher.marshmallow.sidebar.ui.DragHandleView;
import com.rallalia.launcher.marshmallow.sidebar.ui.HorizontalListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The launcher service as the launcher and the toolbar's buttons start it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherServiceTest {
    /**
     * The action strings are written out as literals, so the tests compare against exactly these
     * strings and not against constants in the service.
     */
    private static final String ACTION_SIDEBAR = "com.rallalia.launcher.marshmallow.LauncherService.ACTION_SIDEBAR";
    private static final String NOTIFICATION = "com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION";
    private static final String SHOW_OVERLAY = "com.rallalia.launcher.marshmallow.toucher.ACTION_SHOW_OVERLAY";

    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service is set by startWithToolbar(), startWithSidebar() or a test that rebuilds it.
     * sidebar(), tap() and the other helpers need one of these calls first.
     */
    private ServiceController<LauncherService> service;
    /**
     * Each command gets ++startId, so every start the service sees carries a new id, as a system
     * would give it.
     */
    private int startId;

    @Before
    public void allowedOverOtherApps() {
        // Overlay permission is granted before each test. The test about being refused sets it
        // back to false itself.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The launcher starts with the toolbar on and the service runs what the launcher sent. */
    private void startWithToolbar() {
        SettingsPrefs.setNotificationToolbarEnabled(app, true);
        phone.startLauncher();
        // getNextStartedService() returns the intent the launcher sent when it started. The
        // service is therefore built from that exact command and not from one written in the test.
        service = buildService(LauncherService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, ++startId);
    }

    private SidebarCallback sidebar() {
        // The service's sidebarOverlay field is read directly. It is valid only after the service
        // has been created.
        return service.get().sidebarOverlay;
    }

    private boolean isStoppedBySelf() {
        // This becomes true once the service has called stopSelf. The tests use it to see whether
        // anything still keeps the service running.
        return shadowOf(service.get()).isStoppedBySelf();
    }

    /** The toolbar's command with this operation, run by the service. */
    private void sendToolbarOperation(int operation) {
        // The operation goes in the extra_tools_notify_operation extra of a NOTIFICATION intent.
        // It is delivered straight to the running service, without going through a button.
        service.withIntent(new Intent(NOTIFICATION).putExtra("extra_tools_notify_operation", operation)).startCommand(0, ++startId);
    }

    private Notification toolbarNotification() {
        // The toolbar is the notification posted under id 110. This returns null when none is
        // posted, which the turn-off tests rely on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
    }

    /** The toolbar as the status bar shows it; a tap sends the button's PendingIntent. */
    private View toolbar() {
        // contentView.apply inflates the RemoteViews as the status bar would. The handler stands
        // in for the system sending the clicked view's PendingIntent.
        return toolbarNotification().contentView.apply(app, null, (view, pendingIntent, response) -> {
            try {
                pendingIntent.send();
            } catch (Exception e) {
                // A failed send becomes an AssertionError, so the test fails at the tap and not at
                // a later, unrelated assertion.
                throw new AssertionError(e);
            }
            // Returning true tells RemoteViews that the click has been handled.
            return true;
        });
    }

    /** Taps the button and runs the command it sent. */
    private void tap(int viewId) {
        // Each call inflates a fresh view from the latest posted notification, so the tap reaches
        // the buttons as they stand now.
        toolbar().findViewById(viewId).performClick();
        Intent command = shadowOf(app).getNextStartedService();
        // The PendingIntent must have started the service with a toolbar command. The intent is
        // then given to the same service instance, not to a new one.
        assertEquals(NOTIFICATION, command.getAction());
        service.withIntent(command).startCommand(0, ++startId);
        // idle() lets work the command posted run before the caller asserts, such as a repost or a
        // toast.
        idle();
    }

    private void showOverlay() {
        app.sendBroadcast(new Intent(SHOW_OVERLAY));
        idle();
    }

    private static int icon(View toolbar, int id) {
        // The slot's drawable is compared by the resource id it was created from. The asserts
        // therefore name which icon resource a slot shows, not its pixels.
        return shadowOf(((ImageView) toolbar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Wi-Fi connected, as the sticky connectivity broadcast tells. */
    private void wifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance builds a Wi-Fi NetworkInfo that is connected and
        // available, and the shadow ConnectivityManager returns it for TYPE_WIFI.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is sticky, so a receiver registered later, such as one in a service
        // created after this call, still gets it at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static String label(View toolbar, int id) {
        return String.valueOf(((TextView) toolbar.findViewById(id)).getText());
    }

    private static void idle() {
        // This runs the main looper tasks that are due now, without moving the clock.
        shadowOf(getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // This moves the main looper clock forward by millis and runs every task that falls due on
        // the way, such as delayed posts and animation steps.
        shadowOf(getMainLooper()).idleFor(ofMillis(millis));
    }

    @Test
    public void toolbarShowsTheRealStatesItsButtonsChangeThemAndTurningItOffRemovesIt() {
        // Wi-Fi and the flash feature are set before the service starts, so the first toolbar it
        // builds already shows them.
        wifiConnected();
        phone.packages().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

        startWithToolbar();

        View toolbar = toolbar();
        // No toolbar configuration is stored in this test, so these five labels are the slots the
        // service uses when none is saved.
        assertEquals("Clean", label(toolbar, R.id.toolbar_slot1_label));
        assertEquals("Wi-Fi", label(toolbar, R.id.toolbar_slot2_label));
        assertEquals("Data", label(toolbar, R.id.toolbar_slot3_label));
        assertEquals("Torch", label(toolbar, R.id.toolbar_slot4_label));
        assertEquals("All apps", label(toolbar, R.id.toolbar_slot5_label));
        assertEquals(R.drawable.ic_toolbar_wifi_on, icon(toolbar, R.id.toolbar_slot2_icon));
        // Data shows off because no mobile state broadcast has arrived yet.
        assertEquals(R.drawable.ic_toolbar_data_off, icon(toolbar, R.id.toolbar_slot3_icon));
        assertEquals(R.drawable.ic_toolbar_flashlight_off, icon(toolbar, R.id.toolbar_slot4_icon));

        // The Wi-Fi slot is tapped while Wi-Fi is connected, so it turns Wi-Fi off and the rebuilt
        // toolbar shows the off icon.
        tap(R.id.toolbar_slot2);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertEquals(R.drawable.ic_toolbar_wifi_off, icon(toolbar(), R.id.toolbar_slot2_icon));
        // Wi-Fi on with no network in reach shows off, and one tap turns it off
        wifi.setWifiEnabled(true);
        // Wi-Fi is enabled but the network is set to DISCONNECTED, so the slot must still show
        // off.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(R.drawable.ic_toolbar_wifi_off, icon(toolbar(), R.id.toolbar_slot2_icon));
        tap(R.id.toolbar_slot2);
        assertFalse(wifi.isWifiEnabled());
        tap(R.id.toolbar_slot2); // and off, one tap turns it on
        assertTrue(wifi.isWifiEnabled());
        tap(R.id.toolbar_slot4);
        assertEquals(R.drawable.ic_toolbar_flashlight_on, icon(toolbar(), R.id.toolbar_slot4_icon));
        // The mobile data state reaches the service through this broadcast, carried in the
        // mobile_state extra. The test sends it in place of a real radio.
        app.sendBroadcast(new Intent("con.lo.launcher.ACTION_MOBILE_STATE").putExtra("mobile_state", true));
        idle();
        assertEquals(R.drawable.ic_toolbar_data_on, icon(toolbar(), R.id.toolbar_slot3_icon));

        sendToolbarOperation(101);
        // After operation 101 no toolbar notification is posted. The service has stopped itself
        // because nothing else in this test keeps it running.
        assertNull(toolbarNotification());
        assertTrue(isStoppedBySelf());
        // the torch went off with the toolbar: turned on again, it shows the torch off
        sendToolbarOperation(100);
        // Operation 100 brings a toolbar back, and its torch slot shows the off icon.
        assertEquals(R.drawable.ic_toolbar_flashlight_off, icon(toolbar(), R.id.toolbar_slot4_icon));
    }

    /** A camera another app holds: opening it is refused although the permission is granted. */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class BusyCamera {
        @org.robolectric.annotation.Implementation
        protected static android.hardware.Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    public void theToolbarPostedAfterManyNetworkChangesIsAsLargeAsTheFirst() {
        startWithToolbar();
        // The size of the first post is the baseline for the comparison after the broadcasts.
        int first = parcelSize(toolbarNotification());
        // A hundred connectivity broadcasts in a row. Each one may make the service post the
        // toolbar again, and the single idle() below runs them all.
        for (int i = 0; i < 100; i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        idle();

        // a phone hands each post over Binder (1 MB a process); the toolbar's views are sent whole
        assertEquals(first, parcelSize(toolbarNotification()));
    }

    private static int parcelSize(Notification notification) {
        Parcel parcel = Parcel.obtain();
        // Only the contentView is written, since its parcel is what the size check is about.
        notification.contentView.writeToParcel(parcel, 0);
        // The size is read before recycle(), which hands the parcel back to the pool for reuse.
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aTorchWhoseCameraAnotherAppHoldsSaysSoAndLeavesTheScreenAsItIs() {
        phone.packages().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The permission is granted, so the refusal can only come from BusyCamera's open().
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        startWithToolbar();

        tap(R.id.toolbar_slot4);
        // nothing to ask for: the home screen is not brought over the app in use
        assertNull(shadowOf(app).getNextStartedActivity());
        // The refusal shows as the flashlight_unavailable string in a toast, and no activity is
        // started.
        assertEquals(app.getString(R.string.flashlight_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aTorchRefusedTheCameraForWantOfThePermissionBringsTheLauncherToAskForIt() {
        phone.packages().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        startWithToolbar();
        // The launcher's own start is dropped from the queue, so the next started activity can
        // only be one that the tap caused.
        shadowOf(app).clearNextStartedActivities();

        tap(R.id.toolbar_slot4);
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The service sends this action to the Launcher component so that the launcher asks for
        // the permission.
        assertEquals("com.rallalia.launcher.marshmallow.CHECK_ACMERA_ACTION", ask.getAction());
        assertEquals(Launcher.class.getName(), ask.getComponent().getClassName());
    }

    @Test
    public void theTorchOfAPhoneWithoutAFlashStaysOff() {
        phone.packages().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        startWithToolbar();
        tap(R.id.toolbar_slot4);
        // With no flash feature, the tap leaves the torch icon at off.
        assertEquals(R.drawable.ic_toolbar_flashlight_off, icon(toolbar(), R.id.toolbar_slot4_icon));
    }

    @Test
    public void aTorchThatCannotOpenTheCameraBringsTheLauncherToAskForIt() {
        // as LauncherService.toggleFlashlight sends it when the camera is refused
        Intent check = new Intent("com.rallalia.launcher.marshmallow.CHECK_ACMERA_ACTION")
                .setComponent(new ComponentName(app, Launcher.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launcher is built straight from the check intent, as if the service had just started
        // it.
        phone.controller = buildActivity(Launcher.class, check).setup();
        phone.idle();
        assertTrue(getLatestDialog().isShowing());
        // The dialog is dismissed so the next assertion sees a dialog that was shown again, not
        // the one still left on screen.
        getLatestDialog().dismiss();

        // to a launcher built again as a setting changed
        LauncherSetting.settingsChanged = true;
        // The same intent arrives through onNewIntent while the launcher is paused, with the
        // static LauncherSetting.settingsChanged flag set before the resume.
        phone.controller.pause().newIntent(check).resume();
        phone.idle();
        assertTrue(getLatestDialog().isShowing());
    }

    @Test
    public void cleanEndsBackgroundAppsAndToastsTheMemoryFreedSinceTheLastMeasure() {
        // AsyncTask work runs on the calling thread, so a clean finishes inside tap() before any
        // assertion.
        overrideExecutor(Runnable::run);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // a phone lists only the app's own running process
        phone.installMail();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting left by 20 multiplies by 1,048,576, so this is 1500 MB of available memory in
        // bytes.
        memory.availMem = 1500L << 20;
        shadowOf(am).setMemoryInfo(memory);
        startWithToolbar();
        ValueAnimator.setDurationScale(0f); // the phone's animations off (Developer options, Remove animations)
        try {
            // nothing stored yet; the clean frees 300 MB
            overrideExecutor(step -> { memory.availMem = 1800L << 20; step.run(); });
            tap(R.id.toolbar_slot1);
            // The shadow ActivityManager records the last package that background processes were
            // killed for. The installed mail app is that package.
            assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
            CleanToastView toast = service.get().toastView;
            assertEquals("300 MB of memory freed", ((TextView) toast.findViewById(R.id.clean_toast_message)).getText().toString());
            // the toast stands its 1.5 s, animations or not, then fades and leaves
            idleFor(1000);
            assertTrue(windows().contains(toast));
            // 1000 ms plus 600 ms is 1600 ms, past the 1.5 s stand and the fade. At the 1000 ms
            // point the toast was still attached.
            idleFor(600);
            assertEquals(View.INVISIBLE, toast.findViewById(R.id.clean_toast_message).getVisibility());
            assertFalse(windows().contains(toast));

            memory.availMem = 1600L << 20; // 200 MB taken since
            tap(R.id.toolbar_slot1);
            // The override from above still applies: this clean also sets availMem to 1800 << 20.
            // That equals the stored last measure, so no memory counts as freed.
            assertEquals("Memory is already at its best", ((TextView) toast.findViewById(R.id.clean_toast_message)).getText().toString());
            // The stored last measure under RemainMemorySize in cleanup_widget_pref is still 1800
            // << 20 after the second clean.
            assertEquals(1800L << 20, app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE).getLong("RemainMemorySize", 0));
        } finally {
            // The duration scale is static and shared by every later test, so it is put back even
            // when an assertion fails.
            ValueAnimator.setDurationScale(1f);
        }
    }

    @Test
    public void aSecondCleanBeforeTheToastFadesShowsItsToastInFull() {
        overrideExecutor(Runnable::run);
        startWithToolbar();
        // While paused, Choreographer frames come only as the looper clock moves, so frames()
        // steps the fade forward one frame at a time.
        setPaused(true); // the fade follows the clock
        try {
            tap(R.id.toolbar_slot1);
            CleanToastView toast = service.get().toastView;
            // frames(1700) runs 107 steps of 16 ms, which is 1712 ms, so the first toast is past
            // its 1.5 s stand.
            frames(1700); // the first toast is fading
            tap(R.id.toolbar_slot1);
            // frames(1250) adds 79 steps, 1264 ms. That is 2976 ms after the first tap but only
            // 1264 ms after the second, which is still inside the second toast's stand.
            frames(1250);
            // the first toast's fade has ended; the second still stands
            assertTrue(windows().contains(toast));
            // Full alpha shows that the second clean brought the toast back from its fade instead
            // of letting the first fade go on.
            assertEquals(1f, toast.getAlpha(), 0f);
            frames(5000);
            // Five more seconds in frames is past both toasts' stand and fade, so the toast window
            // has been removed.
            assertFalse(windows().contains(toast));
        } finally {
            setPaused(false);
        }
    }

    /**
     * Each loop moves the clock 16 ms, about one frame at 60 Hz. The number of steps is millis /
     * 16 rounded up, so frames(1250) advances 1264 ms.
     */
    static void frames(int millis) {
        for (int time = 0; time < millis; time += 16) {
            idleFor(16);
        }
    }

    private List<View> windows() {
        // The shadow window manager lists the views added to it and not yet removed, so contains()
        // tells whether an overlay is up.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void withoutLeaveToGoOverOtherAppsTheSidebarStaysAwayAndTheCleanSaysItInAToast() {
        // Android 6 on: a phone refuses such windows until the user allows them
        ShadowSettings.setCanDrawOverlays(false);
        // The clean's AsyncTask runs at once, so its toast exists when idle() returns.
        overrideExecutor(Runnable::run);
        startWithSidebar();
        // The list is copied so later additions to the window manager cannot change this snapshot.
        List<View> launcherOnly = new ArrayList<View>(windows());
        showOverlay();
        // The toast asserted below comes from this command, and the window manager must end up
        // with no window added.
        sendToolbarOperation(0);
        idle();
        assertEquals(launcherOnly, windows());
        assertFalse(sidebar().isShowing());
        assertEquals("Memory is already at its best", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppSlotLaunchesTheChosenAppAndAllAppsOpensTheDrawer() {
        ComponentName mail = phone.installMail();
        getDefaultSharedPreferences(app).edit()
                .putString("pref_notification_toolbar_config", "clean;" + mail.flattenToString() + ";allapps").commit();
        startWithToolbar();
        assertEquals("Mail", label(toolbar(), R.id.toolbar_slot2_label));

        tap(R.id.toolbar_slot2);
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
        // uninstalled since the toolbar was built: its slot's tap starts nothing and brings nothing down
        phone.packages().deletePackage("com.example.mail");
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // nothing resolves, as a phone does. It is reset right after this step.
        shadowOf(app).checkActivities(true);
        tap(R.id.toolbar_slot2);
        // The tap started nothing and did not fail, so the service handled the missing app itself.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).checkActivities(false);

        tap(R.id.toolbar_slot3);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), home.getComponent().getClassName());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast the app sent is the all-apps action, sent with the home
        // intent.
        assertEquals("com.rallalia.launcher.marshmallow.ACTION_ALL_APPS", broadcasts.get(broadcasts.size() - 1).getAction());
        // The running launcher is taken before newIntent, so the assertion is about the instance
        // that got the intent.
        Launcher launcher = phone.controller.get();
        phone.controller.newIntent(home);
        phone.idle();
        assertTrue(launcher.isAllAppsVisible());

        // with no launcher running (the process ended), the one the tap starts opens its drawer
        phone.controller.pause().stop().destroy();
        phone.controller = buildActivity(Launcher.class, home).setup();
        phone.idle();
        assertTrue(phone.controller.get().isAllAppsVisible());
    }

    @Test
    public void keepAliveAndTheSidebarKeepTheServiceRunningUntilBothAreReleased() {
        SettingsPrefs.setNotificationToolbarEnabled(app, false);
        getDefaultSharedPreferences(app).edit().putBoolean("pref_sidebar_enabled", true).commit();
        phone.startLauncher();
        Intent sidebarOn = shadowOf(app).getNextStartedService();
        // The launcher's sidebar start command carries flag value 300, and the service is built
        // from that command.
        assertEquals(300, sidebarOn.getFlags());
        service = buildService(LauncherService.class, sidebarOn).create().startCommand(0, 1);
        assertFalse(isStoppedBySelf());

        // The service gets flag 200 on the keep-alive action and then 301 on the sidebar action.
        // It keeps running while the keep-alive still holds it.
        service.withIntent(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOT_BE_KILL").setFlags(200)).startCommand(0, 2);
        service.withIntent(new Intent(ACTION_SIDEBAR).setFlags(301)).startCommand(0, 3);
        assertFalse(isStoppedBySelf());

        service.withIntent(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOT_BE_KILL").setFlags(201)).startCommand(0, 4);
        // Flag 201 on the keep-alive action releases the last hold, and the service stops itself.
        assertTrue(isStoppedBySelf());
    }

    @Test
    public void aToolbarTurnedOffStaysOffWhenTheNetworkChangesWhileTheSidebarKeepsTheServiceOn() {
        startWithToolbar();
        // The sidebar holds the service, so operation 101 removes the toolbar without stopping the
        // service.
        service.withIntent(new Intent(ACTION_SIDEBAR).setFlags(300)).startCommand(0, ++startId);
        sendToolbarOperation(101);

        wifiConnected();
        idle();
        // A network change after that must not post the toolbar again while the service lives on
        // for the sidebar.
        assertNull(toolbarNotification());
    }

    @Test
    public void aSidebarTurnedOffLetsTheScreenGoOffWhileTheToolbarKeepsTheServiceOn() {
        startWithToolbar();
        // The sidebar is turned on with 300 and off with 301. The toolbar alone now keeps the
        // service.
        service.withIntent(new Intent(ACTION_SIDEBAR).setFlags(300)).startCommand(0, ++startId);
        service.withIntent(new Intent(ACTION_SIDEBAR).setFlags(301)).startCommand(0, ++startId);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)); // as a phone always has
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Screen off with the sidebar already shut leaves the toolbar notification in place.
        assertNotNull(toolbarNotification());
    }

    /** The launcher starts with the sidebar on and the service runs its start command. */
    private void startWithSidebar() {
        SettingsPrefs.setNotificationToolbarEnabled(app, false);
        getDefaultSharedPreferences(app).edit().putBoolean("pref_sidebar_enabled", true).commit();
        phone.startLauncher();
        // The toolbar is off here, so the launcher's only start command is the sidebar's, and that
        // is the one the service gets.
        service = buildService(LauncherService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, ++startId);
    }

    /**
     * The sidebar's handle, shown, after a configuration change that the running service is told of.
     */
    private SidebarHandle sidebarHandleAfterAChangeTo(String qualifiers) {
        startWithSidebar();
        SidebarHandle handle = sidebar().getHandle();
        // Changing the qualifiers alone does not reach a running service, so the test calls
        // onConfigurationChanged with the new configuration, as the system would.
        RuntimeEnvironment.setQualifiers(qualifiers);
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        return handle;
    }

    /**
     * One hour in milliseconds, for the usage stats timestamps below.
     */
    private static final long HOUR = 3600L * 1000;

    private static void touch(View view, int action, float x) {
        // The event has down time and event time 0, y fixed at 10 and no meta state; only the
        // action and x vary.
        view.dispatchTouchEvent(obtain(0, 0, action, x, 10, 0));
    }

    @Test
    @Config(shadows = WallpaperDrawableShadow.class)
    public void aSwipeFromTheEdgeHandleShowsTheSidebarOverTheBlurredWallpaperAndATapLaunchesAnApp() throws Exception {
        // A small, solid-colour bitmap is set as the wallpaper, so the panel has a picture to
        // blur.
        Bitmap wallpaper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xFF3366CC);
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        ComponentName mail = phone.installMail();
        phone.installApp("com.example.game", "Game");
        phone.installApp("com.example.diary", "Diary");
        SettingsPrefs.setHiddenAppsString(app, "com.example.diary;");
        // Mail used an hour ago; the game 28 hours ago, in yesterday's daily record; the hidden
        // diary two hours ago
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.diary").setFirstTimeStamp(now - 5 * HOUR).setLastTimeStamp(now).setLastTimeUsed(now - 2 * HOUR).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(now - 5 * HOUR).setLastTimeStamp(now).setLastTimeUsed(now - HOUR).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.game").setFirstTimeStamp(now - 29 * HOUR).setLastTimeStamp(now - 5 * HOUR).setLastTimeUsed(now - 28 * HOUR).build());
        // SidebarConfig is a per-app instance that outlives the test, so animate is turned off
        // here and set back to true further down.
        getInstance(app).animate = false;
        startWithSidebar();

        SidebarHandle handle = sidebar().getHandle();
        touch(handle, ACTION_DOWN, 0);
        // A move from x 0 to 200 is a swipe away from the handle's edge, which opens the sidebar.
        touch(handle, ACTION_MOVE, 200);
        idleFor(600);
        assertTrue(sidebar().isShowing());
        // While the panel shows, the handle's window is taken away.
        assertFalse(windows().contains(handle));
        // The last view added to the window manager is the panel.
        FrameLayout panel = (FrameLayout) windows().get(windows().size() - 1);
        View content = panel.getChildAt(0);
        // The panel's background is a bitmap, the blurred wallpaper.
        assertTrue(content.getBackground() instanceof BitmapDrawable);

        // the recent apps are those of the last day
        ListAdapter recent = ((HorizontalListView) ((ViewGroup) content.findViewById(R.id.myList)).getChildAt(1)).getAdapter();
        assertEquals(1, recent.getCount());
        assertEquals("com.example.mail", ((ResolveInfo) recent.getItem(0)).activityInfo.packageName);
        HorizontalListView allApps = (HorizontalListView) ((ViewGroup) content.findViewById(R.id.myList)).getChildAt(3);
        // The row is laid out so its item views exist for getChildAt.
        allApps.layout(0, 0, 600, 100);
        int mailPosition = -1;
        for (int i = 0; i < allApps.getAdapter().getCount(); i++) {
            String listed = ((ResolveInfo) allApps.getAdapter().getItem(i)).activityInfo.packageName;
            assertFalse("hidden in the drawer", listed.equals("com.example.diary"));
            if ("com.example.mail".equals(listed)) {
                mailPosition = i;
            }
        }
        // A child index counts from the first visible position, so mail's view is found at
        // mailPosition minus getFirstVisiblePosition().
        allApps.performItemClick(allApps.getChildAt(mailPosition - allApps.getFirstVisiblePosition()), mailPosition, mailPosition);
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
        idle();
        assertFalse(sidebar().isShowing());
        // Launching an app hides the panel and puts the handle's window back.
        assertTrue(windows().contains(handle));

        showOverlay();
        // Back on the shown panel hides it.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(sidebar().isShowing());
        // a tap outside it hides it too
        showOverlay();
        touch(panel, ACTION_DOWN, 0);
        assertFalse(sidebar().isShowing());
        // after a new wallpaper the panel is built again, on its blur
        newWallpaper();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        showOverlay();
        // A wallpaper change makes the next showing use a newly built panel, not the one kept from
        // before.
        assertNotSame(panel, windows().get(windows().size() - 1));
        sidebar().hide();
        getInstance(app).animate = true;

        // turned off while the panel slides, it takes all its windows away
        app.sendBroadcast(new Intent(SHOW_OVERLAY));
        // With animate on, one second in, the panel has started to slide.
        idleFor(1000);
        LauncherSetting.setSidebarEnabled(app, false);
        // Changing the setting made the app start the service, and that command is delivered here.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        idleFor(1000);
        assertTrue(isStoppedBySelf());
        // After the second wait the service has stopped itself and the handle's window is gone.
        assertFalse(windows().contains(handle));
    }

    @Test
    @Config(shadows = WallpaperDrawableShadow.class)
    public void aDisplaySizeChangedWhileTheSidebarServiceRunsLeavesNoIconOfItsPanelCut() throws Exception {
        newWallpaper();
        phone.installMail();
        getInstance(app).animate = false;
        startWithSidebar();
        app.sendBroadcast(new Intent(SHOW_OVERLAY));
        idleFor(600);
        // Display size set larger in the phone's settings: the service lives on and is told
        RuntimeEnvironment.setQualifiers("+xxhdpi");
        // The new configuration reaches the running service the way the system would pass it on.
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        idle();
        app.sendBroadcast(new Intent(SHOW_OVERLAY));
        idleFor(600);
        getInstance(app).animate = true;

        FrameLayout panel = (FrameLayout) windows().get(windows().size() - 1);
        HorizontalListView allApps = (HorizontalListView) ((ViewGroup) panel.findViewById(R.id.myList)).getChildAt(3);
        View icon = allApps.getChildAt(0);
        // The message gives both heights, so a failure shows by how much the icon overran its row.
        assertTrue(icon.getHeight() + " px icon in a " + allApps.getHeight() + " px row", icon.getBottom() <= allApps.getHeight());
    }

    @Test
    @Config(shadows = WallpaperDrawableShadow.class)
    public void aSwipeOnTheHandleAwayFromTheScreenLeavesTheSidebarShut() throws Exception {
        newWallpaper();
        getInstance(app).animate = false;
        startWithSidebar();
        SidebarHandle handle = sidebar().getHandle();
        touch(handle, ACTION_DOWN, 200);
        // A move from 200 back to 0 goes toward the edge, so the sidebar must stay shut.
        touch(handle, ACTION_MOVE, 0);
        idleFor(600);
        assertFalse(sidebar().isShowing());
        getInstance(app).animate = true;
    }

    @Test
    @Config(shadows = WallpaperDrawableShadow.class)
    public void theScreenGoingOffClosesTheSidebar() throws Exception {
        newWallpaper();
        getInstance(app).animate = false;
        startWithSidebar();
        showOverlay();
        assertTrue(sidebar().isShowing());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)); // as a phone always has
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The screen-off broadcast alone closes the shown sidebar.
        assertFalse(sidebar().isShowing());
        getInstance(app).animate = true;
    }

    private static void layout(View view) {
        // The panel is measured and laid out at exactly 480 by 800 px, so row positions can be
        // checked in pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void theSidebarsAppsRowScrolledToItsEndShowsTheAppsLeftWhenMostAreGone() {
        // This installs com.example.app0 to app19, 20 apps; the loop below deletes app3 to app19.
        phone.installNumberedApps(0, 20);
        SampleListView panel = new SampleListView(app, null);
        panel.refresh();
        layout(panel);
        HorizontalListView row = (HorizontalListView) panel.getChildAt(3);
        long down = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(obtain(down, down, ACTION_DOWN, 400, 20, 0));
        for (int step = 1; step <= 40; step++) {
            // There are 40 moves of 30 px to the left, 100 ms apart, from x 400 toward -800, with
            // a layout after each.
            row.dispatchTouchEvent(obtain(down, down + step * 100, ACTION_MOVE, 400 - step * 30, 20, 0));
            layout(panel);
        }
        // The up comes at x -800, so the row has been flung to its end.
        row.dispatchTouchEvent(obtain(down, down + 4100, ACTION_UP, -800, 20, 0));
        layout(panel);
        // At its end, the last item's right edge sits on the 480 px edge.
        assertEquals(480, row.getChildAt(row.getChildCount() - 1).getRight()); // at its end
        // a tap to stop it and at once a swipe (down, up, down, moves) scrolls it
        for (int i = 0; i < 5; i++) {
            // The actions are MotionEvent's DOWN 0, UP 1 and MOVE 2, giving down, up, down, move,
            // move. x goes 150, 150, 150, 300, 450, so the row is dragged 300 px to the right.
            row.dispatchTouchEvent(obtain(down, down + 5000 + i * 90, i == 1 ? 1 : i > 2 ? 2 : 0, 150 + Math.max(0, i - 2) * 150, 20, 0));
        }
        layout(panel);
        assertTrue(row.getChildAt(row.getChildCount() - 1).getRight() > 480);
        // a slow drag, a pixel and a half a move, takes the row as far as the finger
        View app3 = row.getChildAt(2);
        int left = app3.getLeft();
        for (int i = 0; i <= 40; i++) {
            // A down at x 100, then 40 moves of 1.5 px up to x 160, 20 ms apart: 60 px in total.
            row.dispatchTouchEvent(obtain(down, down + 6000 + i * 20, i == 0 ? 0 : 2, 100 + i * 1.5f, 20, 0));
        }
        layout(panel);
        // The item moved the full 60 px, so no small step was lost to the touch slop.
        assertEquals(left + 60, app3.getLeft());

        for (int i = 3; i < 20; i++) {
            phone.packages().deletePackage("com.example.app" + i);
        }
        panel.refresh();
        layout(panel);
        // Only app0 to app2 are left, so the refreshed row holds 3 children starting at 0.
        assertEquals(3, row.getChildCount());
        assertEquals(0, row.getChildAt(0).getLeft());
        // a press held half a second is a tap all the same
        shadowOf(app).clearNextStartedActivities();
        row.dispatchTouchEvent(obtain(down, down + 9000, ACTION_DOWN, 20, 20, 0));
        idleFor(600);
        // The up comes 600 ms after the down at the same point, and it still counts as a tap on
        // the first item.
        row.dispatchTouchEvent(obtain(down, down + 9600, ACTION_UP, 20, 20, 0));
        assertEquals("com.example.app0", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void theSidebarsAllAppsRowListsTheAppsByName() {
        phone.installApp("com.example.a", "Zed");
        phone.installApp("com.example.c", "Alpha");
        phone.installApp("com.example.b", "Mid");
        SampleListView panel = new SampleListView(app, null);
        panel.refresh();
        ListAdapter row = ((HorizontalListView) panel.getChildAt(3)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < row.getCount(); i++) {
            String pkg = ((ResolveInfo) row.getItem(i)).activityInfo.packageName;
            // Only the test apps are collected, so whatever else the package manager lists does
            // not change the order being checked.
            if (pkg.startsWith("com.example.")) {
                labels.add(((ResolveInfo) row.getItem(i)).loadLabel(app.getPackageManager()).toString());
            }
        }
        // Installed as Zed, Alpha, Mid, the row sorts them by label.
        assertEquals(java.util.Arrays.asList("Alpha", "Mid", "Zed"), labels);

        // Alpha tapped; the row is read again (the panel's refresh, half a second after it shows)
        // before a double tap could follow: Alpha starts, not the app now in its place
        layout(panel);
        long down = android.os.SystemClock.uptimeMillis();
        panel.getChildAt(3).dispatchTouchEvent(obtain(down, down, ACTION_DOWN, 10, 10, 0));
        panel.getChildAt(3).dispatchTouchEvent(obtain(down, down + 50, ACTION_UP, 10, 10, 0));
        // The new app, Aaa, sorts before Alpha, so after the refresh Alpha's old place holds a
        // different app.
        phone.installApp("com.example.d", "Aaa");
        panel.refresh();
        layout(panel);
        // 400 ms lets the tap's delayed launch run after the refresh.
        idleFor(400);
        assertEquals("com.example.c", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    private static void drag(View view, int action, float rawY) {
        // Dragging uses a fixed x of 5 and varies only y, which is what the handle editor reacts
        // to.
        view.dispatchTouchEvent(obtain(0, 0, action, 5, rawY, 0));
    }

    /**
     * The handle editor opened, and each of these buttons tapped in turn.
     */
    private void liftOnHandleEditorButtons(int... buttons) {
        // The editor is shown as its own window, and after idle() it is the last view in the
        // window manager.
        new DragHandleView(app).show();
        idle();
        View editor = windows().get(windows().size() - 1);
        for (int button : buttons) {
            // A down and an up on the same button count as its tap.
            drag(editor.findViewById(button), ACTION_DOWN, 0);
            drag(editor.findViewById(button), ACTION_UP, 0);
        }
        idle();
    }

    @Test
    public void theEdgeHandlesSwipeIsKeptFromTheSystemsBackUnderGestureNavigation() {
        startWithSidebar();
        idle();
        SidebarHandle handle = sidebar().getHandle();
        // the whole handle lies in the edge where a phone with gesture navigation takes a swipe in as Back
        assertTrue(handle.getWidth() > 0);
        // The one exclusion rect is the handle's whole bounds, so none of its swipe goes to the
        // system's Back gesture.
        assertEquals(Collections.singletonList(new Rect(0, 0, handle.getWidth(), handle.getHeight())), handle.getSystemGestureExclusionRects());
    }

    @Test
    public void theHandleEditorsButtonsPutTheHandleOnTheOtherEdgeAtTheTop() {
        startWithSidebar();
        SidebarHandle handle = sidebar().getHandle();
        int unit = unit();
        liftOnHandleEditorButtons(R.id.toggle, R.id.top, R.id.close);

        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) handle.getLayoutParams();
        assertEquals(android.view.Gravity.TOP | android.view.Gravity.RIGHT, placed.gravity);
        // y is rounded down to whole units by integer division. With an edgeMargin of 100 and a
        // unit of 8, y is 100 / 8 * 8 = 96.
        assertEquals(getInstance(app).edgeMargin / unit * unit, placed.y);
    }

    @Test
    public void afterADisplaySizeChangeTheHandleEditorsTopLeavesTheHandle48DpBelowTheScreensTop() {
        SidebarHandle handle = sidebarHandleAfterAChangeTo("+xxhdpi"); // Display size set larger in the phone's settings
        int unit = unit();
        liftOnHandleEditorButtons(R.id.top, R.id.close);

        // 48 dp is 144 px at xxhdpi, then rounded down to a whole unit the same way.
        assertEquals(144 / unit * unit, ((WindowManager.LayoutParams) handle.getLayoutParams()).y);
    }

    @Test
    public void afterATurnAHandleOfTheFirstLengthIsAFifthOfTheTurnedScreensHeight() {
        SidebarHandle handle = sidebarHandleAfterAChangeTo("+land"); // the phone turned
        // A handle of the first length is a fifth of the new screen height.
        assertEquals(getInstance(app).getScreenHeight() / 5, ((WindowManager.LayoutParams) handle.getLayoutParams()).height);
    }

    @Test
    public void theHandleEditorsResetPutsAMovedHandleBackInItsFirstPlace() {
        startWithSidebar();
        SidebarHandle handle = sidebar().getHandle();
        WindowManager.LayoutParams first = new WindowManager.LayoutParams();
        // The starting params are copied before the editor runs, so the comparison uses the values
        // from before the move.
        first.copyFrom((WindowManager.LayoutParams) handle.getLayoutParams());
        liftOnHandleEditorButtons(R.id.top, R.id.reset, R.id.close);

        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) handle.getLayoutParams();
        assertEquals(first.y, placed.y);
        assertEquals(first.height, placed.height);
    }

    @Test
    public void theHandleEditorMovesAndStretchesTheHandleAndTheSidebarTakesTheSavedPlace() {
        startWithSidebar();
        SidebarHandle handle = sidebar().getHandle();
        int unit = unit();
        // The handle starts 40 units from the top.
        assertEquals(40 * unit, ((WindowManager.LayoutParams) handle.getLayoutParams()).y);

        DragHandleView editor = new DragHandleView(app);
        editor.show();
        idle();
        // While the editor shows, the handle's own window is taken away.
        assertFalse(windows().contains(handle));
        ViewGroup edge = (ViewGroup) windows().get(windows().size() - 1).findViewById(R.id.left_layout);
        View handleImage = edge.getChildAt(1);
        View bottomEnd = edge.getChildAt(2);
        int length = handleImage.getLayoutParams().height;
        // a drag taken away (a call) leaves the handle in its place
        drag(handleImage, ACTION_DOWN, 100);
        drag(handleImage, ACTION_MOVE, 140);
        drag(handleImage, ACTION_CANCEL, 140);
        // After a cancel the translation returns to 0, so nothing of the drag is kept.
        assertEquals(0F, handleImage.getTranslationY(), 0F);
        // one dragged down and back follows the finger to where it began
        drag(handleImage, ACTION_DOWN, 100);
        drag(handleImage, ACTION_MOVE, 140);
        drag(handleImage, ACTION_MOVE, 105);
        // Down at 100, then 140, then 105: the translation follows the finger, 105 - 100 = 5.
        assertEquals(5F, handleImage.getTranslationY(), 0F);
        drag(handleImage, ACTION_MOVE, 100);
        drag(handleImage, ACTION_UP, 100);
        // the handle is moved 40 px down, a move within the touch slop is left out
        drag(handleImage, ACTION_DOWN, 100);
        drag(handleImage, ACTION_MOVE, 101);
        // A 1 px move is inside the touch slop and leaves the translation at 0.
        assertEquals(0F, handleImage.getTranslationY(), 0F);
        drag(handleImage, ACTION_MOVE, 140);
        // The handle is released 40 px below where it was pressed.
        drag(handleImage, ACTION_UP, 140);
        // and its bottom end 30 px further
        drag(bottomEnd, ACTION_DOWN, 300);
        drag(bottomEnd, ACTION_MOVE, 330);
        drag(bottomEnd, ACTION_UP, 330);
        // The bottom end is dragged 300 to 330, so the length grows by 30.
        assertEquals(length + 30, handleImage.getLayoutParams().height);
        View close = windows().get(windows().size() - 1).findViewById(R.id.close);
        // Close held and the finger slid off it before lifting: the editor stays
        drag(close, ACTION_DOWN, 0);
        drag(close, ACTION_MOVE, -200);
        drag(close, ACTION_UP, -200);
        // The up landed off the button, so Close did nothing.
        assertTrue(editor.isShown());
        drag(close, ACTION_DOWN, 0);
        drag(close, ACTION_UP, 0);
        idle();

        assertTrue(windows().contains(handle));
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) handle.getLayoutParams();
        // The saved place is rounded down to whole units. With a unit of 8, that is (320 + 40) / 8
        // * 8 = 360.
        assertEquals((40 * unit + 40) / unit * unit, placed.y);
        assertEquals(length + 30, placed.height);
    }

    /** Fingers at the given x, y pairs, ids 0 and 1; a lone finger is the second one, the first lifted. */
    public static MotionEvent fingers(int action, float... xy) {
        // Two numbers per finger, x and y. A single finger gets id 1, so it reads as the second
        // finger left after the first one lifted.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = count == 1 ? 1 : i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        // This MotionEvent.obtain overload takes pointer count, properties and coords, then
        // metaState 0, buttonState 0, precision 1 and 1, and 0 for device, edge flags, source and
        // flags.
        return obtain(0, 0, action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The fingers' event dispatched to the view. */
    public static void fingers(View view, int action, float... xy) {
        view.dispatchTouchEvent(fingers(action, xy));
    }

    @Test
    public void aSecondFingerInTheHandleEditorLeavesTheHandleWhereTheHoldingFingerPutsIt() {
        startWithSidebar();
        int unit = unit();
        new DragHandleView(app).show();
        idle();
        View editor = windows().get(windows().size() - 1);
        ViewGroup edge = (ViewGroup) editor.findViewById(R.id.left_layout);
        View handleImage = edge.getChildAt(1);
        int top = handleImage.getTop();
        int length = handleImage.getHeight();
        // A second finger coming down at pointer index 1: the index is kept in the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        int secondDown = ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);
        // the handle moved 40 px down while a second finger rests beside the buttons; the first lifts first, the second moves it 1 px
        float y = top + length / 2f;
        float beside = editor.getWidth() - 10f;
        drag(editor, ACTION_DOWN, y);
        drag(editor, ACTION_MOVE, y + 40);
        fingers(editor, secondDown, 5, y + 40, beside, y + 80);
        // ACTION_POINTER_UP with index 0 lifts the first finger and leaves the second one on the
        // screen.
        fingers(editor, ACTION_POINTER_UP, 5, y + 40, beside, y + 80);
        fingers(editor, ACTION_MOVE, beside, y + 81);
        fingers(editor, ACTION_UP, beside, y + 81);
        idle();
        // its top end pulled 20 px up while a second finger lands on the bottom end and pulls it too
        float t = handleImage.getTop() - edge.getChildAt(0).getHeight() / 2f;
        float b = handleImage.getBottom() + edge.getChildAt(2).getHeight() / 2f;
        drag(editor, ACTION_DOWN, t);
        fingers(editor, secondDown, 5, t, 5, b);
        fingers(editor, ACTION_MOVE, 5, t - 20, 5, b + 20);
        // The second finger, index 1, lifts first, then the first finger lifts at t - 20.
        fingers(editor, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 5, t - 20, 5, b + 20);
        drag(editor, ACTION_UP, t - 20);
        drag(editor.findViewById(R.id.close), ACTION_DOWN, 0);
        drag(editor.findViewById(R.id.close), ACTION_UP, 0);

        // The position is saved in units. The top moved 40, plus the second finger's 1, minus the
        // 20 the top end was pulled up.
        assertEquals((top + 41 - 20) / unit, getDefaultSharedPreferences(app).getInt("drag_handle_position_new", 0));
        // Both ends moved 20 px, but only the bottom end's pull adds to the saved height.
        assertEquals(length + 20, getDefaultSharedPreferences(app).getInt("drag_handle_height_new", 0));
    }

    @Test
    public void aFingerPutDownAgainInTheHandleEditorAfterTheHoldingOneLiftedDoesNotMoveTheHandle() {
        startWithSidebar();
        int unit = unit();
        new DragHandleView(app).show();
        idle();
        View editor = windows().get(windows().size() - 1);
        View handleImage = ((ViewGroup) editor.findViewById(R.id.left_layout)).getChildAt(1);
        int top = handleImage.getTop();
        // the handle moved 40 px down, a second finger rests beside the buttons, the first lifts and comes down again lower
        float y = top + handleImage.getHeight() / 2f;
        float beside = editor.getWidth() - 10f;
        drag(editor, ACTION_DOWN, y);
        drag(editor, ACTION_MOVE, y + 40);
        fingers(editor, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 5, y + 40, beside, y + 80);
        fingers(editor, ACTION_POINTER_UP, 5, y + 40, beside, y + 80);
        // it takes the free id 0, index 0
        fingers(editor, ACTION_POINTER_DOWN, 5, y + 200, beside, y + 80);
        fingers(editor, ACTION_MOVE, 5, y + 200, beside, y + 80);
        fingers(editor, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 5, y + 200, beside, y + 80);
        drag(editor, ACTION_UP, y + 200);
        drag(editor.findViewById(R.id.close), ACTION_DOWN, 0);
        drag(editor.findViewById(R.id.close), ACTION_UP, 0);

        // The handle kept the first finger's 40 px, and the finger that came back did not move it.
        assertEquals((top + 40) / unit, getDefaultSharedPreferences(app).getInt("drag_handle_position_new", 0));
    }

    @Test
    public void aToolbarLeftInThePanelWhenTheProcessEndedActsOnTheRestartedService() {
        wifiConnected();
        startWithToolbar();
        Notification left = toolbarNotification();
        // the process ends; the system starts the service again with no intent
        service = buildService(LauncherService.class, (Intent) null).create();
        service.get().onStartCommand(null, 0, ++startId);
        idle();
        // A new notification object shows the restarted service posted the toolbar itself.
        assertNotSame(left, toolbarNotification()); // the restarted service posts its toolbar again

        tap(R.id.toolbar_slot2);
        // Wi-Fi was connected, so the tap on the old panel's button turns it off.
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(isStoppedBySelf());
    }

    @Test
    public void aToolbarLeftInThePanelWhenTheProcessEndedGoesWhenItIsTurnedOff() {
        startWithToolbar();
        // the process ends; the settings come back from recents and turn the toolbar off
        SettingsPrefs.setNotificationToolbarEnabled(app, false);
        // The preference is already off when the service is created by operation 101.
        service = buildService(LauncherService.class, new Intent(NOTIFICATION)
                .putExtra("extra_tools_notify_operation", 101)).create().startCommand(0, ++startId);
        assertNull(toolbarNotification());
    }

    @Test
    public void resettingTheSettingsTakesTheToolbarAndTheSidebarAway() {
        getDefaultSharedPreferences(app).edit().putBoolean("pref_sidebar_enabled", true).commit();
        startWithToolbar();
        // This delivers the sidebar command the launcher sent next, so both the toolbar and the
        // sidebar hold the service.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        SidebarHandle handle = sidebar().getHandle();
        assertTrue(windows().contains(handle));
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        LauncherSettingTest.click(settings, "pref_screen_advanced");
        LauncherSettingTest.click(settings, "pref_reset_settings");
        // The reset is confirmed through LauncherSettingTest's helpers, like a user tapping OK.
        LauncherSettingTest.ok();
        // The loop delivers every command the reset started to the same service, in the order
        // sent, until none are left.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(command).startCommand(0, ++startId);
        }
        idle();

        assertNull(toolbarNotification());
        assertFalse(windows().contains(handle));
    }

    @Test
    public void theHandleSwitchOfTheSidebarSettingsTakesTheHandleAway() {
        startWithSidebar();
        com.rallalia.launcher.marshmallow.launcher.setting.pref.SidebarInlauncherAndEverywherePrefActivity screen = buildActivity(
                com.rallalia.launcher.marshmallow.launcher.setting.pref.SidebarInlauncherAndEverywherePrefActivity.class).setup().get();
        android.preference.SwitchPreference handle = (android.preference.SwitchPreference) screen.findPreference("drag_handle_enable");
        assertTrue(handle.isChecked());
        // The listener is called directly with false, as flipping the switch off would.
        handle.getOnPreferenceChangeListener().onPreferenceChange(handle, false);
        idle();
        // The check looks for any SidebarHandle window at all, since the test holds no reference
        // to the handle.
        assertFalse(windows().stream().anyMatch(view -> view instanceof SidebarHandle));
    }

    @Test
    public void theSidebarHandleComesBackWhenTheSystemRestartsTheService() {
        startWithSidebar();
        // The number of windows before the restart, so the handle added after it sits at this
        // index.
        int shown = windows().size();
        // the process ends; the system starts the service again with no intent
        service = buildService(LauncherService.class, (Intent) null).create();
        service.get().onStartCommand(null, 0, ++startId);

        // The restarted service adds exactly one window, the handle, and keeps running.
        assertEquals(shown + 1, windows().size());
        assertTrue(windows().get(shown) instanceof SidebarHandle);
        assertFalse(isStoppedBySelf());
    }

    @Test
    public void aToolbarTapThatStartsTheServiceAfterTheProcessEndedActsOnTheLiveState() {
        wifiConnected();
        startWithToolbar();
        // the process ends; the toolbar's Wi-Fi button is tapped before the system starts the service again
        toolbar().findViewById(R.id.toolbar_slot2).performClick();
        // The service is built from the intent the tap started, with startId 1 as in a new
        // process.
        service = buildService(LauncherService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The service read the live state, Wi-Fi connected, so the tap turned Wi-Fi off.
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(isStoppedBySelf());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongAppNameInItsSlotKeepsToOneLineInTheToolbar() {
        // The name is far longer than a slot's width.
        ComponentName maps = phone.installApp("com.example.maps", "Maps and navigation with offline areas");
        getDefaultSharedPreferences(app).edit()
                .putString("pref_notification_toolbar_config", "clean;" + maps.flattenToString() + ";allapps").commit();
        startWithToolbar();
        View toolbar = toolbar();
        // laid out as the status bar does a collapsed notification: the screen's width, 64 dp high
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(64 * screen.density), View.MeasureSpec.EXACTLY));
        toolbar.layout(0, 0, toolbar.getMeasuredWidth(), toolbar.getMeasuredHeight());

        // no line of the name cut off at the bar's bottom, and its icon in line with Clean's
        TextView label = (TextView) toolbar.findViewById(R.id.toolbar_slot2_label);
        // The whole text layout fits inside the label's height, so no line is cut off.
        assertTrue(label.getLayout().getHeight() <= label.getHeight());
        assertEquals(toolbar.findViewById(R.id.toolbar_slot1).getTop(), toolbar.findViewById(R.id.toolbar_slot2).getTop());
        // The first line is ellipsized, so the name is shortened instead of wrapping.
        assertTrue(label.getLayout().getEllipsisCount(0) > 0);
    }

    private void newWallpaper() throws Exception {
        // A blank 40 by 60 bitmap is enough to give the panel a wallpaper to blur.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
    }

    private int unit() {
        // Integer division by 100, so with an 800 px screen height one unit is 8 px.
        return getInstance(app).getScreenHeight() / 100;
    }

    @Test
    @Config(qualifiers = "w470dp-h296dp-land", fontScale = 2) // a turned 320 dp phone's window, largest font
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATurnedSmallPhoneTheHandleEditorsSaveAndCloseShowsWhole() {
        new DragHandleView(app).show();
        idle();
        TextView close = (TextView) windows().get(windows().size() - 1).findViewById(R.id.close);
        Rect seen = new Rect();
        // the six buttons share the window's height, each with room for its line
        assertTrue(close.getGlobalVisibleRect(seen) && seen.height() == close.getHeight());
        // The button is at least one line of its text high at font scale 2.
        assertTrue(close.getHeight() >= close.getLineHeight());
    }
}
