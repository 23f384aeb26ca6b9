/*
 * Robolectric tests for HibernateActivity, which lists running apps in a PinnedSectionListView
 * under running, system and hibernated headers and stops the checked apps through
 * ActivityManager's background kill; the shadow records that kill as its background package. setUp
 * installs three packages, registers five processes, two of them for Mail and one for the test app
 * itself, and starts the activity, polling until the list has an adapter because the list fills
 * only after real time passes. rows() renders each visible item through the adapter to a short
 * string, so a whole list compares at once. NotificationAccessibilityService.serviceConnected is a
 * static flag that decides whether hibernating asks about the accessibility service first; tests
 * set it, and tearDown clears it so that it does not carry into the next test.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.accessibility.NotificationAccessibilityService;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.TestApps.install;
import static com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.TestApps.process;
import static com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.TestApps.running;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HibernateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HibernateActivity activity;

    @Before
    public void setUp() throws Exception {
        install("com.example.mail", "Mail", 0);
        install("com.example.notes", "notes", 0);
        // FLAG_SYSTEM puts Phone in the system section, where rows have no checkbox.
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        // Five processes give three app rows: Mail's ":sync" process joins its app, and the
        // process named after the test app's own package is left out.
        running(process("com.example.notes", 11), process("com.android.phone", 12), process("com.example.mail", 13),
                process("com.example.mail:sync", 14), process(app.getPackageName(), 15));
        start();
    }

    /**
     * Kept so that tests can restart the activity and apply configuration changes through the same
     * controller.
     */
    private org.robolectric.android.controller.ActivityController<HibernateActivity> controller;

    private void start() throws Exception {
        controller = Robolectric.buildActivity(HibernateActivity.class).setup();
        activity = controller.get();
        // Up to 500 rounds of a 10 ms real sleep and a main-looper idle, about five seconds at
        // most, until the adapter is set.
        for (int i = 0; i < 500 && activity.listView.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @After
    public void tearDown() {
        // Static state outlives each test, so it is reset after every one.
        NotificationAccessibilityService.serviceConnected = false;
    }

    /** The list's rows as "label" for apps, "[label]" for headers, "label+" for apps with a checkbox. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (Object entry : activity.visibleItems) {
            HibernateItem item = (HibernateItem) entry;
            // rows.size() is the index of the current entry, so this relies on visibleItems being
            // in adapter order.
            View row = activity.adapter.getView(rows.size(), null, activity.listView);
            // A visible checkbox marks an app row as checkable and earns the "+".
            boolean checkable = row.findViewById(R.id.checkbox).getVisibility() == View.VISIBLE;
            rows.add(item.kind == 1 ? "[" + item.label + "]" : item.label + (checkable ? "+" : ""));
        }
        return rows;
    }

    private void tapHibernate() {
        activity.findViewById(R.id.hibernate_button).performClick();
    }

    private void check(int position) {
        View row = activity.adapter.getView(position, null, activity.listView);
        // The tap goes to the row container, as a user's tap would, not to the checkbox.
        row.findViewById(R.id.row_container).performClick();
    }

    @Test
    public void listsRunningAppsBySectionAndStopsTheCheckedOnes() {
        assertEquals(View.INVISIBLE, activity.progressView.getVisibility());
        // Mail comes before notes although notes' process is registered first, and the test app's
        // own process has no row.
        assertEquals(Arrays.asList("[Running apps]", "Mail+", "notes+", "[System apps]", "Phone"), rows());

        tapHibernate();
        // With nothing checked, hibernating only shows a toast.
        assertEquals(activity.getString(R.string.hibernate_nothing_checked), ShadowToast.getTextOfLatestToast());

        // Position 1 is Mail, the first row under the running header.
        check(1);
        // the dark theme coming on meanwhile keeps the tick
        Configuration dark = new Configuration(app.getResources().getConfiguration());
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(dark);
        // The controller may hand back a new activity after the change, so the field is refreshed
        // before use.
        activity = controller.get();
        tapHibernate();
        AlertDialog prompt = getLatestAlertDialog();
        // The service flag is false here, so hibernating first shows the accessibility prompt.
        assertEquals(activity.getString(R.string.hibernate_accessibility_message), shadowOf(prompt).getMessage().toString());
        // The negative button still hibernates, without opening settings.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.mail", shadowOf(manager).getBackgroundPackage());
        // Mail moves to a new hibernated section at the end and stays checkable.
        assertEquals(Arrays.asList("[Running apps]", "notes+", "[System apps]", "Phone", "[Hibernated apps]", "Mail+"), rows());
        // Position 5 is Mail, whose tick is cleared once it has been stopped.
        assertFalse(((CheckBox) activity.adapter.getView(5, null, activity.listView).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void promptOpensAccessibilitySettingsAndAConnectedServiceStopsAtOnce() {
        // Position 2 is notes.
        check(2);
        tapHibernate();
        // the service changes nothing in what a hibernation stops (below), so the prompt promises nothing more from it
        assertEquals("The launcher's accessibility service is off. Hibernating stops the checked apps' background processes, with the service on or off.",
                shadowOf(getLatestAlertDialog()).getMessage().toString());
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the system accessibility settings and stops nothing, so no
        // background package is recorded.
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        // With the flag set, hibernating skips the prompt and stops the checked app at once; the
        // tick on notes from before is still there.
        NotificationAccessibilityService.serviceConnected = true;
        // an app asks Android to cut the spoken feedback short: the service stays on
        Robolectric.buildService(NotificationAccessibilityService.class).create().get().onInterrupt();
        tapHibernate();
        assertEquals("com.example.notes", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(Arrays.asList("[Running apps]", "Mail+", "[System apps]", "Phone", "[Hibernated apps]", "notes+"), rows());
    }

    @Test
    public void aSectionHeaderTellsWhatItsSectionHolds() {
        // Position 3 is the System apps header; a tap on a header opens a dialog describing its
        // section.
        activity.adapter.getView(3, null, activity.listView).findViewById(R.id.row_container).performClick();
        AlertDialog info = getLatestAlertDialog();
        assertEquals(activity.getString(R.string.hibernate_section_system_info), shadowOf(info).getMessage().toString());
        // App rows of the system section cannot be checked.
        check(4);
        // Position 4 is Phone, and the tap on it is ignored.
        assertFalse(((HibernateItem) activity.visibleItems.get(4)).checked);
    }

    @Test
    public void theHeaderOfTheSectionAtTheTopStaysPinned() throws Exception {
        // Forty system apps plus Mail make a list long enough to scroll: [Running apps], Mail,
        // [System apps] and forty rows, 43 items in all.
        ActivityManager.RunningAppProcessInfo[] processes = new ActivityManager.RunningAppProcessInfo[41];
        for (int i = 0; i < 40; i++) {
            install("com.android.system" + i, "System " + (10 + i), ApplicationInfo.FLAG_SYSTEM);
            processes[i] = process("com.android.system" + i, 100 + i);
        }
        processes[40] = process("com.example.mail", 13);
        running(processes);
        start();
        PinnedSectionListView list = activity.listView;
        long now = android.os.SystemClock.uptimeMillis();
        list.fling(1500); // a tap on the header pinned over the gliding list only stops it
        // Runs one posted task so that the fling has started before the tap.
        shadowOf(getMainLooper()).runOneTask();
        // (20, 5) lies in the top strip of the list, where a pinned header is drawn.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 5, 0));
        // No dialog appears, so the tap reached neither the header nor a row.
        assertEquals(null, getLatestAlertDialog());
        list.setSelection(20);
        idle();
        // Scrolled deep into the system rows, the list pins the header at position 2.
        assertEquals(2, list.pinnedPosition);
        list.setSelectionFromTop(0, 0);
        idle();
        // At the very top the real header is in place, so nothing is pinned and the position is
        // -1.
        assertEquals(-1, list.pinnedPosition);
        list.setSelectionFromTop(1, -10);
        idle();
        // With Mail 10 px above the top, header 0 has scrolled off and is drawn pinned.
        assertEquals(0, list.pinnedPosition);
        // again with the running apps all hibernated: the System apps' header
        for (int info : new int[] {R.string.hibernate_section_running_info, R.string.hibernate_section_system_info}) {
            // a tap on the pinned header tells what its section holds; the app drawn under it stays unchecked
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 5, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 5, 0));
            idle();
            // The tap ends at the header, so the row under it stays unchecked.
            assertFalse(((HibernateItem) activity.visibleItems.get(1)).checked);
            assertEquals(activity.getString(info), shadowOf(getLatestAlertDialog()).getMessage().toString());
            check(1);
            NotificationAccessibilityService.serviceConnected = true;
            tapHibernate();
            idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTurnOfThePhoneKeepsThePinnedHeaderAcrossTheWholeList() throws Exception {
        ActivityManager.RunningAppProcessInfo[] processes = new ActivityManager.RunningAppProcessInfo[40];
        // Only system apps run this time.
        for (int i = 0; i < 40; i++) {
            install("com.android.system" + i, "System " + (10 + i), ApplicationInfo.FLAG_SYSTEM);
            processes[i] = process("com.android.system" + i, 100 + i);
        }
        running(processes);
        start();
        activity.listView.setSelection(20);
        idle();
        // Adds the landscape qualifier and hands the new configuration to the controller, as a
        // turn of the phone would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        idle();
        PinnedSectionListView list = activity.listView;
        // Position 0 pinned means the header that is first in the list stays pinned after the
        // turn.
        assertEquals(0, list.pinnedPosition);
        // Native graphics draw real pixels, so the bitmap holds what the list shows.
        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(drawn));
        // the header's colour reaches the list's right edge, where its arrow is
        assertEquals(drawn.getPixel(2, 2), drawn.getPixel(list.getWidth() - 2, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongAppNameStopsShortOfItsCheckbox() throws Exception {
        install("com.example.maps", "Maps and navigation with offline areas", 0);
        running(process("com.example.maps", 16));
        start();
        // Position 1 is the Maps row, under the running header.
        View row = activity.adapter.getView(1, null, activity.listView);
        row.measure(View.MeasureSpec.makeMeasureSpec(activity.listView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // The full name stays in the view's text; only its width is limited.
        assertEquals("Maps and navigation with offline areas", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertTrue(row.findViewById(R.id.app_name).getRight() <= row.findViewById(R.id.checkbox).getLeft());
    }

    /**
     * Runs everything due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
