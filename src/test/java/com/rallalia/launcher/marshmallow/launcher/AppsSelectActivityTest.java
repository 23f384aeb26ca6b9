/*
 * Robolectric tests drive AppsSelectActivity through its list rows and its confirm and cancel
 * buttons, then check either the result intent it returns for a drawer folder or the slots stored
 * for free-style widget 9, which are read back with getItems. Each test installs apps through the
 * fixture rule and starts the picker, either from a hand-built intent or from the intent that
 * startWidgetSelect started. It then ticks rows and confirms. The widget cases also cover a picker
 * recreated after an uninstall, one started from a bare activity with no launcher running, and a
 * quick second tap on OK.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils.getItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleAppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking apps: for a drawer folder the ticked apps go back to the caller; for a free-style widget
 * the apps it keeps stay in their slots and the new ones fill the free slots from the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsSelectActivityTest {
    /**
     * Action string that each widget-mode test passes through to startWidgetSelect; the assertions
     * look only at the stored slots and the broadcast's widget id, never at this action.
     */
    private static final String CHANGE = "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CHANGE";

    /**
     * Rule through which every test installs apps, starts the launcher and reaches the application
     * as phone.app.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /**
     * The outcome is read afterwards, either from the shadow's result code and intent or from the
     * items stored for the widget.
     */
    private static void confirm(AppsSelectActivity picker) {
        picker.findViewById(R.id.apps_select_confirm).performClick();
    }

    /**
     * Rows are clicked in list order, not argument order, so the order of the arguments does not
     * matter; a component with no row is skipped without error.
     */
    private static void tick(AppsSelectActivity picker, ComponentName... apps) {
        ListView list = (ListView) picker.findViewById(R.id.apps_select_list);
        List<ComponentName> wanted = Arrays.asList(apps);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row item must be an AppInfo, or the cast throws.
            if (wanted.contains(((AppInfo) list.getItemAtPosition(i)).componentName)) {
                // A null view is passed because the click is identified by position and id, which
                // here are both the row index.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void drawerFolderModeReturnsTheTickedAppsWithTheRequest() {
        ComponentName mail = phone.installMail();
        ComponentName notes = phone.installNotes();
        phone.startLauncher();
        // The extras are the preselected notes, selection type 3 and folder id 7; the test expects
        // the type and the id to come back unchanged.
        Intent intent = new Intent(phone.app, AppsSelectActivity.class)
                .putParcelableArrayListExtra("apps", new ArrayList<ComponentName>(Arrays.asList(notes)))
                .putExtra("appSelType", 3).putExtra("appDrawerFolderId", 7L);
        AppsSelectActivity picker = buildActivity(AppsSelectActivity.class, intent).setup().get();

        tick(picker, mail);
        confirm(picker);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The returned list holds the newly ticked mail and the preselected notes, in that order.
        assertEquals(Arrays.asList(mail, notes), result.getParcelableArrayListExtra("apps"));
        assertEquals(3, result.getIntExtra("appSelType", 0));
        assertEquals(7L, result.getLongExtra("appDrawerFolderId", 0));
        assertTrue(picker.isFinishing());

        // A second picker built from the same intent checks the cancel path.
        AppsSelectActivity cancelled = buildActivity(AppsSelectActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.apps_select_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void widgetModeTicksStayOnTheirAppsWhenThePickerIsRebuiltAfterAnUninstall() {
        ComponentName a = phone.installApp("com.example.a", "A");
        ComponentName b = phone.installApp("com.example.b", "B");
        phone.installApp("com.example.c", "C");
        Launcher launcher = phone.startLauncher();
        // Widget 9, tapped slot 0, no apps stored yet and at most three to tick; the picker is
        // then built from the intent this call started.
        AppsSelectActivity.startWidgetSelect(launcher, 9, 0,
                CHANGE, new ArrayList(), 3);
        ActivityController<AppsSelectActivity> controller = buildActivity(AppsSelectActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // B is ticked while A is still listed, so removing A later shifts every row below it up by
        // one.
        tick(controller.get(), b);

        // Home, A uninstalled, back, and the phone turned
        controller.pause().stop();
        phone.packages().removeActivity(a);
        phone.uninstall("com.example.a");
        phone.idle();
        // Rebuilds the activity, as after a rotation, now without A in the list.
        controller.recreate();
        controller.get().findViewById(R.id.apps_select_confirm).performClick();

        List<String> slots = new ArrayList<String>();
        for (Object app : getItems(phone.app, 9, false)) {
            slots.add(((FreeStyleAppInfo) app).getComponentName().getPackageName());
        }
        // Only B is stored, so the tick followed B and did not stay on B's old row position, which
        // would now be C.
        assertEquals(Arrays.asList("com.example.b"), slots);
    }

    @Test
    public void widgetModeKeepsSlotsWrapsNewAppsAndKeepsThoseBeyondTheLimit() {
        ComponentName a = phone.installApp("com.example.a", "A");
        ComponentName b = phone.installApp("com.example.b", "B");
        ComponentName c = phone.installApp("com.example.c", "C");
        ComponentName d = phone.installApp("com.example.d", "D");
        ComponentName e = phone.installApp("com.example.e", "E");
        Launcher launcher = phone.startLauncher();
        // Slots 0..2 of three: C is in slot 2, E in slot 5 (a larger size before).
        ArrayList apps = new ArrayList(Arrays.asList(new FreeStyleAppInfo(2, c), new FreeStyleAppInfo(5, e)));
        // Slot 1 is the tapped slot and 3 is the limit.
        AppsSelectActivity.startWidgetSelect(launcher, 9, 1,
                CHANGE, apps, 3);
        AppsSelectActivity picker = buildActivity(AppsSelectActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        tick(picker, a, b, d);
        confirm(picker);

        // Three can be ticked, so D is not. C keeps slot 2; A goes to the tapped slot 1, B wraps
        // round to 0; E, beyond the limit, keeps slot 5.
        List<String> slots = new ArrayList<String>();
        for (Object app : getItems(phone.app, 9, false)) {
            FreeStyleAppInfo info = (FreeStyleAppInfo) app;
            slots.add(info.getPosition() + ":" + info.getComponentName().getPackageName());
        }
        // Items come in stored order: C is kept first, then the new apps, then E. Worked through:
        // the free slots among 0..2 are 0 and 1. A takes the tapped slot 1, the next slot 2 is
        // held by C, so B wraps round to 0.
        assertEquals(Arrays.asList("2:com.example.c", "1:com.example.a", "0:com.example.b", "5:com.example.e"), slots);
        // Takes the last broadcast sent and expects it to carry widget id 9 under
        // INTENT_WIDGET_ID.
        Intent sent = shadowOf(phone.app).getBroadcastIntents().get(shadowOf(phone.app).getBroadcastIntents().size() - 1);
        assertEquals(9, sent.getIntExtra(AppsSelectActivity.INTENT_WIDGET_ID, -1));
    }

    @Test
    public void thePickerBuiltAgainInAProcessWithNoHomeScreenListsTheAppsAndOkKeepsTheWidgets() {
        phone.installApp("com.example.a", "A");
        ComponentName c = phone.installApp("com.example.c", "C");
        // the process was ended while the picker was open: only the picker is built again, after
        // an app's update was heard in the new process
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.a");
        // A plain activity acts as the host in place of the launcher.
        Activity host = Robolectric.setupActivity(Activity.class);
        AppsSelectActivity.startWidgetSelect(host, 9, 1,
                CHANGE,
                new ArrayList(Arrays.asList(new FreeStyleAppInfo(2, c))), 3);
        AppsSelectActivity picker = buildActivity(AppsSelectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // Both installed apps are listed, even though no launcher has loaded them.
        assertEquals(2, ((ListView) picker.findViewById(R.id.apps_select_list)).getCount());
        confirm(picker);
        // Confirming without changes leaves C as the first stored item of widget 9.
        assertEquals(c, ((FreeStyleAppInfo) getItems(phone.app, 9, false).get(0)).getComponentName());
    }

    @Test
    public void aQuickSecondTapOnOkKeepsTheAppInTheTappedSlot() {
        ComponentName a = phone.installApp("com.example.a", "A");
        Launcher launcher = phone.startLauncher();
        AppsSelectActivity.startWidgetSelect(launcher, 9, 1,
                CHANGE, new ArrayList(), 4);
        AppsSelectActivity picker = buildActivity(AppsSelectActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        tick(picker, a);
        confirm(picker);
        // A second confirm straight after the first must not move A out of slot 1.
        confirm(picker);
        assertEquals(1, ((FreeStyleAppInfo) getItems(phone.app, 9, false).get(0)).getPosition());
    }
}
