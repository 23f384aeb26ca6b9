/*
 * Robolectric tests for the screens that the launcher settings open: desktop management, gestures
 * and buttons, and security and privacy. They click preferences with LauncherSettingTest's click
 * and ok helpers, then check stored preferences, dialog messages and the intents started, feeding
 * child activities' results back with receiveResult. chooseApps runs the app chooser an entry
 * starts and returns its ticks to the screen, and premiumKeyBought installs the premium key
 * package and permission so that premium gestures can be set. HomeScreenFixture installs the apps
 * that the choosers list.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.click;
import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.kidzone.KidZoneService;
import com.rallalia.launcher.marshmallow.launcher.ChoseAppsActivity;
import com.rallalia.launcher.marshmallow.launcher.DeviceAdminHomeButtonReceiver;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.gesture.AppChooserActivity;
import com.rallalia.launcher.marshmallow.launcher.locker.ChooseLockPattern;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** The screens the launcher settings open. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * The key of the box for turning the screen off with the home button, spelled as the
     * preference is.
     */
    private static final String HOME_OFF = "pref_guesture_home_button_to_turn_off_screen";

    /** The screen a launcher settings entry opens by its intent. */
    static <T extends PreferenceActivity> T openFromSettings(String key, Class<T> screen) {
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        Intent intent = settings.findPreference(key).getIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return buildActivity(screen, intent).setup().get();
    }

    @Test
    public void lockingTheDesktopAndTheHowToAddEntry() {
        DesktopScreenManagementPrefActivity desktop = openFromSettings("pref_desktop_management",
                DesktopScreenManagementPrefActivity.class);

        ((CheckBoxPreference) desktop.findPreference("pref_desktop_lock_desktop")).setChecked(true);
        click(desktop, "pref_desktop_lock_desktop");
        // Reading with a default of true means a missing value fails the test as well as a true
        // one.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(desktop).getBoolean("pref_desktop_screen_option", true));

        click(desktop, "pref_destop_how_to_add_desktop");
        // The how-to entry only shows a dialog holding the string resource's message.
        assertEquals(desktop.getString(R.string.how_to_add_desktop_message),
                shadowOf(getLatestAlertDialog()).getMessage());
    }

    @Test
    public void gestureSummariesPremiumGestureAndScreenOffByDeviceAdmin() {
        // An install upgraded from a version without the new-install flag keeps home-button screen off.
        SettingsPrefs.setNewInstallFlag(getApplication(), false);
        // commit() writes at once, before the screen is built, so its summary is built from the
        // stored "9", which shows as Recent apps.
        PreferenceManager.getDefaultSharedPreferences(getApplication()).edit()
                .putString("pref_guesture_swipe_down", "9").commit();
        GestureAndButtonsPrefActivity gestures = buildActivity(GestureAndButtonsPrefActivity.class).setup().get();
        assertEquals("Recent apps", gestures.findPreference("pref_guesture_swipe_down").getSummary());

        click(gestures, "pref_guesture_swipe_down");
        // After the click the entry's intent carries its own key as preference_key, so the chooser
        // knows which gesture to set.
        assertEquals("pref_guesture_swipe_down",
                gestures.findPreference("pref_guesture_swipe_down").getIntent().getStringExtra("preference_key"));

        click(gestures, "pref_guesture_pinch_in");
        // Pinch-in is premium; with no key installed the click brings up the upgrade dialog.
        assertEquals(gestures.getString(R.string.msg_premium_upgrade),
                shadowOf(getLatestAlertDialog()).getMessage());

        CheckBoxPreference homeButton = (CheckBoxPreference) gestures.findPreference(HOME_OFF);
        homeButton.setChecked(true);
        click(gestures, HOME_OFF);
        // The box does not stay ticked on the click alone; it waits for device admin.
        assertFalse(homeButton.isChecked());
        ok();
        // Confirming the dialog must start the system's add device admin request.
        ShadowActivity.IntentForResult request = shadowOf(gestures).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        ComponentName admin = new ComponentName(gestures, DeviceAdminHomeButtonReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) gestures.getSystemService(Activity.DEVICE_POLICY_SERVICE);
        // The admin is marked active before the result is sent, so the screen sees it active when
        // the result arrives.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(gestures).receiveResult(request.intent, Activity.RESULT_OK, null);
        // A RESULT_OK with the admin active ticks the box again.
        assertTrue(homeButton.isChecked());

        // After a restart of the screen, unticking still gives up device admin.
        GestureAndButtonsPrefActivity again = buildActivity(GestureAndButtonsPrefActivity.class).setup().get();
        ((CheckBoxPreference) again.findPreference(HOME_OFF)).setChecked(false);
        click(again, HOME_OFF);
        // The new screen instance, which never made the request, still removes the admin when the
        // box is unticked.
        assertFalse(dpm.isAdminActive(admin));
        // Asked again at once, the admin request waits a second.
        ((CheckBoxPreference) again.findPreference(HOME_OFF)).setChecked(true);
        click(again, HOME_OFF);
        ok();
        // Right after the removal no admin request is started at once.
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
        // Advancing the main looper's clock by a second lets the next request through.
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        ((CheckBoxPreference) again.findPreference(HOME_OFF)).setChecked(true);
        click(again, HOME_OFF);
        ok();
        // After the wait the request is started with request code 3101.
        assertEquals(3101, shadowOf(again).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Runs the app chooser the click started, checks which rows it ticked ("x"), toggles the rows
     * given and returns its result.
     */
    public static void chooseApps(PreferenceActivity screen, String key, String checked, int... rows) {
        // Clicking the entry must start the chooser for a result, so the request read here is not
        // null.
        click(screen, key);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ChoseAppsActivity chooser = buildActivity(ChoseAppsActivity.class, request.intent).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.apps_list);
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // One mark per row in list order: "x" for a ticked row, "-" for an unticked one, so
            // "-x" means only the second row is ticked.
            ticks.append(list.isItemChecked(i) ? 'x' : '-');
        }
        assertEquals(checked, ticks.toString());
        for (int row : rows) {
            // Each given row is flipped, so naming a row twice leaves it as it was.
            list.setItemChecked(row, !list.isItemChecked(row));
        }
        chooser.findViewById(R.id.done).performClick();
        // The chooser's result code and intent go back to the screen as though the chooser had
        // returned them.
        shadowOf(screen).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void hiddenAppsKidZoneAppsAndPatternFromTheSecurityScreen() {
        HomeScreenFixture phone = new HomeScreenFixture();
        phone.installMail();
        phone.installApp("com.example.paint", "Paint");
        // an allowed app turned off is not listed, and stays allowed
        getApplication().getPackageManager().setComponentEnabledSetting(phone.installMaps(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // Maps is disabled and so is not listed, but it is in the stored kid zone list.
        SettingsPrefs.setKidzoneAppsString(getApplication(), "com.example.maps;com.example.paint;");
        // The pattern lock entry opens it once the pattern is drawn (PatternLockTest); no entry
        // of the settings opens it straight.
        assertNull(buildActivity(LauncherSetting.class).setup().get().findPreference("pref_security"));
        CommonSecurityAndPrivacyPrefActivity security = openSecurity();
        // The App lock row uses the premium layout.
        assertEquals(R.layout.preference_premium, security.findPreference("pref_common_enable_app_lock").getLayoutResource());
        // nothing reads the App lock box, so its row promises no pattern
        assertNull(security.findPreference("pref_common_enable_app_lock").getSummary());

        // Two rows are listed, Mail and Paint, both unticked; flipping row 0 hides Mail.
        chooseApps(security, "pref_common_select_application", "--", 0);
        assertEquals("com.example.mail;", SettingsPrefs.getHiddenAppsString(security));
        chooseApps(security, "pref_common_set_hidden_apps_for_guest_mode", "-x", 0);
        // Paint was ticked and Mail is added, while Maps, unlisted, stays at the end: mail, paint,
        // maps.
        assertEquals("com.example.mail;com.example.paint;com.example.maps;", SettingsPrefs.getKidzoneAppsString(security));

        click(security, "pref_common_change_unlock_pattern");
        assertEquals(ChooseLockPattern.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kidZoneAppsTickedWhileTheKidZoneRunsStartAtOnce() {
        HomeScreenFixture phone = new HomeScreenFixture();
        Application app = getApplication();
        ComponentName mail = phone.installMail();
        phone.installApp("com.example.paint", "Paint");
        SettingsPrefs.setKidzoneAppsString(app, "com.example.paint;");
        // the kid zone runs, and its menu opened the launcher settings
        ServiceController<KidZoneService> kidZone = Robolectric.buildService(KidZoneService.class).create();
        CommonSecurityAndPrivacyPrefActivity security = openSecurity();
        chooseApps(security, "pref_common_set_hidden_apps_for_guest_mode", "-x", 0);
        // Clears earlier starts so that the next assertion sees only launchApp's start.
        shadowOf(app).clearNextStartedActivities();
        // Mail, allowed now, starts from the sidebar's row
        LauncherUtils.launchApp(app, mail.getPackageName(), mail.getClassName());
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
        // Destroys the service so that it does not run on into other tests.
        kidZone.destroy();
    }

    @Test
    public void aPremiumGestureSetAfterTheKeyIsBoughtFromItsPromptShowsItsAction() throws Exception {
        Application app = getApplication();
        ActivityController<GestureAndButtonsPrefActivity> screen =
                buildActivity(GestureAndButtonsPrefActivity.class).setup();
        GestureAndButtonsPrefActivity gestures = screen.get();
        click(gestures, "pref_guesture_pinch_in");
        ok();
        // The prompt's OK opens the store page of the premium key package.
        assertEquals("market://details?id=com.rallalia.launcher.marshmallow.prime",
                String.valueOf(shadowOf(gestures).getNextStartedActivity().getData()));
        // Pause and stop stand for leaving the screen for the store.
        screen.pause().stop();

        // Bought in the store: the key app, signed as the launcher, is installed.
        premiumKeyBought(app);
        // Coming back runs restart and resume, where the screen can find the key that is now
        // installed.
        screen.restart().resume();

        // back on the screen, the pinch is set in the gesture chooser
        click(gestures, "pref_guesture_pinch_in");
        // With the key present, the click leaves the chooser intent on the entry rather than
        // showing the upgrade dialog.
        Intent chooserIntent = gestures.findPreference("pref_guesture_pinch_in").getIntent();
        screen.pause().stop();
        AppChooserActivity chooser = buildActivity(AppChooserActivity.class, chooserIntent).setup().get();
        ListView actions = (ListView) chooser.findViewById(R.id.apps_list_view);
        for (int i = 0; i < actions.getCount(); i++) {
            Object item = actions.getItemAtPosition(i);
            // Every row titled Edit mode is clicked, since the loop does not stop at the first
            // match.
            if (item != null && "Edit mode".equals(String.valueOf(((com.rallalia.launcher.marshmallow.launcher.AppInfo) item).title))) {
                actions.performItemClick(null, i, actions.getItemIdAtPosition(i));
            }
        }
        // Picking Edit mode stores 8 as the pinch-in action.
        assertEquals(8, SettingsPrefs.getPinchInAction(app));
        screen.restart().resume();
        // Resuming again rebuilds the summary from the stored action.
        assertEquals("Edit mode", String.valueOf(gestures.findPreference("pref_guesture_pinch_in").getSummary()));
    }

    /** The premium key app, signed as the launcher, installed as the store would (a test's own call). */
    public static void premiumKeyBought(Application app) throws Exception {
        // The launcher's own package is installed again with a signature so that the key package
        // can carry the same one.
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        own.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102030405")};
        shadowOf(app.getPackageManager()).installPackage(own);
        PackageInfo prime = new PackageInfo();
        prime.packageName = "com.rallalia.launcher.marshmallow.prime";
        // The key package takes the launcher's signatures array, so the two are signed alike.
        prime.signatures = own.signatures;
        shadowOf(app.getPackageManager()).installPackage(prime);
        android.content.pm.PermissionInfo key = new android.content.pm.PermissionInfo();
        key.name = "com.rallalia.launcher.marshmallow.PREMIUN_KEY";
        key.packageName = prime.packageName;
        shadowOf(app.getPackageManager()).addPermissionInfo(key);
        // The key permission is defined as the key package's and granted to the launcher.
        shadowOf(app).grantPermissions(key.name);
    }

    @Test
    public void hiddenAppsTickedStayOnTheirAppsWhenTheChooserIsRebuiltAfterAnUninstall() {
        HomeScreenFixture phone = new HomeScreenFixture();
        phone.installMail();
        ComponentName maps = phone.installMaps();
        phone.installApp("com.example.paint", "Paint");
        SettingsPrefs.setHiddenAppsString(getApplication(), "com.example.paint;");
        CommonSecurityAndPrivacyPrefActivity security = openSecurity();
        click(security, "pref_common_select_application");
        ShadowActivity.IntentForResult request = shadowOf(security).getNextStartedActivityForResult();
        // The chooser is kept as a controller so it can be stopped and recreated like a real
        // screen.
        ActivityController<ChoseAppsActivity> controller = buildActivity(ChoseAppsActivity.class, request.intent).setup();
        ((ListView) controller.get().findViewById(R.id.apps_list)).setItemChecked(0, true);

        // Home, Maps uninstalled, back, and the phone turned
        controller.pause().stop();
        phone.packages().removeActivity(maps);
        phone.packages().removePackage("com.example.maps");
        // Maps is gone before recreation, so the rebuilt list has two rows and the ticks must
        // follow Mail and Paint, not the old row positions.
        controller.recreate();
        ListView list = (ListView) controller.get().findViewById(R.id.apps_list);
        assertEquals(2, list.getCount());
        controller.get().findViewById(R.id.done).performClick();
        shadowOf(security).receiveResult(request.intent, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
        // The result holds Mail and Paint, with nothing from the removed Maps.
        assertEquals("com.example.mail;com.example.paint;", SettingsPrefs.getHiddenAppsString(security));
    }

    /**
     * Built directly, since no settings entry leads here.
     */
    private static CommonSecurityAndPrivacyPrefActivity openSecurity() {
        return buildActivity(CommonSecurityAndPrivacyPrefActivity.class).setup().get();
    }
}
