/*
 * Robolectric tests for CPUMonitorActivity, which samples the running app processes, waits through
 * a visible countdown and then lists one row per app ordered by CPU share; further tests check
 * AppInfo's parsing of usage text and PercentComparator. The process tests pair fake process names
 * from TestApps with real process ids: `sleep` children that use almost no CPU, and the test JVM
 * itself, which spins to use some. Results reach the list only after real time has passed, so each
 * such test polls up to 500 times, sleeping 10 ms and idling the main looper, until the list has
 * an adapter.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import static java.time.Duration.ofSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.TestApps.install;
import static com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.TestApps.process;
import static com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.TestApps.running;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CPUMonitorActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsRunningAppsByCpuShareAfterTheCountdown() throws Exception {
        install("com.example.busy", "Busy", 0);
        install("com.example.idle", null, 0);
        Process sleeper = new ProcessBuilder("sleep", "60").start();
        Process sync = new ProcessBuilder("sleep", "60").start();
        try {
            // Busy's second process is counted in its one row
            running(process("com.example.idle:remote", sleeper.pid()), process("com.example.busy", ProcessHandle.current().pid()),
                    process("com.example.busy:sync", sync.pid()));
            CPUMonitorActivity activity = buildActivity(CPUMonitorActivity.class).setup().get();
            // Burns about 300 ms of real CPU time in the test JVM so that Busy's share between the
            // two samples is above zero; the sqrt result is thrown away.
            long end = System.currentTimeMillis() + 300;
            while (System.currentTimeMillis() < end) {
                Math.sqrt(end);
            }

            shadowOf(getMainLooper()).idleFor(ofSeconds(2));
            // Two simulated seconds in, the countdown reads 4; three more bring the total to five
            // seconds before the test waits for the list.
            assertEquals("4", activity.countdownText.getText().toString());
            shadowOf(getMainLooper()).idleFor(ofSeconds(3));
            for (int i = 0; i < 500 && activity.appListView.getAdapter() == null; i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }

            assertEquals(View.GONE, activity.progressView.getVisibility());
            ListView list = activity.appListView;
            // Two rows, with Busy first as the higher share; Idle's row has no label and a share
            // of 0.0.
            assertEquals(2, list.getCount());
            AppInfo busy = (AppInfo) list.getItemAtPosition(0);
            AppInfo idle = (AppInfo) list.getItemAtPosition(1);
            assertEquals("Busy", busy.label);
            assertTrue(busy.percent > 0);
            assertNull(idle.label);
            // Formatted through String.format so the decimal separator follows the default locale,
            // matching the activity's text.
            assertEquals(String.format("%.1f", 0f) + "%", idle.percentText);
            View idleRow = list.getAdapter().getView(1, null, list);
            // With a null label the row shows the package name, which is the process name without
            // its ":remote" suffix.
            assertEquals("com.example.idle", ((TextView) idleRow.findViewById(R.id.app_name)).getText().toString());

            // A null view and id are enough; position 0 opens the details screen with a URI whose
            // scheme-specific part is the package name.
            list.performItemClick(null, 0, 0);
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
            assertEquals("com.example.busy", details.getData().getSchemeSpecificPart());
            // a row's "Details" link opens its own app's details too
            idleRow.findViewById(R.id.show_details).performClick();
            assertEquals("com.example.idle", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
        } finally {
            sync.destroy();
            sleeper.destroy();
        }
    }

    @Test
    public void anAppWhoseProcessEndedBeforeTheSecondSampleIsNotListed() throws Exception {
        install("com.example.gone", "Gone", 0);
        Process ending = new ProcessBuilder("sleep", "60").start();
        running(process("com.example.gone", ending.pid()));
        CPUMonitorActivity activity = buildActivity(CPUMonitorActivity.class).setup().get();
        // destroy and waitFor end the process before the main looper runs at all, so it is gone
        // before the second sample is taken.
        ending.destroy();
        ending.waitFor();

        shadowOf(getMainLooper()).idleFor(ofSeconds(5));
        for (int i = 0; i < 500 && activity.appListView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.progressView.getVisibility());
        // An app with no process left at the second sample gets no row, and the progress view is
        // still hidden.
        assertEquals(0, activity.appListView.getCount());
    }

    @Test
    public void usageTextIsParsedToOneDecimalAndOrderedHighestFirst() {
        // create() alone is enough here, because AppInfo needs only the activity as a context.
        CPUMonitorActivity activity = buildActivity(CPUMonitorActivity.class).create().get();
        ApplicationInfo info = install("com.example.app", "App", 0);
        AppInfo small = new AppInfo(activity, info, "3.14159%");
        AppInfo large = new AppInfo(activity, info, " 12 %");
        AppInfo unreadable = new AppInfo(activity, info, "n/a%");
        AppInfo equal = new AppInfo(activity, info, "3.14159%");
        // "3.14159%" is shown to one decimal place, " 12 %" parses despite its spaces, and "n/a%"
        // falls back to 0.
        assertEquals(String.format("%.1f", 3.1f) + "%", small.percentText);
        assertEquals(12f, large.percent, 0f);
        assertEquals(0f, unreadable.percent, 0f);

        ArrayList<AppInfo> apps = new ArrayList<AppInfo>(Arrays.asList(unreadable, small, large));
        // The sort puts the highest share first, and equal shares compare as 0.
        Collections.sort(apps, new PercentComparator(null));
        assertEquals(Arrays.asList(large, small, unreadable), apps);
        assertEquals(0, new PercentComparator(null).compare(small, equal));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongAppNameStopsShortOfItsShareAndDetails() {
        // Native graphics measure real text, which the width checks below need.
        CPUMonitorActivity activity = buildActivity(CPUMonitorActivity.class).setup().get();
        activity.appList.add(new AppInfo(activity, install("com.example.calculator", "Calculator and unit converter pro", 0), "0.0%"));
        View row = activity.appListAdapter.getView(0, null, activity.appListView);
        // The row is measured at exactly the list's width with free height, as a list would
        // measure it, then laid out so that each view has its final edges.
        row.measure(View.MeasureSpec.makeMeasureSpec(activity.appListView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // The name must end before whichever of the share text and the Details link starts further
        // left.
        int right = Math.min(leftIn(row, row.findViewById(R.id.percent)), leftIn(row, row.findViewById(R.id.show_details)));
        assertTrue(row.findViewById(R.id.app_name).getRight() <= right);
        assertTrue(row.findViewById(R.id.compact_app_name).getRight() <= right);
    }

    /** The view's left edge in the row's coordinates. */
    private static int leftIn(View row, View view) {
        int left = 0;
        // Each getLeft is relative to the view's parent, so summing up the chain gives the offset
        // in the row: a view at 40 inside a container at 200 sits at 240. The view must lie inside
        // row, since the loop stops only there.
        for (View v = view; v != row; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        return left;
    }
}
