package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewParent;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.afollestad.materialdialogs.f;
import com.galtanix.model.ChargingPrefs;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.k;
import com.android.colorpicker.ColorPickerPreference;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.CustomPreference;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.FontListPreference;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.HomeReset;
import com.rallalia.launcher.marshmallow.launcher.theme.ThemeChooser;
import com.rallalia.launcher.marshmallow.launcher.theme.ThemeEntry;
import com.rallalia.launcher.marshmallow.launcher.theme.ThemeSelectionCallback;
import com.rallalia.launcher.marshmallow.launcher.util.AccessibilityUtil;
import com.rallalia.launcher.marshmallow.launcher.util.HelpActivity;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.net.URISyntaxException;

/**
 * The launcher's settings screen, and the helpers its sub-screens share: the click hooks, the
 * gesture chooser, the gesture summaries and the premium gate. Its sub-screens are nested
 * PreferenceScreens; the grid and icon-scale dialogs edit a grid profile of its own, and the
 * launcher reads the settings again when it comes back (settingsChanged).
 */
public class LauncherSetting extends PreferenceActivity {

    static final String PREMIUM_PACKAGE = "com.rallalia.launcher.marshmallow.prime";
    static final String PREMIUM_KEY = "com.rallalia.launcher.marshmallow.PREMIUN_KEY";

    /** Chooser that stores a gesture's action under the preference key it is started with. */
    private static final String GESTURE_CHOOSER = "com.rallalia.launcher.marshmallow.launcher.gesture.AppChooserActivity";

    /** The gesture keys, in the order of PrefClickDelegateOne to PrefClickDelegateTen. */
    private static final String[] GESTURE_KEYS = {"pref_guesture_swipe_down", "pref_guesture_swipe_up",
            "pref_guesture_pinch_in", "pref_guesture_pinch_out", "pref_guesture_desktop_double_tap",
            "pref_guesture_two_fingers_up", "pref_guesture_two_fingers_down", "pref_guesture_two_fingers_rotate_ccw",
            "pref_guesture_two_fingers_rotate_cw", "pref_guesture_long_press_menu_button"};

    /** Set by every preference click: a setting may have changed and the launcher re-reads them. */
    static boolean settingsChanged;
    /** Clicks on premium-gated preferences made with the premium key present. */
    static int premiumClicks;
    /** The default-home help dialog last shown. */
    static f helpDialog;

    /** Height of the launcher's desktop, handed to the icon and label preview. */
    int workspaceHeight;
    /** A grid profile of this screen's own: the dialogs keep the values they set in it. */
    LauncherGridProfile deviceProfile;
    Preference desktopGridPreference;
    Preference folderGridPreference;
    Preference iconScalePreference;
    /** The preference whose seek-bar dialog PrefClickDelegateTwelve opens: the icon scale. */
    Preference linkedPref;
    /** Home-button and double-tap screen-off; each needs the launcher as device admin. */
    CheckBoxPreference firstExclusivePref;
    CheckBoxPreference secondExclusivePref;
    /** Whether the launcher's accessibility service reads the notifications. */
    CheckBoxPreference notificationAccessPref;
    /** Shows the applied icon pack's icon. */
    CustomPreference iconPackPref;
    /** The label font list, read again when clearing the font cache found other font files. */
    FontListPreference refreshCallback;
    private Preference[] gesturePrefs;
    /** The sidebar screens' Google Now swipe, mirrored here (GoogleNowBroadcastReceiver). */
    CheckBoxPreference googleNowPref;
    CheckBoxPreference googleNowConflictPref;
    private GoogleNowBroadcastReceiver googleNowReceiver;
    /** The apps the flashlight row's buttons open. */
    private static final String[] SIDEBAR_ITEM_KEYS = {"pref_sidebar_phone", "pref_sidebar_camera", "pref_sidebar_clock",
            "pref_sidebar_calculator", "pref_sidebar_flashlight"};
    /** Off while a sidebar screen inflates its preferences. */
    private static boolean preferenceListening = true;
    private boolean premiumUnlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.launcher_settings);
        // the footer's sections take the focus from a key, as a tap reaches each
        getListView().setItemsCanFocus(true);
        deviceProfile = new GridProvider(this).getProfile();
        deviceProfile.numRows = SettingsPrefs.getWorkspaceRows(this);
        deviceProfile.numColumns = SettingsPrefs.getWorkspaceColumns(this);
        deviceProfile.folderNumRows = SettingsPrefs.getFolderRows(this);
        deviceProfile.folderNumColumns = SettingsPrefs.getFolderColumns(this);
        workspaceHeight = getIntent().getIntExtra("extra_workspace_height", 0);
        premiumUnlocked = PackageUtils.hasPremiumKey(this, PREMIUM_PACKAGE, PREMIUM_KEY);

        findPreference("pref_set_default_launcher").setOnPreferenceClickListener(new ContextSettingClickListener(this));
        findPreference("pref_go_home").setOnPreferenceClickListener(new LauncherOpenClickListener(this));
        findPreference("pref_lock_pattern").setOnPreferenceClickListener(new PatternLockClickListener(this));

        PreferenceScreen home = (PreferenceScreen) findPreference("pref_screen_home");
        home.setOnPreferenceClickListener(new OpenHomeScreenClickListener(this, home));
        for (String key : new String[]{"pref_hotseat_enabled", "pref_hide_page_indicator", "pref_hotseat_alignment",
                "pref_hotseat_padding_level"}) {
            findPreference(key).setOnPreferenceClickListener(new NoopClickListener(this));
        }

        PreferenceScreen grid = (PreferenceScreen) findPreference("pref_screen_grid");
        grid.setOnPreferenceClickListener(new OpenGridScreenClickListener(this, grid));
        desktopGridPreference = findPreference("pref_desktop_grid");
        desktopGridPreference.setSummary(deviceProfile.numRows + " x " + deviceProfile.numColumns);
        desktopGridPreference.setOnPreferenceClickListener(new PrefClickDelegateEleven(this));
        for (String key : new String[]{"pref_horizontal_padding", "pref_vertical_padding", "pref_rtl"}) {
            findPreference(key).setOnPreferenceClickListener(new NoopClickListener(this));
        }

        findPreference("pref_drawer").setOnPreferenceClickListener(new OpenDrawerPrefClickListener(this));

        PreferenceScreen folders = (PreferenceScreen) findPreference("pref_screen_folders");
        folders.setOnPreferenceClickListener(new OpenFolderScreenClickListener(this, folders));
        folderGridPreference = findPreference("pref_folder_grid");
        folderGridPreference.setSummary(deviceProfile.folderNumRows + " x " + deviceProfile.folderNumColumns);
        folderGridPreference.setOnPreferenceClickListener(new PrefClickDelegateThirteen(this));

        PreferenceScreen icons = (PreferenceScreen) findPreference("pref_screen_icons");
        icons.setOnPreferenceClickListener(new OpenIconsScreenClickListener(this, icons));
        iconScalePreference = findPreference("pref_icon_scale");
        linkedPref = iconScalePreference;
        iconScalePreference.setSummary(Math.round(SettingsPrefs.getIconScale(this) * 100) + "%");
        iconScalePreference.setOnPreferenceClickListener(new PrefClickDelegateTwelve(this));
        findPreference("pref_icon_and_label").setOnPreferenceClickListener(new IconAndLabelClickListener(this));
        iconPackPref = (CustomPreference) findPreference("pref_icon_pack");
        iconPackPref.setUpdateCallback(new IconPreviewProvider(this));
        iconPackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ThemeChooser chooser = new ThemeChooser();
                chooser.setQueryMode();
                chooser.showThemeChooser(LauncherSetting.this, new ThemeSelectionCallback() {
                    @Override
                    public void onThemeSelected(Object parent) {
                        // Applied as the store's Apply does: the launcher takes the pack for its icons.
                        ThemeEntry entry = (ThemeEntry) parent;
                        SettingsPrefs.setThemePackage(LauncherSetting.this, entry.getPackageName());
                        sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_APPLY_THEME")
                                .putExtra("EXTRA_THEME_PKG", entry.getPackageName()).putExtra("EXTRA_THEME_NAME", entry.getLabel()));
                        new IconPreviewProvider(LauncherSetting.this).shouldUpdate();
                    }
                });
                return true;
            }
        });
        CheckBoxPreference unreadCounts = (CheckBoxPreference) findPreference("pref_unread_count_plugin");
        unreadCounts.setOnPreferenceChangeListener(new UnreadCountChangeListener(this, unreadCounts));
        notificationAccessPref = (CheckBoxPreference) findPreference("pref_notification_access");
        notificationAccessPref.setOnPreferenceClickListener(new NotificationAccessClickListener(this));

        PreferenceScreen effects = (PreferenceScreen) findPreference("pref_screen_effects");
        effects.setOnPreferenceClickListener(new OpenEffectsScreenClickListener(this, effects));
        android.preference.ListPreference wallpaperScroll = (android.preference.ListPreference) findPreference("pref_wallpaper_scroll");
        wallpaperScroll.setSummary(wallpaperScroll.getEntry());
        wallpaperScroll.setOnPreferenceChangeListener(new ListSummaryChangeListener(this, wallpaperScroll));

        PreferenceScreen gestures = (PreferenceScreen) findPreference("pref_screen_gestures");
        gestures.setOnPreferenceClickListener(new OpenGesturesScreenClickListener(this, gestures));
        Preference.OnPreferenceClickListener[] delegates = {new PrefClickDelegateOne(this), new PrefClickDelegateTwo(this),
                new PrefClickDelegateThree(this), new PrefClickDelegateFour(this), new PrefClickDelegateFive(this),
                new PrefClickDelegateSix(this), new PrefClickDelegateSeven(this), new PrefClickDelegateEight(this),
                new PrefClickDelegateNine(this), new PrefClickDelegateTen(this)};
        gesturePrefs = new Preference[GESTURE_KEYS.length];
        for (int i = 0; i < GESTURE_KEYS.length; i++) {
            gesturePrefs[i] = findPreference(GESTURE_KEYS[i]);
            gesturePrefs[i].setOnPreferenceClickListener(delegates[i]);
        }
        firstExclusivePref = (CheckBoxPreference) findPreference("pref_guesture_home_button_to_turn_off_screen");
        firstExclusivePref.setOnPreferenceClickListener(new MutualExclusionSClickListener(this));
        secondExclusivePref = (CheckBoxPreference) findPreference("pref_guesture_desktop_double_tap_to_turn_off_screen");
        secondExclusivePref.setOnPreferenceClickListener(new MutualExclusionTClickListener(this));
        if (!premiumUnlocked) {
            // The same gestures as on GestureAndButtonsPrefActivity are premium.
            for (int i = 2; i < 9; i++) {
                gesturePrefs[i].setLayoutResource(R.layout.preference_premium);
                setupPremiumPreference(this, gesturePrefs[i]);
            }
            if (!SettingsPrefs.isHomeButtonScreenOffUnlocked(this)) {
                firstExclusivePref.setLayoutResource(R.layout.preference_premium);
                setupPremiumPreference(this, firstExclusivePref);
            }
            secondExclusivePref.setLayoutResource(R.layout.preference_premium);
            setupPremiumPreference(this, secondExclusivePref);
        }

        PreferenceScreen display = (PreferenceScreen) findPreference("pref_screen_display");
        display.setOnPreferenceClickListener(new OpenDisplayScreenClickListener(this, display));
        for (String key : new String[]{"pref_hide_status_bar", "pref_translucent_status_bar", "pref_status_bar_padding"}) {
            findPreference(key).setOnPreferenceClickListener(new DefaultClickListener(this));
        }

        PreferenceScreen appearance = (PreferenceScreen) findPreference("pref_screen_appearance");
        appearance.setOnPreferenceClickListener(new OpenAppearanceScreenClickListener(this, appearance));
        refreshCallback = (FontListPreference) findPreference("pref_label_font");
        refreshCallback.setOnPreferenceClickListener(new DefaultClickListener(this));
        findPreference("pref_clear_font_cache").setOnPreferenceClickListener(new ProgressDialogClickListener(this));
        findPreference("pref_theme_store").setOnPreferenceClickListener(new StoreClickListener(this));

        PreferenceScreen sidebar = (PreferenceScreen) findPreference("pref_screen_sidebar");
        sidebar.setOnPreferenceClickListener(new OpenSubScreenClickListener(this, sidebar));
        findPreference("pref_sidebar_enabled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setSidebarEnabled(LauncherSetting.this, (Boolean) newValue);
                return true;
            }
        });
        findPreference("pref_sidebar_settings").setOnPreferenceClickListener(new OpenSidebarPrefClickListener(this));
        findPreference("pref_sidebar_everywhere").setOnPreferenceClickListener(new SidebarEverywhereClickListener(this));
        findPreference("pref_sidebar_style").setOnPreferenceChangeListener(new ColorChangeListener2(this));
        googleNowPref = (CheckBoxPreference) findPreference("pref_enable_allow_swipe_left");
        googleNowReceiver = new GoogleNowBroadcastReceiver(this);
        // Ticked, the swipe moves the sidebar's handle as on the sidebar's screens.
        googleNowPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (googleNowPref.isChecked()) {
                    SettingsPrefs.applySwipeLeftSetting(LauncherSetting.this);
                }
                return false;
            }
        });
        // Without the premium key the swipe is refused here as on the sidebar's screens, whose
        // broadcast of a refused tick is then not taken up.
        if (premiumUnlocked) {
            registerReceiver(googleNowReceiver, new android.content.IntentFilter("com.rallalia.launcher.marshmallow.LauncherSetting.ACTION_CHANGE_BY_SIDEBAR_GOOGLENOW"));
        } else {
            googleNowPref.setLayoutResource(R.layout.preference_premium);
            setupPremiumPreference(this, googleNowPref);
        }
        Preference.OnPreferenceClickListener[] sidebarItems = {new SidebarPhoneClickListener(this),
                new SidebarCameraClickListener(this), new SidebarClockClickListener(this),
                new SidebarCalculatorClickListener(this), new SidebarFlashlightClickListener(this)};
        for (int i = 0; i < SIDEBAR_ITEM_KEYS.length; i++) {
            findPreference(SIDEBAR_ITEM_KEYS[i]).setOnPreferenceClickListener(sidebarItems[i]);
        }

        PreferenceScreen advanced = (PreferenceScreen) findPreference("pref_screen_advanced");
        advanced.setOnPreferenceClickListener(new OpenPrefScreenClickListener(this, advanced));
        findPreference("pref_help_to_debug").setOnPreferenceChangeListener(new DebugLogToggleListener(this));
        findPreference("pref_charging_screen").setOnPreferenceChangeListener(new ChargingToggleListener(this));
        findPreference("pref_notification_toolbar").setOnPreferenceChangeListener(new NotificationOperationChangeListener(this));
        findPreference("pref_reset_settings").setOnPreferenceClickListener(new DefaultActionClickListener(this));
        findPreference("pref_kill_background").setOnPreferenceClickListener(new KillProcessClickListener(this));
        findPreference("pref_exit").setOnPreferenceClickListener(new ExitClickListener(this));
        findPreference("pref_exit_launcher").setOnPreferenceClickListener(new ExitLauncherClickListener(this));

        PreferenceScreen help = (PreferenceScreen) findPreference("pref_screen_help");
        help.setOnPreferenceClickListener(new OpenSubScreenClickListener(this, help));
        findPreference("pref_help").setOnPreferenceClickListener(new HelpClickListener(this));
        Preference defaultHomeHelp = findPreference("pref_default_home_help");
        defaultHomeHelp.setOnPreferenceClickListener(new HelpDialogClickListener(this, defaultHomeHelp));
        findPreference("pref_notification_help").setOnPreferenceClickListener(new Code201ClickListener(this));
        findPreference("pref_terms").setOnPreferenceClickListener(new Code205ClickListener(this));
        findPreference("pref_privacy").setOnPreferenceClickListener(new Code206ClickListener(this));
        findPreference("pref_feedback").setOnPreferenceClickListener(new SendFeedbackClickListener(this));
        findPreference("pref_rate").setOnPreferenceClickListener(new ResetClickListener(this));
        findPreference("pref_share").setOnPreferenceClickListener(new ShareAppClickListener(this));
        findPreference("pref_check_update").setOnPreferenceClickListener(new CheckUpdateClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The charging screen and the toolbar's own screen can turn them off, and the accessibility
        // service be turned on in the system's settings, while the settings are behind them.
        ((CheckBoxPreference) findPreference("pref_charging_screen")).setChecked(ChargingPrefs.isLockEnabled(this));
        ((CheckBoxPreference) findPreference("pref_notification_toolbar")).setChecked(SettingsPrefs.isNotificationToolsEnabled(this));
        notificationAccessPref.setChecked(AccessibilityUtil.isServiceEnabled(this,
                "com.rallalia.launcher.marshmallow/com.rallalia.launcher.marshmallow.accessibility.NotificationAccessibilityService"));
        updateSidebarItems(this);
        // The sidebar's own settings set its style too.
        ((ListPreference) findPreference("pref_sidebar_style")).setValue(SettingsPrefs.getSidebarScreenMode(this));
        // and its swipe left (the broadcast of it is heard only with the premium key there at the start)
        googleNowPref.setChecked(googleNowPref.getSharedPreferences().getBoolean(googleNowPref.getKey(), false));
        String[] summaries = getResources().getStringArray(R.array.gesture_action_entries);
        int[] actions = {SettingsPrefs.getSwipeDownAction(this), SettingsPrefs.getSwipeUpAction(this),
                SettingsPrefs.getPinchInAction(this), SettingsPrefs.getPinchOutAction(this),
                SettingsPrefs.getDesktopDoubleTapAction(this), SettingsPrefs.getTwoFingersUpAction(this),
                SettingsPrefs.getTwoFingersDownAction(this), SettingsPrefs.getTwoFingersRotateCcwAction(this),
                SettingsPrefs.getTwoFingersRotateCwAction(this), SettingsPrefs.getLongPressMenuButtonAction(this)};
        for (int i = 0; i < gesturePrefs.length; i++) {
            updateGestureSummary(this, actions[i], GESTURE_KEYS[i] + "_string", gesturePrefs[i], summaries);
        }
    }

    /** A sub-screen Android shows again on the rebuilt screen gets its title bar as a click gives it. */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            if (getPreferenceScreen().getPreference(i) instanceof PreferenceScreen) {
                openScreen((PreferenceScreen) getPreferenceScreen().getPreference(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (premiumUnlocked) {
            unregisterReceiver(googleNowReceiver);
        }
        super.onDestroy();
    }

    /**
     * 3101 and 3102: device admin granted, so the screen-off option the request was for is on.
     * 1102: the pattern was drawn right, so the pattern lock settings open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 3101) {
            firstExclusivePref.setChecked(true);
        } else if (requestCode == 3102) {
            secondExclusivePref.setChecked(true);
        } else if (requestCode == 1102) {
            CommonSecurityAndPrivacyPrefActivity.launch(this);
        }
    }

    /** Shared hook of the preference click and change listeners. */
    public static void onAnyPreferenceClick() {
        if (preferenceListening) {
            settingsChanged = true;
        }
    }

    public static void setPreferenceListening(boolean listening) {
        preferenceListening = listening;
    }

    /**
     * A premium-only choice: without the premium key a ticked box is unticked and the upgrade
     * prompt shows; true then, as the click is taken care of.
     */
    public static boolean checkPrime(Activity activity, Preference preference) {
        if (PackageUtils.hasPremiumKey(activity, PREMIUM_PACKAGE, PREMIUM_KEY)) {
            return false;
        }
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked(false);
        }
        showPremiumPrompt(activity);
        return true;
    }

    /** The sidebar's edge handle shows or goes away at once. */
    public static void setDragHandleEnabled(Context context, boolean enabled) {
        context.sendBroadcast(new Intent(enabled ? "com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_SHOW"
                : "com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_HIDE"));
    }

    /** Picks the app a flashlight-row button opens (ChoseNotificationAppActivity). */
    static void editSidebarItem(LauncherSetting settings, String current, String key) {
        com.rallalia.launcher.marshmallow.launcher.hide.ChoseNotificationAppActivity.start(settings, current, key);
    }

    /** Each flashlight-row button's summary: the name of its chosen app, else the default. */
    static void updateSidebarItems(LauncherSetting settings) {
        PackageManager pm = settings.getPackageManager();
        for (String key : SIDEBAR_ITEM_KEYS) {
            Preference item = settings.findPreference(key);
            String[] entry = SettingsPrefs.getString(settings, key).split(";");
            CharSequence summary = settings.getString(R.string.pref_sidebar_item_default);
            if (entry.length == 2) {
                try {
                    summary = pm.getActivityInfo(new ComponentName(entry[0], entry[1]), 0).loadLabel(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    // removed since: the default again
                }
            }
            item.setSummary(summary);
        }
    }

    public static void setSettingsChanged(boolean changed) {
        settingsChanged = changed;
    }

    /** The drawer sorting screen is open. */
    static boolean drawerSortingActive;

    public static void setDrawerSortingActive(boolean active) {
        drawerSortingActive = active;
    }

    /** The drawer's order editor is open. */
    static boolean editingMode;

    public static void setEditingMode(boolean editing) {
        editingMode = editing;
    }

    /** Reports a click on a premium-gated preference while the premium key is present. */
    public static void premiumPreferenceClicked() {
        premiumClicks++;
    }

    /** Top picks opened from the picks screen's pager. */
    static int pickClicks;

    public static void onPickClicked() {
        pickClicks++;
    }

    /** The toolbox widget's demotion strip while it shows. */
    public static android.view.View demotionView;

    /** Remembers that the toolbox widget shows its demotion strip no more. */
    public static void setDemotionRemoved(Context context, boolean removed) {
        SettingsPrefs.setDemotionRemoved(context, removed);
    }

    /** Hides the demotion strip that shows. */
    public static void dismissDemotion() {
        if (demotionView != null) {
            demotionView.setVisibility(android.view.View.GONE);
            demotionView = null;
        }
    }

    /**
     * Points the gesture preference at the gesture chooser for its key; the caller returns false,
     * so the framework then starts the preference's intent.
     */
    public static void handlePreferenceClick(Context context, Preference preference) {
        Intent intent = new Intent();
        intent.setClassName(context, GESTURE_CHOOSER);
        intent.putExtra("preference_key", preference.getKey());
        preference.setIntent(intent);
    }

    /**
     * A sub-screen has just opened in its own dialog: its action bar gets the screen's title and
     * an up button that closes it.
     */
    public static void openScreen(PreferenceScreen screen) {
        final Dialog dialog = screen.getDialog();
        ActionBar bar = dialog == null ? null : dialog.getActionBar();
        if (bar == null) {
            return;
        }
        bar.setTitle(screen.getTitle());
        bar.setDisplayHomeAsUpEnabled(true);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        View up = dialog.findViewById(android.R.id.home);
        if (up != null) {
            up.setOnClickListener(close);
            // before Android 5 the arrow (and from 4.3 the title) share the icon's clickable parent
            for (ViewParent parent = up.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (((View) parent).isClickable()) {
                    ((View) parent).setOnClickListener(close);
                    break;
                }
            }
        }
        // From Android 5 the bar is a toolbar, whose up button has no id of its own.
        View toolbar = dialog.findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
        if (android.os.Build.VERSION.SDK_INT >= 21 && toolbar instanceof Toolbar) {
            ((Toolbar) toolbar).setNavigationOnClickListener(close);
        }
    }

    /** Rows and columns of the desktop (PrefClickDelegateEleven). */
    static void showDesktopGridDialog(LauncherSetting settings, Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.preference_grid_picker, null);
        NumberPicker rows = gridPicker(view, R.id.grid_rows, settings.deviceProfile.numRows);
        NumberPicker columns = gridPicker(view, R.id.grid_columns, settings.deviceProfile.numColumns);
        new j(activity).a(R.string.pref_desktop_grid_title).a(view).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new WorkspaceGridDialogCallback(settings, rows, columns, activity)).f();
    }

    /** Rows and columns of an open folder (PrefClickDelegateThirteen). */
    static void showFolderGridDialog(LauncherSetting settings, Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.preference_grid_picker, null);
        NumberPicker rows = gridPicker(view, R.id.grid_rows, settings.deviceProfile.folderNumRows);
        NumberPicker columns = gridPicker(view, R.id.grid_columns, settings.deviceProfile.folderNumColumns);
        new j(activity).a(R.string.pref_folder_grid_title).a(view).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new FolderGridDialogCallback(settings, rows, columns, activity)).f();
    }

    /** 3 to 8 cells a side. */
    private static NumberPicker gridPicker(View view, int id, int value) {
        NumberPicker picker = (NumberPicker) view.findViewById(id);
        picker.setMinValue(3);
        picker.setMaxValue(8);
        picker.setValue(value);
        return picker;
    }

    /**
     * The icon scale from 50% to 150% (PrefClickDelegateTwelve, on the preference given); the
     * seek bar runs from 0 to 100 with the 50 offset of PercentSeekBarListener.
     */
    static void showIconScaleDialog(LauncherSetting settings, Activity activity, Preference preference) {
        View view = activity.getLayoutInflater().inflate(R.layout.seekbar_dialog, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.scale_seekbar);
        TextView label = (TextView) view.findViewById(R.id.scale_label);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new PercentSeekBarListener(settings, label));
        seekBar.setProgress(Math.round(SettingsPrefs.getIconScale(activity) * 100) - 50);
        label.setText((seekBar.getProgress() + 50) + "%");
        new j(activity).a(preference.getTitle()).a(view).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new IconScaleDialogCallback(settings, activity, seekBar)).f();
    }

    /** A theme applied in the store changes the launcher's look: it reads its settings again on return. */
    final void prepareThemeStore() {
        settingsChanged = true;
    }

    /** The accessibility service is off: asks to turn it on in the system settings. */
    final void promptEnableAccessibility(LauncherSetting settings) {
        new j(settings).b(R.string.msg_enable_accessibility).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new AccessibilityDialogCallback(settings)).f();
    }

    /** Confirms the reset to default settings (DefaultActionClickListener). */
    final void performDefaultAction() {
        new j(this).a(R.string.pref_reset_settings_title).b(R.string.msg_reset_settings).c(R.string.md_ok_label)
                .d(R.string.md_cancel_label).a(new ResetDialogCallback(this)).f();
    }

    /** Opens the settings screen again, showing the values it has now. */
    final void restart(LauncherSetting settings) {
        // the toolbar and the sidebar follow the reset settings at once, as their boxes do
        settings.startService(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").setPackage(settings.getPackageName())
                .putExtra("extra_tools_notify_operation", SettingsPrefs.isNotificationToolsEnabled(settings) ? 100 : 101));
        setSidebarEnabled(settings, SettingsPrefs.isSidebarEnabled(settings));
        // and both screen-off options are off: the device admin they asked for is given up
        onExclusiveOptionsOff(settings);
        settingsChanged = true;
        settings.recreate();
    }

    /** Asks for device admin; the result (3101 home button, 3102 double tap) ticks the box. */
    final void recordClickSome(int requestCode) {
        ComponentName admin = new ComponentName(this, DeviceAdminHomeButtonReceiver.class);
        startActivityForResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin), requestCode);
    }

    /** Both screen-off options are off: the launcher gives up device admin. */
    final void onExclusiveOptionsOff(LauncherSetting settings) {
        DevicePolicyManager dpm = (DevicePolicyManager) settings.getSystemService(DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(settings, DeviceAdminHomeButtonReceiver.class);
        if (dpm.isAdminActive(admin)) {
            dpm.removeActiveAdmin(admin);
        }
    }

    /** True when this launcher answers the home button. */
    final boolean isDefaultLauncher() {
        ResolveInfo home = getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        return home != null && getPackageName().equals(home.activityInfo.packageName);
    }

    /** Explains how to make this the default home; OK clears the default and opens the chooser. */
    static void showDefaultLauncherDialog(Context context) {
        new j(context).a(R.string.pref_set_default_launcher_title).b(R.string.msg_set_default_launcher)
                .c(R.string.md_ok_label).d(R.string.md_cancel_label).a(new ContextSettingCallback(context)).f();
    }

    /**
     * Clears the default home: HomeReset, a second home activity, is enabled for a moment, so the
     * home intent asks which home to use and keeps no default; the chooser opens at once.
     */
    static void clearDefaultLauncher(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName reset = new ComponentName(context, HomeReset.class);
        pm.setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pm.setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    /** This app's page in the store, or on the web when no store app is installed. */
    static void openRating(Activity activity) {
        // in a task of its own, not the settings' (the home screen's), which Home clears
        PackageUtils.openMarketPage(activity, activity.getPackageName());
    }

    /** A help page: 201 notification badges, 202 help, 204 default home, 205 terms, 206 privacy. */
    public static void startRequest(Activity activity, int page) {
        activity.startActivity(new Intent(activity, HelpActivity.class).putExtra("show_or_hide_title", 101)
                .putExtra("switch_webview_select", page));
    }

    /** The FAQ dialog's "more" opens the full page. */
    static void onHelpDialogConfirmed() {
        helpDialog = null;
    }

    /**
     * Gates the preference behind the premium key: without the key a click shows the upgrade
     * prompt (a colour row's refused pick does) and a value change is refused; with it the
     * preference's own listeners run.
     */
    public static void setupPremiumPreference(final Activity activity, final Preference preference) {
        final Preference.OnPreferenceClickListener clickListener = preference.getOnPreferenceClickListener();
        final Preference.OnPreferenceChangeListener changeListener = preference.getOnPreferenceChangeListener();
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                if (!PackageUtils.hasPremiumKey(activity, PREMIUM_PACKAGE, PREMIUM_KEY)) {
                    // a colour row's tap opens its swatches before any click listener: its pick is refused with the prompt
                    if (pref instanceof ColorPickerPreference) {
                        showPremiumPrompt(activity);
                    }
                    return false;
                }
                return changeListener == null || changeListener.onPreferenceChange(pref, newValue);
            }
        });
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                if (!PackageUtils.hasPremiumKey(activity, PREMIUM_PACKAGE, PREMIUM_KEY)) {
                    if (!(pref instanceof ColorPickerPreference)) {
                        showPremiumPrompt(activity);
                    }
                    return true;
                }
                return clickListener != null && clickListener.onPreferenceClick(pref);
            }
        });
    }

    /**
     * Offers the premium key; OK opens its store page, or its web page when no store app is
     * installed.
     */
    static void showPremiumPrompt(final Activity activity) {
        new j(activity).b(R.string.msg_premium_upgrade).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new k() {
                    @Override
                    public void a(f dialog) {
                        super.a(dialog);
                        PackageUtils.openMarketPage(activity, PREMIUM_PACKAGE);
                    }
                }).f();
    }

    /**
     * Turns the sidebar on or off; LauncherService starts (300) or ends (301) it at once.
     */
    public static void setSidebarEnabled(Context context, boolean enabled) {
        SettingsPrefs.setSidebarEnabled(context, enabled);
        context.startService(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_SIDEBAR")
                .setPackage(context.getPackageName()).setFlags(enabled ? 300 : 301));
    }

    /**
     * A settings change starts from the settings as they are.
     */
    static void init() {
        settingsChanged = false;
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LauncherSetting.class));
    }

    /** Asks for a lock pattern to be set first; OK opens the pattern chooser. */
    static void showChooseLockPatternDialog(Context context) {
        new j(context).b(R.string.msg_set_lock_pattern).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new ChooseLockPatternCallback(context)).f();
    }

    /**
     * Shows the name of the gesture's action: the chosen app's title for action 6, the chosen
     * shortcut's name for action 7 (both read from stringKey), else summaries[action].
     */
    public static void updateGestureSummary(Context context, int action, String stringKey, Preference preference, String[] summaries) {
        CharSequence summary = null;
        if (action == 6) {
            // "package;class;title;": the title, which may hold a ";", is the rest less the last ";"
            String[] parts = SettingsPrefs.getGestureComponent(context, stringKey).split(";", 3);
            if (parts.length > 2 && parts[2].length() > 1) {
                summary = parts[2].substring(0, parts[2].length() - 1);
            }
        } else if (action == 7) {
            try {
                Intent intent = Intent.parseUri(SettingsPrefs.getGestureComponent(context, stringKey), 0);
                summary = intent.getStringExtra("shortcut_extra_name");
            } catch (URISyntaxException e) {
                summary = null;
            }
        }
        if (summary == null && action >= 0 && action < summaries.length) {
            summary = summaries[action];
        }
        preference.setSummary(summary);
    }
}
