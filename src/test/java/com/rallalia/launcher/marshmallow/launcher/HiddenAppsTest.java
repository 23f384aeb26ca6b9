/*
 * Robolectric tests of the hidden-apps manager, reached from the drawer. Each test installs apps
 * through the HomeScreenFixture rule, opens the drawer, selects the hidden-apps item and checks
 * which activity the launcher starts next. Tests that go on into the manager build
 * HideAppsShowActivity from the captured intent and tap cells by label. They then pause it and
 * idle the main looper before reading the drawer. The lock tests feed results back through the
 * shadow activity to show that the unlock prompt gates the manager.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.launcher.locker.UnlockPatternActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {
    /**
     * Its before() and after() reset the launcher's process-wide state, so each test starts as a
     * fresh process would.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /**
     * Shows the drawer's application content directly, without tapping the dock button as the
     * fixture's openDrawer does.
     */
    private Launcher openDrawer() {
        Launcher launcher = phone.startLauncher();
        launcher.showAllApps(false, ContentType.Applications, false);
        return launcher;
    }

    /**
     * Taps the app's cell on the hidden-apps screen.
     */
    private static void tap(HideAppsShowActivity screen, String label) {
        cell(screen, label).performClick();
    }

    /**
     * Searches only the first page of hide_apps_view, matching each child's AppInfo title; an app
     * on a later page ends in the AssertionError.
     */
    private static AppCellView cell(HideAppsShowActivity screen, String label) {
        // The casts expect the container's first child to be a ViewGroup of cells, each tagged
        // with an AppInfo; any other tag throws ClassCastException.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.hide_apps_view)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (label.equals(((AppInfo) page.getChildAt(i).getTag()).title.toString())) {
                return (AppCellView) page.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label);
    }

    private static void openHiddenApps(Launcher launcher) {
        // Calls the container's selection handler directly, as if the spinner item had been
        // chosen.
        launcher.allAppsContainer.onItemSelected(new SpinnerItem(303, "Hidden apps", null));
    }

    @Test
    public void anAppHiddenOnTheManagerLeavesTheDrawerAndComesBack() {
        phone.installMailAndMaps();
        // a second app of the same package
        phone.addLauncherActivity(new android.content.ComponentName("com.example.maps", "com.example.maps.Transit"), "Transit");
        Launcher launcher = openDrawer();

        openHiddenApps(launcher);
        Intent manager = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HideAppsShowActivity.class.getName(), manager.getComponent().getClassName());
        // The drawer content goes invisible while the manager is up; onResume at 82 shows it
        // again.
        assertEquals(View.INVISIBLE, launcher.allAppsContainer.contentLayout.getVisibility());
        ActivityController<HideAppsShowActivity> screen = buildActivity(HideAppsShowActivity.class, manager).setup();
        tap(screen.get(), "Maps");
        assertTrue(cell(screen.get(), "Transit").isChecked()); // hidden with its package
        // Pausing the manager publishes the choice; idling then lets the launcher rebuild the
        // drawer before its labels are read.
        screen.pause();
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("Mail"), HomeScreenFixture.drawerLabels(launcher));
        launcher.onResume();
        assertEquals(View.VISIBLE, launcher.allAppsContainer.contentLayout.getVisibility());

        // Reopening with the same intent and tapping Maps again unhides the whole package, so
        // Mail, Maps and Transit all return in that order.
        screen = buildActivity(HideAppsShowActivity.class, manager).setup();
        tap(screen.get(), "Maps");
        screen.pause();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Mail", "Maps", "Transit"), HomeScreenFixture.drawerLabels(launcher));
    }

    @Test
    public void everyAppHiddenLeavesTheVerticalListsRecentRowToo() {
        phone.installMaps();
        // Gives Maps a first-install time, which puts it in the recent row, as the expected rows
        // below show.
        phone.packages().getInternalMutablePackageInfo("com.example.maps").firstInstallTime = 2000;
        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical");
        Launcher launcher = openDrawer();
        assertEquals(Arrays.asList("[recent]", "+Maps", "|", "Maps"), DrawerLayoutsTest.rows((AllAppsPage) launcher.appsCustomizeContent.getPageAt(0)));

        openHiddenApps(launcher);
        ActivityController<HideAppsShowActivity> screen = buildActivity(HideAppsShowActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        tap(screen.get(), "Maps");
        screen.pause();
        shadowOf(getMainLooper()).idle();

        // With its only app hidden, the page keeps no rows at all, not even the recent header.
        assertEquals(Arrays.asList(), DrawerLayoutsTest.rows((AllAppsPage) launcher.appsCustomizeContent.getPageAt(0)));
    }

    @Test
    public void withTheLockOnTheManagerOpensOnlyAfterThePattern() {
        phone.installMail();
        SettingsPrefs.setLockPattern(phone.app, "0123");
        // This preference turns the lock on and is committed synchronously before the launcher
        // starts.
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pref_common_lock_hidden_app", true).commit();
        Launcher launcher = openDrawer();

        openHiddenApps(launcher);
        Intent unlock = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(UnlockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        // The prompt shows up in both the for-result queue and the plain queue; the null that
        // follows proves the manager has not started yet.
        assertEquals(unlock, shadowOf(launcher).getNextStartedActivity());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // the prompt left with Back
        shadowOf(launcher).receiveResult(unlock, Activity.RESULT_CANCELED, null);
        // A second of idling lets any delayed start run; after a cancel, none may.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Only RESULT_OK goes on to start the manager.
        shadowOf(launcher).receiveResult(unlock, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HideAppsShowActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAPatternSetButTheLockOffTheManagerOpensAtOnce() {
        phone.installMail();
        SettingsPrefs.setLockPattern(phone.app, "0123");
        // The lock preference is left unset, so a stored pattern alone does not gate the manager.
        Launcher launcher = openDrawer();

        openHiddenApps(launcher);
        assertEquals(HideAppsShowActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi", fontScale = 1.3f)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atTheLargestTextSizeALabelKeepsToTheLineUnderItsIcon() {
        phone.installApp("com.android.calculator2", "Calculator");
        Launcher launcher = openDrawer();
        openHiddenApps(launcher);
        HideAppsShowActivity screen = buildActivity(HideAppsShowActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        // Measures and lays out the decor at the configured 360 by 640, so the cells have real
        // sizes before their text layouts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);

        // not broken into "Calculat" with "or" below the cell's bottom: one line, ending in an ellipsis
        AppCellView calculator = cell(screen, "Calculator");
        assertEquals(1, calculator.getLayout().getLineCount());
        // The text has to fit below the top compound padding, which holds the icon, so no second
        // line spills out past the cell.
        assertTrue(calculator.getLayout().getHeight() <= calculator.getHeight() - calculator.getCompoundPaddingTop());
    }
}
