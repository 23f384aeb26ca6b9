package com.rallalia.launcher.marshmallow.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.monitor.ForegroundWatcher;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's side of a phone for tests and the start command: installs launchable apps into the
 * package manager, starts the home screen and lets the loader thread finish. The launcher's
 * process-wide state is dropped after each test, as a new process would.
 */
public class HomeScreenFixture extends ExternalResource {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<Launcher> controller;

    ShadowPackageManager packages() {
        return shadowOf(app.getPackageManager());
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

    void broadcastPackage(String action, String packageName) {
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
        idle();
    }

    public Launcher startLauncher() {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs the loader thread's queue and the main thread's until both are done.
     */
    public void idle() {
        for (int round = 0; round < 4; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch drained = new CountDownLatch(1);
            LauncherApplication.postToLoader(drained::countDown);
            try {
                while (!drained.await(5, TimeUnit.MILLISECONDS)) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The labels of the icons in a cell layout, in child order.
     */
    static List<String> labels(CellLayout layout) {
        List<String> labels = new ArrayList<String>();
        ViewGroup children = layout.getChildrenLayout();
        for (int i = 0; i < children.getChildCount(); i++) {
            View child = children.getChildAt(i);
            labels.add(String.valueOf(((BubbleTextView) child).getText()));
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
     * Forgets the services the app started at its own start (the quiet update check), so a test
     * sees the ones it causes.
     */
    @Override
    protected void before() {
        shadowOf(app).clearStartedServices();
    }

    @Override
    protected void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        idle();
        stopForegroundWatchers();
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
