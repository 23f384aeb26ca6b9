/*
 * Tests the foreground monitor that LauncherService starts once the toolbar notification is shown.
 * The monitor reads the front task from ActivityManager and sends service requests that turn the
 * toolbar (operations 101 and 100) and the sidebar (flags 301 and 300) off or on. Each test fakes
 * the front task, collects the requests by idling the main looper, and interrupts the
 * ForegroundWatcher threads to force a new look. The watcher threads are stopped before and after
 * each test so that none carries over between tests.
 */
package com.rallalia.launcher.marshmallow.monitor;

import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.stopForegroundWatchers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherService;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The foreground monitor turns the toolbar and the sidebar off while another home app is in front. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same task object is reused; inFront replaces its top activity and makes it the only
     * running task.
     */
    private final ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();

    @Before
    public void newProcess() {
        stopForegroundWatchers();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void endProcess() {
        stopForegroundWatchers();
    }

    private void inFront(ComponentName activity) {
        front.topActivity = activity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
    }

    /** The requests the monitor sends to the service once it has looked at the front task. */
    private List<Intent> requests(int count) {
        List<Intent> requests = new ArrayList<Intent>();
        // Polls for up to five seconds and idles the main looper on each pass, because the watcher
        // runs on its own thread. When time runs out the list is shorter than count, which lets a
        // test assert that no request came.
        long end = System.nanoTime() + 5_000_000_000L;
        while (requests.size() < count && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent request = shadowOf(app).getNextStartedService();
            if (request != null) {
                requests.add(request);
            }
        }
        return requests;
    }

    @Test
    public void anotherHomeAppInFrontTurnsToolbarAndSidebarOffAndThisLauncherTurnsThemOnAgain() {
        SettingsPrefs.setNotificationToolbarEnabled(app, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_sidebar_enabled", true).commit();
        ComponentName otherHome = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(otherHome);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Registering a MAIN/HOME filter makes the other app a home app as far as the package
        // manager can tell.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(otherHome, home);
        inFront(otherHome);

        // Operation 100 sent to the notification action turns the toolbar on; the requests checked
        // below follow from it.
        org.robolectric.android.controller.ServiceController<LauncherService> service = Robolectric.buildService(LauncherService.class,
                new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").putExtra("extra_tools_notify_operation", 100))
                .create().startCommand(0, 1);

        List<Intent> off = requests(2);
        assertEquals(101, off.get(0).getIntExtra("extra_tools_notify_operation", -1));
        assertEquals(301, off.get(1).getFlags());
        // Feeding the off request back to the service removes notification 110.
        service.withIntent(off.get(0)).startCommand(0, 2);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110));

        inFront(new ComponentName(app, Launcher.class));
        lookAgain();
        List<Intent> on = requests(2);
        // With this launcher in front the order reverses: the sidebar request (300) comes first,
        // then the toolbar's (100).
        assertEquals(300, on.get(0).getFlags());
        assertEquals(100, on.get(1).getIntExtra("extra_tools_notify_operation", -1));
        SettingsPrefs.setNotificationToolbarEnabled(app, false);
        inFront(otherHome);
        lookAgain();
        assertEquals(301, requests(1).get(0).getFlags()); // a toolbar the user turned off gets no request, only the sidebar goes
    }

    private static void lookAgain() {
        // Every live thread is scanned because the test holds no reference to the watcher the
        // service started.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ForegroundWatcher) {
                thread.interrupt(); // looks again now rather than in two minutes
            }
        }
    }

    @Test
    public void anotherAppInFrontLeavesTheToolbarOnAndThisLauncherInFrontShowsNoSidebarThatIsOff() {
        SettingsPrefs.setNotificationToolbarEnabled(app, true);
        inFront(new ComponentName("com.example.mail", "com.example.mail.Main"));
        Robolectric.buildService(LauncherService.class, new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION")
                .putExtra("extra_tools_notify_operation", 100)).create().startCommand(0, 1);
        // With none expected, requests(1) waits out its full five seconds.
        assertEquals(0, requests(1).size()); // only another home app in front turns the toolbar off
        inFront(new ComponentName(app, Launcher.class));
        lookAgain();
        assertEquals(0, requests(1).size()); // the sidebar the user turned off is not asked for
    }
}
