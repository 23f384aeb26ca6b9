/*
 * Drives the drawer's preference screen as a user would and then checks the results. It taps list
 * rows, answers the dialogs they open, and checks what the settings store, what each row's summary
 * says and what a launcher built afterwards shows. The tap, swatch and pickers helpers find a row
 * by its preference object, read the colour row's swatch and collect the latest dialog's number
 * pickers; dialog, find and ok come from LauncherSettingTest. Where a launcher already runs, the
 * test pauses its controller while the preference screen works, then resumes and idles it so the
 * launcher comes back to the new values.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.dialog;
import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.find;
import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerPrefActivityTest {
    /**
     * Gives each test its application (phone.app), the launcher's controller and helpers that
     * install apps and start the launcher.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /** Taps the preference's row in the screen's list, as the user does. */
    public static void tap(PreferenceActivity activity, String key) {
        // PreferenceActivity shows its preferences through this ListView, so a click on the
        // matching row goes through the same path as a finger.
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by object identity with the preference itself. A key that no row
            // holds clicks nothing and raises no error.
            if (adapter.getItem(i) == activity.findPreference(key)) {
                // The position doubles as the row id; no row view is passed, as performItemClick
                // allows.
                list.performItemClick(null, i, i);
            }
        }
        // Runs the work the click posted, so the dialog or started screen exists by the time tap
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour the colour row's swatch shows. */
    private static int swatch(DrawerPrefActivity activity) {
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == activity.colorPref) {
                // getView builds a fresh row, so the swatch read reflects the preference's current
                // colour and not an earlier cached view.
                android.view.ViewGroup frame = (android.view.ViewGroup) adapter.getView(i, null, activity.getListView()).findViewById(android.R.id.widget_frame);
                // GradientDrawable.getColor returns a ColorStateList; its default colour is the
                // plain fill the swatch is drawn with.
                return ((android.graphics.drawable.GradientDrawable) frame.getChildAt(0).getBackground()).getColor().getDefaultColor();
            }
        }
        // Fails the test if the colour preference has no row in the list.
        throw new AssertionError("no colour row");
    }

    private static List<NumberPicker> pickers() {
        // Pickers come back in view-tree order. The tests treat index 0 as rows and index 1 as
        // columns, as the stored row key and the launcher's column counts confirm.
        return find(dialog().getWindow().getDecorView(), NumberPicker.class);
    }

    @Test
    public void drawerGridOpacityAnimationThemeAndLayoutAreStored() {
        // The drawer screen is reached from the main settings, so the intent it really receives is
        // the one under test.
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        LauncherSettingTest.click(settings, "pref_drawer");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // in the settings' task, which Home clears (the rule, which the host does not run)
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The controller is kept so the screen can be paused and resumed below without being
        // rebuilt.
        org.robolectric.android.controller.ActivityController<DrawerPrefActivity> controller =
                buildActivity(DrawerPrefActivity.class, intent).setup();
        DrawerPrefActivity drawer = controller.get();

        // Back from its sorting screen, which set the layout, style and ruler, they show as set.
        SettingsPrefs.setDrawerLayoutMode(drawer, "Vertical");
        // Written straight to the default shared preferences, as the sorting screen would.
        // commit() is synchronous, so the values are stored before the resume.
        android.preference.PreferenceManager.getDefaultSharedPreferences(drawer).edit()
                .putString("pref_drawer_style", "Zoom").putBoolean("pref_drawer_enable_quick_A_Z_bar", false).commit();
        // The rows must show the new values after a pause and resume alone, without the screen
        // being built again.
        controller.pause().resume();
        assertEquals("Vertical", ((ListPreference) drawer.findPreference("pref_drawer_slide_orientation")).getValue());
        assertEquals("Zoom", drawer.transitionPref.getSelectedValue());
        assertFalse(((android.preference.CheckBoxPreference) drawer.findPreference("pref_drawer_enable_quick_A_Z_bar")).isChecked());
        // Resets layout and style so later steps start from Horizontal and Circle. The Zoom pick
        // at the style row and the switch to Vertical are then real changes.
        SettingsPrefs.setDrawerLayoutMode(drawer, "Horizontal");
        android.preference.PreferenceManager.getDefaultSharedPreferences(drawer).edit().putString("pref_drawer_style", "Circle").commit();
        controller.pause().resume();

        // the grid the drawer has when none is stored yet
        assertEquals("5 x 4", drawer.portraitGridPref.getSummary());
        // The row summary reads "rows x columns". The defaults are 5 x 4, so picker 0 opens at 5;
        // setting 6 and 5 gives "6 x 5" and a stored row count of 6.
        tap(drawer, "pref_drawer_grid_portrait");
        List<NumberPicker> pickers = pickers();
        assertEquals(5, pickers.get(0).getValue());
        pickers.get(0).setValue(6);
        pickers.get(1).setValue(5);
        ok();
        assertEquals("6 x 5", drawer.portraitGridPref.getSummary());
        assertEquals(6, SettingsPrefs.getInt(drawer, "pref_drawer_grid_row_sizepref_default_size"));

        tap(drawer, "pref_drawer_bg_opacity");
        // Worked example: progress 204 of 255 is 0.8, hence the summary "80%". The stored
        // transparency is the remainder, 255 − 204 = 51.
        find(dialog().getWindow().getDecorView(), SeekBar.class).get(0).setProgress(204);
        ok();
        assertEquals("80%", drawer.opacityPref.getSummary());
        assertEquals(51, SettingsPrefs.getDrawerBgTransparency(drawer));

        tap(drawer, "pref_drawer_style");
        ListView rows = ((f) dialog()).f();
        // Row 0 of the style dialog is Zoom; the idle runs the posted handling of the pick.
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zoom", SettingsPrefs.getDrawerStyle(drawer));
        // Picking the style also leaves the theme at "dark", with a black swatch and white labels.
        assertEquals("dark", drawer.themePref.getSelectedValue());
        // the colour row shows the colour the theme set
        assertEquals(0xff000000, swatch(drawer));
        // 0xffffffff is white, the label colour paired with the black background.
        assertEquals(0xffffffff, SettingsPrefs.getDrawerLabelColor(drawer));
        // The theme picked on its own sets the colours too.
        tap(drawer, "pref_drawer_theme");
        ((f) dialog()).f().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Theme row 1 brings black labels, the opposite of the dark theme's white.
        assertEquals(0xff000000, SettingsPrefs.getDrawerLabelColor(drawer));
        // the black background box brings the dark theme's white labels
        for (int c : new int[]{-1, 0xff000000, -1}) { // on, off (light), on
            tap(drawer, "pref_drawer_black_background");
            assertEquals(c, SettingsPrefs.getDrawerLabelColor(drawer));
        }

        ListPreference layout = (ListPreference) drawer.findPreference("pref_drawer_slide_orientation");
        // Calls the row's listener directly instead of going through its dialog. Returning true
        // means the change is accepted, and the Vertical layout disables the horizontal-only
        // preference.
        assertTrue(layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "Vertical"));
        assertFalse(drawer.horizontalOnlyPref.isEnabled());
        assertEquals(drawer.getString(R.string.view_mode_vertical), layout.getSummary());

        tap(drawer, "pref_drawer_icon_label");
        Intent iconAndLabel = shadowOf(drawer).getNextStartedActivity();
        // The icon-and-label screen is told by this extra that it edits the drawer and not the
        // desktop.
        assertEquals("isDrawer", iconAndLabel.getStringExtra("isDesktopOrDrawer"));
        // its icon size is the drawer's
        phone.installApps("Mail", "Maps", "Music", "Notes");
        IconAndLabelSet set = buildActivity(IconAndLabelSet.class, iconAndLabel).setup().get();
        // its preview's white labels on the drawer's black, not on a light grey
        assertEquals(SettingsPrefs.getDrawerBackgroundColor(set), ((ColorDrawable) set.findViewById(R.id.bottom_icon).getBackground()).getColor());
        ((SeekBar) set.findViewById(R.id.seek_icon_scale_size)).setProgress(30);
        // The slider's progress 30 is stored as a drawer icon scale of 0.5. It is read through the
        // drawer screen's context, which shares the same stored settings.
        assertEquals(0.5f, SettingsPrefs.getDrawerIconScale(drawer), 0.001f);
        // and its label size and colour
        ((SeekBar) set.findViewById(R.id.seek_text_scale_size)).setProgress(120);
        // After set.a is called with this green, the drawer's stored label colour is that green.
        set.a(0xff00ff00);
        // Text slider progress 120 reads back as a scale of 1.2.
        assertEquals(1.2f, SettingsPrefs.getDrawerTextScale(drawer), 0.001f);
        assertEquals(0xff00ff00, SettingsPrefs.getDrawerLabelColor(drawer));
    }

    @Test
    public void theDrawersOpacityShowsInItsBackground() {
        phone.installMail();
        // Worked example: a stored transparency of 128 leaves an alpha of 255 − 128 = 127 on the
        // container's background.
        SettingsPrefs.setDrawerBgTransparency(phone.app, 128);
        Launcher launcher = phone.startLauncher();
        showApps(launcher);
        assertEquals(127, android.graphics.Color.alpha(((ColorDrawable) launcher.allAppsContainer.getBackground()).getColor()));
        // custom colours: the container draws none under theirs
        SettingsPrefs.setDrawerColorType(phone.app, "Custom");
        // The launcher is recreated so it starts over with the Custom colour type; the container
        // then has no background of its own.
        launcher = phone.controller.recreate().get();
        assertNull(launcher.allAppsContainer.getBackground());
    }

    @Test
    public void theAZBarTurnedOffInTheDrawersSettingsIsGoneFromTheDrawer() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        showApps(launcher);
        // With the setting untouched, the A–Z ruler shows.
        assertEquals(android.view.View.VISIBLE, launcher.allAppsContainer.getRuler().getVisibility());
        launcher.onBackPressed();
        // The launcher is paused while the preference screen is in front, as it would be on a
        // device.
        phone.controller.pause();
        DrawerPrefActivity drawer = buildActivity(DrawerPrefActivity.class).setup().get();
        // The box starts checked, so this tap turns the ruler off.
        tap(drawer, "pref_drawer_enable_quick_A_Z_bar");
        // Resuming and idling lets the launcher apply the changed setting before the drawer opens
        // again.
        phone.controller.resume();
        phone.idle();

        launcher = phone.controller.get();
        showApps(launcher);
        assertEquals(android.view.View.GONE, launcher.allAppsContainer.getRuler().getVisibility());
    }

    @Test
    public void aGridChosenFromTheDrawersMenuIsTheDrawersOnReturn() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        showApps(launcher);
        // Menu id 308 is the drawer menu's Settings row; it starts the drawer preference screen,
        // whose intent is taken next.
        launcher.allAppsContainer.onItemSelected(new SpinnerItem(308, "", null));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        phone.controller.pause();
        DrawerPrefActivity drawer = buildActivity(DrawerPrefActivity.class, intent).setup().get();
        // the landscape grid is the portrait one until one is chosen
        assertEquals("5 x 4", drawer.landscapeGridPref.getSummary());

        tap(drawer, "pref_drawer_grid_portrait");
        List<NumberPicker> pickers = pickers();
        // Portrait is set to 3 rows and 2 columns, and landscape to 2 rows and 6 columns.
        pickers.get(0).setValue(3);
        pickers.get(1).setValue(2);
        ok();
        tap(drawer, "pref_drawer_grid_landscape");
        pickers = pickers();
        pickers.get(0).setValue(2);
        pickers.get(1).setValue(6);
        ok();
        phone.controller.resume();
        phone.idle();

        launcher = phone.controller.get();
        showApps(launcher);
        // countX is the column count, so the portrait drawer's first page has 2 columns.
        assertEquals(2, ((CellLayout) launcher.appsCustomizeContent.getPageAt(0)).getCountX());
        // Adding the land qualifier and recreating the launcher rebuilds it in landscape, where
        // the landscape grid's 6 columns apply.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        launcher = phone.controller.recreate().get();
        phone.idle();
        showApps(launcher);
        assertEquals(6, ((CellLayout) launcher.appsCustomizeContent.getPageAt(0)).getCountX());
    }

    @Test
    public void aLandscapeGridNotChosenYetShowsThePortraitGridJustChosen() {
        // The screen is built with a plain intent, with no launcher or stored grid in play.
        DrawerPrefActivity drawer = buildActivity(DrawerPrefActivity.class).setup().get();
        tap(drawer, "pref_drawer_grid_portrait");
        List<NumberPicker> pickers = pickers();
        pickers.get(0).setValue(6);
        pickers.get(1).setValue(5);
        ok();

        // the turned drawer takes it, and so do the landscape row and its pickers
        assertEquals(5, SettingsPrefs.getDrawerLandscapeColumns(drawer));
        // The landscape row takes the portrait 6 x 5 just chosen as its own summary.
        assertEquals("6 x 5", drawer.landscapeGridPref.getSummary());
        tap(drawer, "pref_drawer_grid_landscape");
        // Picker 0 of the landscape dialog opens at the 6 rows of that portrait grid.
        assertEquals(6, pickers().get(0).getValue());
    }

    private static void showApps(Launcher launcher) {
        // Shows the Applications content of the drawer, with the two flags as the tests' other
        // drawer openings pass them.
        launcher.showAllApps(false, ContentType.Applications, true);
    }
}
