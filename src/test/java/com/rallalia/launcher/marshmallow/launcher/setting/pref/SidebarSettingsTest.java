/*
 * Robolectric tests that drive the launcher's settings activity into its two sidebar preference
 * screens and check that each edit lands in SettingsPrefs or the default shared preferences, where
 * the sidebar and the settings read it back. The helper change feeds a value straight to a
 * preference's change listener and then drains the main looper. openSidebarSettings clicks the
 * sidebar row on a fresh LauncherSetting, checks which activity the recorded intent targets, and
 * builds that activity from the same intent. Within a test, every screen shares the one
 * application and its preferences, so what one screen stores shows on another after a pause and
 * resume. The premium tests grant or withhold the key through SettingScreensTest.premiumKeyBought
 * before the screens are opened.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import static com.rallalia.launcher.marshmallow.launcher.DrawerPrefActivityTest.tap;
import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.click;
import static android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest;
import com.rallalia.launcher.marshmallow.launcher.hide.ChoseNotificationAppActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;
import com.rallalia.launcher.marshmallow.sidebar.SidebarConfig;
import com.rallalia.launcher.marshmallow.slidingmenu.FlashlightContainerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The sidebar's settings screens, opened from the launcher settings. */
@RunWith(RobolectricTestRunner.class)
public class SidebarSettingsTest {
    /**
     * The one key names the swipe-left box on both screens and is also the shared-preference key
     * its stored value is read back under.
     */
    private static final String SWIPE_LEFT = "pref_enable_allow_swipe_left";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so code that checks the draw-over-other-apps permission finds it
     * granted.
     */
    @Before
    public void allowedOverOtherApps() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Calls the listener the screen installed, as a pick in the widget would, without going
     * through the widget. The preference must have a listener set. Draining the main looper
     * afterwards runs anything the listener posted before the caller asserts.
     */
    private static void change(Preference pref, Object value) {
        pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the sidebar screen the way a user does: click its row in the settings, take the intent
     * that click started, then build and set up the target activity from that intent.
     */
    private SidebarInlauncherAndEverywherePrefActivity openSidebarSettings() {
        LauncherSetting settings = openSettings();
        click(settings, "pref_sidebar_settings");
        // Takes the next start recorded on the application, so any unconsumed start from earlier
        // in the test would come back first.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SidebarInlauncherAndEverywherePrefActivity.class.getName(), intent.getComponent().getClassName());
        return buildActivity(SidebarInlauncherAndEverywherePrefActivity.class, intent).setup().get();
    }

    /**
     * Builds a new settings activity on each call and keeps no controller, so callers that need to
     * pause and resume build their own.
     */
    private static LauncherSetting openSettings() {
        return buildActivity(LauncherSetting.class).setup().get();
    }

    @Test
    public void theHandleOpacityTransparencyAndStyleAreStoredWhereTheSidebarReadsThem() {
        // This controller is kept so the settings can be paused and resumed later and show the
        // style picked on the sidebar screen; openSidebarSettings builds a second settings
        // activity for its click.
        ActivityController<LauncherSetting> settings = buildActivity(LauncherSetting.class).setup();
        SidebarInlauncherAndEverywherePrefActivity screen = openSidebarSettings();
        // 80 is the slider's position before anything is stored.
        assertEquals(80, screen.handleOpacityPref.getProgress());

        // The listener takes the value as a string; "35" is stored as the number 35.
        change(screen.handleOpacityPref, "35");
        assertEquals(35, SettingsPrefs.getDragHandleOpacity(app));
        // The box is ticked before the click helper runs its row; the checks that follow expect
        // the transparent state, with 0 both stored and on the slider.
        screen.handleTransparentPref.setChecked(true);
        click(screen, "pref_drag_handle_transparent");
        assertEquals(0, SettingsPrefs.getDragHandleOpacity(app));
        assertEquals(0, screen.handleOpacityPref.getProgress());
        // Moving the slider off zero clears the transparent box again, so the two never disagree.
        change(screen.handleOpacityPref, "60");
        assertFalse(screen.handleTransparentPref.isChecked());

        // The listener runs before the list stores the value, so setValue afterwards makes the
        // list's own value match what was picked.
        change(screen.findPreference("pref_sidebar_style"), "not full screen");
        ((IconListPreference) screen.findPreference("pref_sidebar_style")).setValue("not full screen");
        // The not-full-screen style sets the panel colour to the status bar background colour
        // resource.
        assertEquals(app.getResources().getColor(R.color.status_bar_background_color), SettingsPrefs.getSidebarPanelColor(app));
        // the settings' own style list shows it when they come back
        settings.pause().resume();
        // After the resume the settings' own style list shows the value stored by the sidebar
        // screen's list.
        assertEquals("not full screen", ((android.preference.ListPreference) settings.get().findPreference("pref_sidebar_style")).getValue());

        // The handle editor is a dialog held by the screen, shown by a click on the adjust row.
        click(screen, "adjust_handle");
        assertTrue(screen.handleDialog.isShown());
    }

    @Test
    public void fullScreenPickedAgainGivesThePanelTheColourItHadOnAFreshInstall() {
        SidebarInlauncherAndEverywherePrefActivity screen = openSidebarSettings();
        int fresh = SettingsPrefs.getSidebarPanelColor(app);
        // Order matters: full screen is picked last, so the final colour is the one full screen
        // sets.
        for (String style : new String[]{"not full screen", "full screen"}) {
            change(screen.findPreference("pref_sidebar_style"), style);
            ((IconListPreference) screen.findPreference("pref_sidebar_style")).setValue(style);
        }
        assertEquals(fresh, SettingsPrefs.getSidebarPanelColor(app));
    }

    @Test
    public void aFlashlightRowButtonOpensTheAppPickedForIt() {
        ComponentName camera = new ComponentName("com.example.lens", "com.example.lens.Main");
        new HomeScreenFixture().addLauncherActivity(camera, "Lens");
        ActivityController<LauncherSetting> controller = buildActivity(LauncherSetting.class).setup();
        LauncherSetting settings = controller.get();

        click(settings, "pref_sidebar_camera");
        Intent first = shadowOf(app).getNextStartedActivity();
        ListView apps = appList(first);
        // Stays -1 if no row is labelled Lens; a later matching row overwrites an earlier one.
        int row = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if ("Lens".equals(String.valueOf(apps.getAdapter().getItem(i)))) {
                row = i;
            }
        }
        // No view is passed; the position and the id are both the found row. The pick is stored as
        // "package;class".
        apps.performItemClick(null, row, row);
        assertEquals("com.example.lens;com.example.lens.Main", SettingsPrefs.getSidebarCameraApp(app));
        // opened again from the recents list, with its first intent: the pick just made is ticked
        assertEquals(row, appList(first).getCheckedItemPosition());

        // Pausing and resuming makes the settings refresh the row summaries from the stored picks.
        controller.pause().resume();
        assertEquals("Lens", String.valueOf(settings.findPreference("pref_sidebar_camera").getSummary()));
        // each other row keeps its own pick
        for (String key : new String[]{"pref_sidebar_phone", "pref_sidebar_clock", "pref_sidebar_calculator", "pref_sidebar_flashlight"}) {
            click(settings, key);
            appList(shadowOf(app).getNextStartedActivity()).performItemClick(null, row, row);
            controller.pause().resume();
            assertEquals("Lens", String.valueOf(settings.findPreference(key).getSummary()));
        }
        // The button strip is built directly with no attribute set; a click on tab_camera starts
        // the component stored for the camera row.
        FlashlightContainerView buttons = new FlashlightContainerView(app, null);
        buttons.findViewById(R.id.tab_camera).performClick();
        assertEquals(camera, shadowOf(app).getNextStartedActivity().getComponent());
        // a long press on the button opens the picker for that button
        buttons.findViewById(R.id.tab_camera).performLongClick();
        // The long press starts the picker, and its extra names the preference key the pick will
        // be stored under.
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals("pref_sidebar_camera", picker.getStringExtra("extra_pref_key"));
        // a picker of another button left in its task is made again for this one (the rule, which the host does not run)
        assertTrue((picker.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // uninstalled since: the summary and the button go back to the default camera
        shadowOf(app.getPackageManager()).deletePackage("com.example.lens");
        // On resume the camera row no longer finds the Lens package, so its summary falls back to
        // the default item text.
        controller.pause().resume();
        assertEquals(app.getString(R.string.pref_sidebar_item_default), String.valueOf(settings.findPreference("pref_sidebar_camera").getSummary()));
        buttons.findViewById(R.id.tab_camera).performClick();
        // With no usable pick stored, the camera button starts the still-image camera action
        // instead of a component.
        assertEquals(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Builds a new picker activity from the given intent on each call, which is how the picker is
     * reopened after a pick. The list is expected to be the first child of the activity's content
     * root.
     */
    private static ListView appList(Intent picker) {
        return (ListView) ((ViewGroup) buildActivity(ChoseNotificationAppActivity.class, picker).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void withoutThePremiumKeyTheGoogleNowSwipeAndTheSidebarColoursStayOff() {
        SidebarInlauncherAndEverywherePrefActivity screen = openSidebarSettings();
        CheckBoxPreference googleNow = (CheckBoxPreference) screen.findPreference(SWIPE_LEFT);
        googleNow.setChecked(true);
        click(screen, SWIPE_LEFT);
        assertFalse(googleNow.getSharedPreferences().getBoolean(SWIPE_LEFT, false));
        assertEquals(screen.getString(R.string.msg_premium_upgrade),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // the handle stays on the left edge, where the sidebar has it
        assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("drag_handle_location_new", 1));

        // The same box on the settings' sidebar screen and the colour over other apps are refused.
        LauncherSetting settings = openSettings();
        // On the settings screen the same key's listener answers false, which tells the preference
        // framework not to store the change.
        Preference sameBox = settings.findPreference(SWIPE_LEFT);
        assertFalse(sameBox.getOnPreferenceChangeListener().onPreferenceChange(sameBox, true));
        // A colour row's tap opens its swatches alone; the pick is refused with the prompt.
        tap(screen, "pref_side_bar_background_color");
        // The swatch dialog's custom view holds a scroll container; its first child row holds the
        // swatches, and index 1 in that row is the one the trailing comment names.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(1).performClick(); // white
        // The swatch pick ends at the same premium prompt rather than at a stored colour.
        assertEquals(screen.getString(R.string.msg_premium_upgrade),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The background colour stays 0, the value stored before any pick.
        assertEquals(0, SettingsPrefs.getSidebarBackgroundColor(app));
    }

    @Test
    public void withThePremiumKeyTheSettingsSwipeLeftBoxMovesTheHandleRight() throws Exception {
        SettingScreensTest.premiumKeyBought(app);

        LauncherSetting settings = openSettings();
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(SWIPE_LEFT);
        box.setChecked(true);
        click(settings, SWIPE_LEFT);
        assertEquals(0, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("drag_handle_location_new", 1));
    }

    @Test
    public void theSwipeLeftTickedOnTheSidebarScreenAfterTheKeyIsBoughtShowsOnTheSettingsOnReturn() throws Exception {
        ActivityController<LauncherSetting> settings = buildActivity(LauncherSetting.class).setup();
        click(settings.get(), SWIPE_LEFT);
        LauncherSettingTest.ok();
        // OK on the premium prompt starts a view of the key package's store page.
        assertEquals("market://details?id=com.rallalia.launcher.marshmallow.prime",
                String.valueOf(shadowOf(settings.get()).getNextStartedActivity().getData()));
        settings.pause().stop();
        // bought in the store: the key app, signed as the launcher
        SettingScreensTest.premiumKeyBought(app);
        settings.restart().resume();

        click(settings.get(), "pref_sidebar_settings");
        SidebarInlauncherAndEverywherePrefActivity screen = buildActivity(SidebarInlauncherAndEverywherePrefActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Stops the settings before the edit, so they can only learn of it when they come back.
        settings.pause().stop();
        CheckBoxPreference googleNow = (CheckBoxPreference) screen.findPreference(SWIPE_LEFT);
        googleNow.setChecked(true);
        click(screen, SWIPE_LEFT);
        assertTrue(googleNow.isChecked());
        settings.restart().resume();
        assertTrue(((CheckBoxPreference) settings.get().findPreference(SWIPE_LEFT)).isChecked());
    }

    @Test
    public void theOverOtherAppsScreenKeepsTheHandleOpacityAndOpensTheHandleEditor() {
        LauncherSetting settings = openSettings();
        click(settings, "pref_sidebar_everywhere");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SidebarEverywherePrefActivity.class.getName(), intent.getComponent().getClassName());
        SidebarEverywherePrefActivity screen = buildActivity(SidebarEverywherePrefActivity.class, intent).setup().get();

        // TalkBack's step on the slider
        screen.handleOpacityPref.getView(null, screen.getListView()).findViewById(R.id.seekbar).performAccessibilityAction(ACTION_SCROLL_FORWARD, null);
        // One forward accessibility step on the slider moves it from the 80 seen in the first test
        // to 85, so a step is 5.
        assertEquals(85, SettingsPrefs.getDragHandleOpacity(app));
        click(screen, "adjust_handle");
        assertTrue(screen.sidebarController.isShown());
    }

    @Test
    public void theHandleEditorLeftOpenThroughTheDarkThemeFollowsATurn() {
        for (Class<? extends PreferenceActivity> type : Arrays.asList(SidebarInlauncherAndEverywherePrefActivity.class, SidebarEverywherePrefActivity.class)) {
            // Portrait is set at the start of each pass because the previous pass ended in
            // landscape.
            RuntimeEnvironment.setQualifiers("+port");
            ActivityController<? extends PreferenceActivity> screen = buildActivity(type).setup();
            click(screen.get(), "adjust_handle");
            // The last view the window manager lists is the window added most recently, which is
            // the editor just opened.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
            ViewGroup edge = (ViewGroup) windows.get(windows.size() - 1).findViewById(R.id.left_layout);
            // the dark theme comes on (at sunset), then the phone turns
            Configuration dark = new Configuration(screen.get().getResources().getConfiguration());
            // Sets night mode and keeps the normal UI type, so only the night bit differs from the
            // current configuration.
            dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
            // The first change carries only night mode; the qualifiers then switch to landscape,
            // and the second change delivers the application's turned configuration.
            screen.configurationChange(dark);
            RuntimeEnvironment.setQualifiers("+land");
            screen.configurationChange(app.getResources().getConfiguration());
            // the handle's upper end is at its place on the turned screen (it kept the upright one's)
            assertEquals(SidebarConfig.getInstance(app).getHandleTop() - (int) (40 * app.getResources().getDisplayMetrics().density + 0.5f),
                    ((ViewGroup.MarginLayoutParams) edge.getChildAt(0).getLayoutParams()).topMargin);
            // Stopping the screen, as leaving it for the home screen does, takes the editor's
            // window away, so the edge is no longer shown.
            screen.pause().stop(); // Home: the editor goes
            assertFalse(edge.isShown());
        }
    }

    /** The handle sub-screen, opened by a tap on its row, shown again on the rebuilt screen (its process ended while away); its up arrow closes it. */
    private static void handleScreenKeepsItsUpArrowWhenRebuilt(ActivityController<? extends PreferenceActivity> controller) {
        // Finds the handle row's position in the root adapter and clicks that position, as a tap
        // would, which opens the nested screen's dialog.
        PreferenceScreen root = controller.get().getPreferenceScreen();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == controller.get().findPreference("sidebar_drag_handle_setting")) {
                root.onItemClick(null, null, i, 0);
            }
        }
        // recreate destroys the activity and builds it again from its saved state, so the nested
        // screen's dialog has to be restored from that state.
        controller.recreate();
        Dialog handle = ((PreferenceScreen) controller.get().findPreference("sidebar_drag_handle_setting")).getDialog();
        assertTrue(handle.isShowing());
        // tapUp is the LauncherSettingTest helper for the dialog's up arrow; after it the dialog
        // must no longer be showing.
        LauncherSettingTest.tapUp(handle);
        assertFalse(handle.isShowing());
    }

    @Test
    public void handleSubScreenShownAgainOnTheRebuiltSidebarSettingsKeepsItsUpArrow() {
        click(openSettings(), "pref_sidebar_settings");
        handleScreenKeepsItsUpArrowWhenRebuilt(buildActivity(SidebarInlauncherAndEverywherePrefActivity.class,
                shadowOf(app).getNextStartedActivity()).setup());
    }

    @Test
    public void handleSubScreenShownAgainOnTheRebuiltOverOtherAppsScreenKeepsItsUpArrow() {
        LauncherSetting settings = openSettings();
        click(settings, "pref_sidebar_everywhere");
        handleScreenKeepsItsUpArrowWhenRebuilt(buildActivity(SidebarEverywherePrefActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup());
    }
}
