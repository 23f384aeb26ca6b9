/*
 * Robolectric tests that drive the launcher's settings screen the way a user would and then check
 * what the launcher does with each choice. Most tests start the launcher from the shared fixture
 * and open the settings through its menu. They tap preference entries and answer the dialogs, then
 * resume the launcher so it reads the settings again and its layout can be measured. The helpers
 * run every tap through the preference's own listeners and then drain the main looper, so posted
 * work has finished before anything is asserted. A few tests write values straight through
 * SettingsPrefs and raise the settings-changed flag by hand.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.afollestad.materialdialogs.f;
import com.galtanix.model.ChargingPrefs;
import com.rallalia.launcher.marshmallow.kidzone.KidZoneService;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.HomeReset;
import com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity;
import com.rallalia.launcher.marshmallow.launcher.update.CheckUpdateActivity;
import com.rallalia.launcher.marshmallow.launcher.util.HelpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingTest {
    /**
     * The fixture is an instance field under a rule, so each test gets a new one. It holds the
     * application, the launcher's ActivityController and the helpers that install apps and pump
     * its looper.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /** The launcher menu's "Launcher settings", as the user opens it from the home screen. */
    private LauncherSetting openSettings(Launcher launcher) {
        // Position 1 of the menu's item list is taken as the settings entry. The activity is built
        // from the intent the launcher really started, so any extras it adds, such as the
        // workspace height checked later, reach the settings screen. Pausing the launcher's
        // controller here lets backToLauncher resume it, which makes it go through its resume path
        // as it would on a phone.
        launcher.showLauncherMenu();
        ListView items = launcher.optionsDialog.f();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        phone.controller.pause();
        return buildActivity(LauncherSetting.class, intent).setup().get();
    }

    /**
     * Builds the settings screen on its own, with no launcher and no starting intent, for tests
     * that need only the screen.
     */
    private static ActivityController<LauncherSetting> startSettings() {
        return buildActivity(LauncherSetting.class).setup();
    }

    /**
     * Calls the preference's click listener directly instead of tapping a list row. A key with no
     * preference or no click listener fails with a NullPointerException. The looper is drained so
     * dialogs or activities the listener posts exist before the caller looks for them.
     */
    public static void click(PreferenceActivity settings, String key) {
        Preference pref = settings.findPreference(key);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        idle();
    }

    /**
     * Returns Robolectric's most recently shown AlertDialog. The caller has to have opened one
     * first.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses the positive button of the latest dialog, then drains the looper so the button's
     * handler has run before the test checks the stored settings.
     */
    public static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first and root first, so the views come back in tree order and get(0) is the first
     * match in the layout. When nothing matches, the list is empty and a caller's get(0) throws
     * IndexOutOfBoundsException.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The launcher comes back to the front: it reads the settings again. */
    private Launcher backToLauncher() {
        // The fixture's own idle runs after resume so that any reload the launcher posts has
        // finished before its views are read.
        phone.controller.resume();
        phone.idle();
        return phone.controller.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which Robolectric otherwise leaves pending in
        // paused looper mode.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void gridAndIconSizeChosenInSettingsAreTheLaunchersOnReturn() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        // The icon size is kept from before the change so the scaled size can be compared with it
        // afterwards.
        int iconSize = launcher.grid.iconSizePx;
        LauncherSetting settings = openSettings(launcher);
        // The settings screen receives the launcher's workspace height through the opening intent,
        // so both have to match.
        assertEquals(launcher.workspace.getHeight(), settings.workspaceHeight);

        click(settings, "pref_screen_grid");
        click(settings, "pref_desktop_grid");
        List<NumberPicker> pickers = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        // The first picker is rows and the second is columns. With 6 and 5 the summary reads "6 x
        // 5", and the page then has 5 cells across and 6 down.
        pickers.get(0).setValue(6);
        pickers.get(1).setValue(5);
        ok();
        click(settings, "pref_icon_scale");
        // A seek bar progress of 30 is expected to show as "80%" and to bring icons down to 0.8 of
        // their starting size, within one pixel.
        find(dialog().getWindow().getDecorView(), SeekBar.class).get(0).setProgress(30);
        ok();

        assertEquals("6 x 5", settings.desktopGridPreference.getSummary());
        assertEquals("80%", settings.iconScalePreference.getSummary());
        launcher = backToLauncher();
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        assertEquals(5, page.getCountX());
        assertEquals(6, page.getCountY());
        assertEquals(iconSize * 0.8f, launcher.grid.iconSizePx, 1f);
        // The installed app is still the first label on the page after the grid changed.
        assertEquals("Mail", HomeScreenFixture.labels(page).get(0));
    }

    /** A list setting of the settings screen set as a tap on its entry sets it. */
    private static void choose(LauncherSetting settings, String key, String value) {
        // Follows the order Android itself uses for a list row: the click listener runs first,
        // then the change listener. The value is written only if there is no change listener or
        // the listener accepts it, as a refused change leaves the old value.
        android.preference.ListPreference list = (android.preference.ListPreference) settings.findPreference(key);
        list.getOnPreferenceClickListener().onPreferenceClick(list);
        Preference.OnPreferenceChangeListener listener = list.getOnPreferenceChangeListener();
        if (listener == null || listener.onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    private static void tick(LauncherSetting settings, String key) {
        // Runs the click listener and then flips the box with setChecked. Unlike a real tap, that
        // does not consult the change listener, so only tests that want the raw flip use it.
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
        box.getOnPreferenceClickListener().onPreferenceClick(box);
        box.setChecked(!box.isChecked());
    }

    @Test
    public void theDesktopMarginsChosenInSettingsAreTheDesktopsOnReturn() {
        Launcher launcher = phone.startLauncher();
        // The side padding before any change is the unit for the margins expected later.
        int side = launcher.workspace.getPaddingLeft();
        assertTrue(launcher.workspace.getPaddingTop() > 0);
        LauncherSetting settings = openSettings(launcher);
        click(settings, "pref_screen_grid");
        // Horizontal level "2" is expected to make the side padding four times its starting value.
        // Vertical level "0" removes the top padding, which was checked to be above zero first.
        choose(settings, "pref_horizontal_padding", "2");
        choose(settings, "pref_vertical_padding", "0");

        launcher = backToLauncher();
        assertEquals(4 * side, launcher.workspace.getPaddingLeft());
        assertEquals(4 * side, launcher.workspace.getPaddingRight());
        assertEquals(0, launcher.workspace.getPaddingTop());
    }

    @Test
    public void theDockHeightChosenInSettingsIsTheDocksOnReturn() {
        Launcher launcher = phone.startLauncher();
        // The dock's layout height is read from its layout params before the change, for
        // comparison after.
        int height = launcher.findViewById(R.id.hotseat).getLayoutParams().height;
        LauncherSetting settings = openSettings(launcher);
        click(settings, "pref_screen_home");
        // Level "3" only has to give a taller dock than the starting one; the exact height is not
        // checked.
        choose(settings, "pref_hotseat_padding_level", "3");

        launcher = backToLauncher();
        assertTrue(launcher.findViewById(R.id.hotseat).getLayoutParams().height > height);
    }

    @Test
    public void theDockTurnedOffInSettingsLeavesItsPlaceToTheDesktopOnReturn() {
        Launcher launcher = phone.startLauncher();
        int bottom = launcher.workspace.getPaddingBottom();
        LauncherSetting settings = openSettings(launcher);
        click(settings, "pref_screen_home");
        // Ticking the dock's box turns it off. The desktop's bottom padding must then shrink,
        // because the space the dock held goes to the desktop.
        tick(settings, "pref_hotseat_enabled");

        launcher = backToLauncher();
        assertEquals(View.GONE, launcher.hotseat.getVisibility());
        assertTrue(launcher.workspace.getPaddingBottom() < bottom);
    }

    @Test
    public void aSeeThroughStatusBarPullsTheDesktopUpUnderIt() {
        Launcher launcher = phone.startLauncher();
        int top = launcher.workspace.getPaddingTop();
        LauncherSetting settings = openSettings(launcher);
        click(settings, "pref_screen_display");
        // With a see-through status bar, the top padding is expected to drop by exactly the status
        // bar height as LauncherActions reports it.
        tick(settings, "pref_translucent_status_bar");

        launcher = backToLauncher();
        assertEquals(top - com.rallalia.launcher.marshmallow.launcher.util.LauncherActions.getStatusBarHeight(launcher),
                launcher.workspace.getPaddingTop());
    }

    @Test
    public void keepingTheIconsBelowASeeThroughStatusBarPullsTheDesktopUpOnlyByItsMargin() {
        Launcher launcher = phone.startLauncher();
        int top = launcher.workspace.getPaddingTop();
        LauncherSetting settings = openSettings(launcher);
        click(settings, "pref_screen_display");
        tick(settings, "pref_translucent_status_bar");
        // With the second box ticked as well, the top padding drops only by the grid's default
        // padding, not by the whole status bar height.
        tick(settings, "pref_status_bar_padding");

        launcher = backToLauncher();
        assertEquals(top - launcher.grid.defaultPaddingPx, launcher.workspace.getPaddingTop());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIconPackListsNamesStandOutOnItsLightDialog() throws Exception {
        // The pack is found by the intent action it is installed under, so it appears in the icon
        // pack list.
        phone.installApp("com.example.pack", "Ocean icons", "org.adw.launcher.THEMES");
        LauncherSetting settings = startSettings().get();
        FontSettingsTest.performClick(settings.iconPackPref, settings.getPreferenceScreen());
        View decor = getLatestDialog().getWindow().getDecorView();
        TextView name = (TextView) decor.findViewById(R.id.theme_item_name);
        assertEquals("Ocean icons", name.getText().toString());
        // Native graphics mode lets the dialog really be drawn into the bitmap, so the pixel under
        // the name is the dialog's real background.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int[] at = new int[2];
        name.getLocationInWindow(at);
        // One pixel in from the name's top-left corner is sampled, which is taken to be background
        // rather than glyph.
        int dialog = screen.getPixel(at[0] + 1, at[1] + 1);
        // the name against the dialog behind it, as normal text wants it (4.5:1 at least)
        double ratio = (Color.luminance(dialog) + 0.05) / (Color.luminance(name.getCurrentTextColor()) + 0.05);
        // Math.max makes the check pass whichever of the two is lighter. For example, black on
        // white gives (1 + 0.05) / (0 + 0.05) = 21, and its inverse is also accepted.
        assertTrue("contrast " + ratio, Math.max(ratio, 1 / ratio) >= 4.5);
    }

    @Test
    public void theIconPackListShowsAPacksAdaptiveIcon() throws Exception {
        phone.installApp("com.example.pack", "Ocean icons", "org.adw.launcher.THEMES");
        // a pack made for Android 8 on: its icon is an adaptive one, no picture
        phone.packages().setApplicationIcon("com.example.pack", new android.graphics.drawable.AdaptiveIconDrawable(
                new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        LauncherSetting settings = startSettings().get();
        FontSettingsTest.performClick(settings.iconPackPref, settings.getPreferenceScreen());
        View decor = getLatestDialog().getWindow().getDecorView();
        assertTrue(((ImageView) decor.findViewById(R.id.theme_item_img)).getDrawable() instanceof android.graphics.drawable.AdaptiveIconDrawable);
    }

    @Test
    public void aGridSizeTypedIntoThePickerIsTheOneOkStores() {
        LauncherSetting settings = openSettings(phone.startLauncher());
        click(settings, "pref_screen_grid");
        click(settings, "pref_desktop_grid");
        NumberPicker rows = find(dialog().getWindow().getDecorView(), NumberPicker.class).get(0);
        // the number tapped opens the keyboard on it; 7 typed, then OK at once
        rows.performClick();
        android.widget.EditText typed = find(rows, android.widget.EditText.class).get(0);
        typed.setText("7");
        // OK is pressed while the typed text is still being edited. The stored rows have to be 7,
        // so the typed value is committed before the dialog saves.
        ok();

        assertEquals(7, SettingsPrefs.getWorkspaceRows(settings));
    }

    @Test
    public void theFolderGridChosenInSettingsIsWhereTheFoldersReadIt() {
        LauncherSetting settings = openSettings(phone.startLauncher());
        click(settings, "pref_screen_folders");
        click(settings, "pref_folder_grid");
        List<NumberPicker> pickers = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        // Here too the first picker is rows and the second is columns: 3 and 8 show as "3 x 8" and
        // are stored as rows 3 and columns 8.
        pickers.get(0).setValue(3);
        pickers.get(1).setValue(8);
        ok();

        assertEquals("3 x 8", settings.folderGridPreference.getSummary());
        assertEquals(3, SettingsPrefs.getFolderRows(settings));
        assertEquals(8, SettingsPrefs.getFolderColumns(settings));
    }

    @Test
    public void aSmallerGridMovesTheIconsOutsideItToFreeCells() {
        phone.installNumberedApps(10, 28);
        Launcher launcher = phone.startLauncher();
        // a widget on the last row of the second page
        AppWidgetItem clock = new AppWidgetItem(8093, 5);
        clock.spanX = 2;
        clock.spanY = 1;
        LauncherModel.addItemToDatabase(launcher, clock, ItemInfo.CONTAINER_DESKTOP, launcher.workspace.screenOrder.get(1), 0, 3);
        LauncherSetting settings = openSettings(launcher);
        // The rows are written straight to SettingsPrefs rather than through the dialog, so the
        // changed flag is raised by hand to make the launcher apply them when it resumes.
        SettingsPrefs.setWorkspaceRows(settings, 3);
        LauncherSetting.setSettingsChanged(true);

        launcher = backToLauncher();
        // After shrinking to 3 rows, 19 item views are expected across still only 2 pages, so the
        // moved items fit into free cells of the existing pages.
        assertEquals(19, launcher.getItemViews().size());
        assertEquals(2, launcher.workspace.getPageCount());
    }

    @Test
    public void iconsASmallerGridLeavesNoRoomForGoToANewPage() {
        phone.installNumberedApps(10, 28);
        Launcher launcher = phone.startLauncher();
        // Two rows leave less room. The test expects 18 labels on the desktop, and the items that
        // no longer fit go to a new page.
        SettingsPrefs.setWorkspaceRows(openSettings(launcher), 2);
        LauncherSetting.setSettingsChanged(true);

        launcher = backToLauncher();
        assertEquals(18, HomeScreenFixture.desktopLabels(launcher).size());
    }

    @Test
    public void defaultHomeResetAndExitActions() {
        Launcher launcher = phone.startLauncher();
        LauncherSetting settings = openSettings(launcher);

        // With this launcher's own home off, the home intent resolves only while HomeReset is on.
        ComponentName main = new ComponentName(settings, Launcher.class);
        // The launcher's own activity is disabled and Robolectric is told to check that started
        // activities resolve. Together they make the home intent resolve only while HomeReset is
        // enabled, so a flow that forgets to enable it fails on startActivity.
        settings.getPackageManager().setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        shadowOf(settings.getApplication()).checkActivities(true);
        click(settings, "pref_set_default_launcher");
        ok();
        // The check is turned off and the component restored before anything else, so later starts
        // in this test are not affected.
        shadowOf(settings.getApplication()).checkActivities(false);
        settings.getPackageManager().setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Once the flow is over, HomeReset is expected back in its default enabled state.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, settings.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(settings, HomeReset.class)));
        // The package-changed broadcast must not recreate the launcher: the controller still holds
        // the same instance.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, settings.getPackageName()); // as a phone tells of it
        assertTrue(launcher == phone.controller.get());

        // The starting rows are kept to prove that reset brings them back. The values set in the
        // following steps cover both kinds: settings that reset must clear, and stored data it
        // must keep.
        int firstRows = SettingsPrefs.getWorkspaceRows(settings);
        SettingsPrefs.setWorkspaceRows(settings, 7);
        SettingsPrefs.setLockPattern(settings, "1235");
        CheckBoxPreference charging = (CheckBoxPreference) settings.findPreference("pref_charging_screen");
        // Turning the charging screen off here lets the reset be seen turning it back on.
        charging.getOnPreferenceChangeListener().onPreferenceChange(charging, false);
        DevicePolicyManager dpm = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(settings, DeviceAdminHomeButtonReceiver.class);
        // An active device admin lets the reset be seen removing it.
        shadowOf(dpm).setActiveAdmin(admin);
        SettingsPrefs.setKidzoneAppsString(settings, "com.example.paint;");
        SettingsPrefs.putInt(settings, "extra_picks_version", 4);
        SettingsPrefs.putString(settings, "key_weather_data_sign", "F");
        SettingsPrefs.setFavoriteApps(settings, "com.example.maps;");
        // A running KidZoneService is set up before the reset and destroyed after the kid zone
        // check.
        KidZoneService kidZone = Robolectric.setupService(KidZoneService.class);
        click(settings, "pref_screen_advanced");
        click(settings, "pref_reset_settings");
        ok();
        assertFalse(dpm.isAdminActive(admin)); // both screen-off options are off again
        assertTrue(Launcher.interceptLaunch(settings, new ComponentName("com.example.paint", "P"))); // kid zone list emptied
        kidZone.onDestroy();
        assertEquals(firstRows, SettingsPrefs.getWorkspaceRows(settings));
        // the charging screen is on again: a plug-in shows it
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The charging state is sent as a sticky battery broadcast, with level 40 and status
        // charging, before the power-connected broadcast. Code that reads the battery state on
        // plug-in can then find it.
        settings.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_CHARGING));
        settings.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        // The started lock screen activity is looked up on the application, not on the settings
        // activity.
        assertEquals("com.galtanix.lock.LockScreenActivity", shadowOf(settings.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SettingsPrefs.isShowTerms(settings));
        assertFalse(SettingsPrefs.canUnlockHomeButtonScreenOff(settings)); // still a new install
        // the lock pattern is no setting: what it guards stays guarded
        assertEquals("1235", SettingsPrefs.getLockPattern(settings));
        // nor what was fetched: the picks seen are not new again, stored °F stays °F
        assertEquals(4, SettingsPrefs.getInt(settings, "extra_picks_version"));
        assertEquals("F", SettingsPrefs.getString(settings, "key_weather_data_sign"));
        assertEquals("com.example.maps;", SettingsPrefs.getFavoriteApps(settings)); // picked in the sliding menu, not a setting

        click(settings, "pref_kill_background");
        // Robolectric's ShadowProcess records the kill of this test process's own pid instead of
        // ending the run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        click(settings, "pref_exit");
        assertTrue(settings.isFinishing());
        // The launcher is resumed after exit was chosen. It must then finish itself and clear the
        // exit flag it was asked to act on.
        phone.controller.resume();
        assertTrue(launcher.isFinishing());
        assertFalse(SettingsPrefs.isExitFlag(launcher));
    }

    @Test
    public void theHomeButtonScreenOffIsTickedOnlyWithDeviceAdminAndKeepsItForTheDoubleTap() {
        // The option is unlocked and the desktop double-tap screen-off is turned on first, so the
        // two settings meet as exclusive choices.
        SettingsPrefs.unlockHomeButtonScreenOff(phone.app);
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit()
                .putBoolean("pref_guesture_desktop_double_tap_to_turn_off_screen", true).commit();
        LauncherSetting settings = startSettings().get();
        // The test runs once with a canceled result and once with OK. The home button option is
        // checked beforehand, tapped, and then fed the result of the activity it started for
        // result; it stays checked only when the result is OK.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            settings.firstExclusivePref.setChecked(true);
            click(settings, "pref_guesture_home_button_to_turn_off_screen");
            shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, result, null);
            assertEquals(result == Activity.RESULT_OK, settings.firstExclusivePref.isChecked());
        }
        DevicePolicyManager dpm = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(settings, DeviceAdminHomeButtonReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        // With the admin already active, a tap on the unchecked option has to leave the admin
        // active.
        settings.firstExclusivePref.setChecked(false);
        click(settings, "pref_guesture_home_button_to_turn_off_screen");
        assertTrue(dpm.isAdminActive(admin));
        // without the premium key the last of the premium gestures asks for it
        click(settings, "pref_guesture_two_fingers_rotate_cw");
        // The message of the dialog that opens has to be the premium upgrade text.
        assertEquals(settings.getString(R.string.msg_premium_upgrade), shadowOf(dialog()).getMessage());
    }

    @Test
    public void exitLauncherClosesTheRunningLauncherWithTheSettings() {
        Launcher launcher = phone.startLauncher();
        LauncherSetting settings = openSettings(launcher);
        click(settings, "pref_screen_advanced");
        // Exit is reached through the advanced sub-screen, and both activities must be finishing.
        click(settings, "pref_exit_launcher");
        assertTrue(settings.isFinishing());
        assertTrue(launcher.isFinishing());
        // it was the default home: Home asks for one again
        assertTrue(shadowOf(settings).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theGoHomeEntryBringsTheLauncherBack() {
        LauncherSetting settings = openSettings(phone.startLauncher());
        click(settings, "pref_go_home");
        // The started activity is matched by class name only.
        assertEquals(Launcher.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpEntriesOpenTheirPagesAndFeedbackAMail() {
        LauncherSetting settings = startSettings().get();

        click(settings, "pref_default_home_help");
        // Default-home help first shows a message dialog. Its OK starts the help page, whose
        // intent carries the page number in the "switch_webview_select" extra.
        assertEquals(settings.getString(R.string.help_default_home_message), shadowOf(dialog()).getMessage());
        ok();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(204, page.getIntExtra("switch_webview_select", 0));
        // The help activity is built from that same intent, so it must pick the matching title and
        // stay open.
        HelpActivity help = buildActivity(HelpActivity.class, page).setup().get();
        assertEquals(settings.getString(R.string.help_default_home_title), help.getTitle());
        assertFalse(help.isFinishing());

        click(settings, "pref_privacy");
        assertEquals(206, shadowOf(settings).getNextStartedActivity().getIntExtra("switch_webview_select", 0));

        // Feedback starts a mail intent whose body includes the system info block and whose
        // subject ends with the app's version in brackets.
        click(settings, "pref_feedback");
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("mailto:support@devteam.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("--- System Info ---"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(1.0)"));
    }

    @Test
    public void chargingScreenIconPackPreviewAndUnreadCountPlugin() throws Exception {
        ActivityController<LauncherSetting> controller = startSettings();
        LauncherSetting settings = controller.get();

        CheckBoxPreference charging = (CheckBoxPreference) settings.findPreference("pref_charging_screen");
        // The charging screen box starts checked on a new install.
        assertTrue(charging.isChecked());
        // Turned off on the charging screen itself while the settings were behind it.
        controller.pause();
        ChargingPrefs.setLockEnabled(settings, false);
        controller.resume();
        assertFalse(charging.isChecked());
        ChargingPrefs.setLockEnabled(settings, true);
        // The change listener accepts turning it off and writes the value through ChargingPrefs,
        // where it can be read back as off.
        assertTrue(charging.getOnPreferenceChangeListener().onPreferenceChange(charging, false));
        assertFalse(ChargingPrefs.isLockEnabled(settings));

        View row = settings.iconPackPref.getView(null, settings.getListView());
        ViewGroup widget = (ViewGroup) row.findViewById(android.R.id.widget_frame);
        // The icon pack row's widget frame holds an ImageView, created from the app_logo drawable
        // while no pack is picked.
        assertEquals(R.drawable.app_logo, shadowOf(((ImageView) widget.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // A tap lists the installed icon packs, a pack of two formats once; the one picked is applied.
        phone.installApp("com.example.pack", "Ocean icons", "org.adw.launcher.THEMES", "com.gau.go.launcherex.theme");
        FontSettingsTest.performClick(settings.iconPackPref, settings.getPreferenceScreen());
        assertEquals(1, ((f) getLatestDialog()).f().getAdapter().getCount());
        ((f) getLatestDialog()).f().performItemClick(null, 0, 0);
        assertEquals("com.example.pack", SettingsPrefs.getCurrentTheme(settings));
        assertEquals("com.example.pack", shadowOf(settings.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.rallalia.launcher.marshmallow.ACTION_APPLY_THEME".equals(i.getAction()))
                .findFirst().get().getStringExtra("EXTRA_THEME_PKG"));

        CheckBoxPreference unread = (CheckBoxPreference) settings.findPreference("pref_unread_count_plugin");
        // The change listener refuses the change, so the box stays unticked. The dialog it shows
        // sends the user to the plugin's store page on OK.
        assertFalse(unread.getOnPreferenceChangeListener().onPreferenceChange(unread, true));
        ok();
        assertEquals("https://play.google.com/store/apps/details?id=com.kk.notifier",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckThemeStoreAndShareEntries() {
        LauncherSetting settings = startSettings().get();

        click(settings, "pref_check_update");
        assertEquals(CheckUpdateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, "pref_theme_store");
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(LOStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        // The theme store is opened with no tab extra.
        assertFalse(store.hasExtra("EXTRA_TAB_STRING"));

        click(settings, "pref_share");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The share chooser carries FLAG_ACTIVITY_NEW_TASK. The SEND intent wrapped inside it
        // holds the share text.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Marshmallow Launcher: https://play.google.com/store/apps/details?id=com.rallalia.launcher.marshmallow",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationToolbarAndAccessibilityServiceSwitches() {
        ActivityController<LauncherSetting> controller = startSettings();
        LauncherSetting settings = controller.get();

        CheckBoxPreference toolbar = (CheckBoxPreference) settings.findPreference("pref_notification_toolbar");
        // Turning the toolbar on starts LauncherService. The started intent is replayed into a
        // real service build so its start command posts the notification, of which exactly one
        // must exist.
        assertTrue(toolbar.getOnPreferenceChangeListener().onPreferenceChange(toolbar, true));
        Robolectric.buildService(LauncherService.class, shadowOf(settings).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(1, shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        CheckBoxPreference access = settings.notificationAccessPref;
        access.setChecked(true);
        // The box is checked and then tapped. The tap unchecks it until the system confirms, and
        // the dialog's OK opens accessibility settings for a result with request code 2001.
        click(settings, "pref_notification_access");
        assertFalse(access.isChecked());
        ok();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, request.intent.getAction());
        assertEquals(2001, request.requestCode);
        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list. This launcher's service sits
        // second and is written in the short ".class" form, so the check has to handle both the
        // list and the short form.
        Settings.Secure.putString(settings.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example.reader/.Reader:com.rallalia.launcher.marshmallow/.accessibility.NotificationAccessibilityService");
        // Back from the system screen with the service on (listed in its short form), the box shows it.
        controller.pause().resume();
        assertTrue(access.isChecked());
        click(settings, "pref_notification_access");
        assertTrue(access.isChecked());
    }

    @Test
    public void aWidgetTooWideForANarrowerGridComesBackBesideAnIconPutInItsRow() {
        // The terms flag is cleared before the launcher starts.
        SettingsPrefs.setShowTerms(phone.app, false);
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        AppWidgetItem bar = new AppWidgetItem(8083, 5);
        // The widget is four cells wide at (0, 3) on the first page. At 3 columns it no longer
        // fits, so cell (0, 3) looks free.
        bar.spanX = 4;
        bar.spanY = 1;
        LauncherModel.addItemToDatabase(launcher, bar, ItemInfo.CONTAINER_DESKTOP, launcher.workspace.screenOrder.get(0), 0, 3);
        SettingsPrefs.setWorkspaceColumns(openSettings(launcher), 3);
        LauncherSetting.setSettingsChanged(true);
        launcher = backToLauncher();
        // the 4-wide widget no longer shows: its row looks empty and Mail goes there
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        // Mail is dragged from (0, 0) into the cell the hidden widget held.
        phone.drag(launcher, page.getChildAt(0, 0), HomeScreenFixture.cellCenter(launcher, page, 0, 3));
        SettingsPrefs.setWorkspaceColumns(openSettings(launcher), 4);
        LauncherSetting.setSettingsChanged(true);

        launcher = backToLauncher();
        page = (CellLayout) launcher.workspace.getPageAt(0);
        // Back at 4 columns, Mail still has to be at (0, 3). With Mail itself excluded, the cell
        // must not also be taken, so the widget came back somewhere else instead of on top of it.
        View mail = page.getChildAt(0, 3);
        assertEquals("Mail", String.valueOf(((ItemInfo) mail.getTag()).title));
        assertFalse(page.isOccupied(0, 3, 1, 1, mail));
    }

    /** A sub-screen opened by a tap on its row, as the user opens it. */
    private static Dialog openSubScreen(LauncherSetting settings, String key) {
        // The sub-screen's row is found by its position in the root adapter, and
        // PreferenceScreen.onItemClick is called with it as a real tap would be, so the sub-screen
        // opens as a dialog. If the key is not a row of the root, nothing is clicked.
        PreferenceScreen root = settings.getPreferenceScreen();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == settings.findPreference(key)) {
                root.onItemClick(null, null, i, 0);
            }
        }
        idle();
        // A PreferenceScreen keeps the dialog it opened, and that dialog is returned.
        return ((PreferenceScreen) settings.findPreference(key)).getDialog();
    }

    /** The up arrow at the left of a sub-screen's title bar. */
    public static void tapUp(Dialog subScreen) {
        // The first Toolbar in the dialog's window is the title bar. Its navigation icon has to be
        // set, and the first ImageButton inside the bar is then taken as the up arrow.
        Toolbar bar = find(subScreen.getWindow().getDecorView(), Toolbar.class).get(0);
        assertTrue(bar.getNavigationIcon() != null);
        find(bar, ImageButton.class).get(0).performClick();
        idle();
    }

    @Test
    public void upArrowOfASubScreenClosesIt() {
        LauncherSetting settings = startSettings().get();
        Dialog gestures = openSubScreen(settings, "pref_screen_gestures");
        // The sub-screen's title comes from its action bar.
        assertEquals("Gestures", gestures.getActionBar().getTitle());

        tapUp(gestures);
        assertFalse(gestures.isShowing());
    }

    @Test
    public void subScreenShownAgainOnTheTurnedSettingsKeepsItsUpArrow() {
        ActivityController<LauncherSetting> controller = startSettings();
        openSubScreen(controller.get(), "pref_screen_gestures");

        // After recreate, the same sub-screen is looked up on the new activity instance. Its
        // dialog must show again, with a working up arrow.
        controller.recreate();
        Dialog gestures = ((PreferenceScreen) controller.get().findPreference("pref_screen_gestures")).getDialog();
        assertTrue(gestures.isShowing());
        tapUp(gestures);
        assertFalse(gestures.isShowing());
    }
}
