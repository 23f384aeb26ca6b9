package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Advanceable;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;
import com.rallalia.launcher.marshmallow.ad.AdConfig;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsRecyclerView;
import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LabelTransformer;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;
import com.rallalia.launcher.marshmallow.kidzone.KidZoneService;
import com.rallalia.launcher.marshmallow.loscreenshot.service.ScreenShotService;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleWidgetView;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WeatherCondition;
import com.rallalia.launcher.marshmallow.slidingmenu.BaseActivity;
import com.rallalia.launcher.marshmallow.slidingmenu.FlashlightContainerView;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The home screen: the desktop pages and the hotseat, bound from the LauncherModel. A tap on an
 * icon starts its app behind a circle growing from the icon; a tap on a folder opens it. A long
 * press drags an icon or folder to another place, into a folder or onto the drop target bar;
 * released where it was pressed, it opens the item's menu. The desktop also holds widgets: other
 * apps' (through the launcher's widget host) and built-in ones (WidgetFactory), added from edit
 * mode; widgets that advance are advanced every 20 s while the home screen shows. The sliding
 * tools menu lies behind it.
 */
public class Launcher extends BaseActivity implements AppsListCallbacks, View.OnClickListener,
        View.OnLongClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public static boolean isSmallScreen;
    static boolean isTablet;
    /**
     * The display density the icon cache's icons were drawn for.
     */
    private static int iconDensity;
    private static java.util.Locale iconLocale;
    /**
     * Set while the kid zone runs (its broadcasts ACTION_KIDZONE_ACTIVITY and ACTION_KIDZONE_FINISH);
     * the launcher is then in guest mode.
     */
    static boolean kidZoneActive;
    /**
     * The colour of the desktop's labels.
     */
    static int LABEL_COLOR = 0xFFFFFFFF;
    /**
     * The unread counts (as stored, a number) of missed calls and of SMS, and the app
     * ("package;class") whose icons show each; ACTION_UPDATE_UNREAD sets them.
     */
    static String missedCallCount;
    static String missedCallApp;
    static String unreadSmsCount;
    static String unreadSmsApp;
    /** The packages that posted a notification since a window of theirs last showed (the notification access service's). */
    static final HashSet<String> notifiedPackages = new HashSet<String>();
    /** While set, the sliding menu's containers take no touch. */
    public static boolean touchBlocked;
    /** The screen size, once known. */
    public static android.graphics.Point screenSize;
    /** While the teaching overlay runs its tips, it takes every touch. */
    public static boolean teachingMode;
    public static boolean guideCallbackEnabled;
    /** The sidebar the teaching overlay shows in the launcher, when it has one. */
    public com.rallalia.launcher.marshmallow.sidebar.SidebarCallback sidebarOverlay;
    public com.rallalia.launcher.marshmallow.blurfilter.TeachingView teachingLayer;

    /**
     * The system UI visibility the window gets back when it regains focus.
     */
    public int systemUiFlags;
    /**
     * The status bar is hidden (the window full screen), as the settings want it.
     */
    boolean fullscreenEnabled;
    com.afollestad.materialdialogs.f optionsDialog;
    private com.afollestad.materialdialogs.f installShortcutDialog;
    /**
     * A dialog the launcher shows over the desktop, which a widget's action may close.
     */
    public android.app.Dialog activeDialog;
    /**
     * How long a tapped widget item shows as pressed before its action runs, in ms.
     */
    public static final int clickDelay = 100;
    private long pendingScreenId = -1;
    /** A shortcut made before the desktop was bound (the phone turned while its maker was in front). */
    private Intent pendingShortcutData;
    /** A widget bound or configured before the desktop was bound (the phone turned meanwhile). */
    private int pendingWidgetId = -1;
    /**
     * The gesture widget whose actions the gesture chooser sets; none is placed yet.
     */
    GestureWidgetInfo gestureWidgetInfo;
    /**
     * Fixed apps (package;class;label;) LauncherMessageHandler puts on the desktop.
     */
    static final String ThemeGmail = "com.google.android.gm;com.google.android.gm.ConversationListActivityGmail;Gmail;";
    static final String ThemeGmailCalendar = "com.google.android.calendar;com.android.calendar.AllInOneActivity;Calendar;";
    static final String ThemeGoogleClock = "com.google.android.deskclock;com.android.deskclock.DeskClock;Clock;";
    /**
     * The toolbar's torch that could not open the camera (LauncherService.toggleFlashlight).
     */
    static final String CHECK_CAMERA_ACTION = "com.rallalia.launcher.marshmallow.CHECK_ACMERA_ACTION";
    static final int REQUEST_CREATE_APPWIDGET = 5;
    static final int REQUEST_BIND_APPWIDGET = 11;
    private static final int ADVANCE_INTERVAL = 20000;
    /**
     * The widget host and the widget service of the other apps' widgets on the desktop.
     */
    WidgetHost appWidgetHost;
    AppWidgetManager appWidgetManager;
    private WidgetFactory widgetFactory;
    /**
     * The widget views that advance, with their providers (LauncherMessageHandler advances them).
     */
    final HashMap<View, AppWidgetProviderInfo> widgetsToAdvance = new HashMap<View, AppWidgetProviderInfo>();
    /**
     * The weather last read from the weather table, and the weather widgets that show it.
     */
    WeatherCondition weatherInfo;
    private final ArrayList<WeatherListener> weatherListeners = new ArrayList<WeatherListener>();
    final LauncherMessageHandler handler = new LauncherMessageHandler(this);
    /**
     * Where a dropped widget goes while it is bound and configured.
     */
    final ItemInfo pendingAddInfo = new ItemInfo();
    private AppWidgetHostView pendingAddWidgetHostView;
    /**
     * Holds a dropped built-in widget while its settings screen is open.
     */
    final LauncherCallbackHolder launcherCallbacks = new LauncherCallbackHolder(this);
    /**
     * The desktop's state as of its last finished change; the desktop is locked (no long press)
     * while a change runs.
     */
    WorkspaceState state = WorkspaceState.NORMAL;
    boolean workspaceLocked;
    EditModeTabHost editModeTabHost;
    /**
     * Shows the pictures LauncherMessageHandler adds; there is none unless one is set.
     */
    ViewGroup bitmapContainer;

    LauncherModel model;
    IconCache iconCache;
    LauncherGridProfile grid;
    DragLayer dragLayer;
    Workspace workspace;
    Hotseat hotseat;
    AppsCustomizeTabHost allAppsContainer;
    AppsCustomizePagedView appsCustomizeContent;
    AppsSearchView appsSearchView;
    TNineAppSearch t9Search;
    /**
     * The running drawer show or hide animation.
     */
    AnimatorSet stateAnimation;
    AnimationStateListener allAppsStateListener;
    private boolean allAppsVisible;
    private LabelTransformer labelTransformer;
    private final ArrayList<AppsPageCallbacks> pageCallbacks = new ArrayList<AppsPageCallbacks>();
    /**
     * The drawer's colour type is "Custom": its background and texts take the chosen colours.
     */
    static boolean customDrawerStyle;
    static boolean useDrawerIndent;
    /**
     * A drawer label's width limit that sets none: the label is as wide as its cell.
     */
    public static final int DEFAULT_LABEL_WIDTH = 0;
    static boolean useTintedText;
    /**
     * A tab change jumps to the tab's page without the cross-fade.
     */
    static boolean skipTabAnimation = true;
    static boolean tabChanged;
    static volatile boolean appGroupsChanged;
    DragController dragController;
    /**
     * Folder icons follow their own icon size (FolderInfo.scaleMode) instead of the grid's.
     */
    boolean scaleIcons;
    private Folder openFolder;
    /**
     * The picture of a folder icon that shrinks back into it when its folder closes.
     */
    View folderCloneView;
    private View topBar;
    private LayoutInflater inflater;
    private boolean paused = true;
    /** The page in view when the home screen was last built (a turn, back from the settings). */
    private int restorePage = -1;
    private boolean windowFocused;
    private final ArrayList<Runnable> pendingBinds = new ArrayList<Runnable>();
    private ConfigChangeReceiver configChangeReceiver;
    /**
     * The screen is on and unlocked (ScreenStateReceiver); widgets advance only then.
     */
    boolean userPresent = true;
    private ScreenStateReceiver screenStateReceiver;
    /**
     * Flags a screen off clears when the settings ask for it (SettingsPrefs.shouldResetOnScreenOff).
     */
    final boolean[] resetFlags = {true};
    /**
     * The launcher-wide broadcasts (LauncherBroadcastReceiver), registered while the launcher lives.
     */
    private LauncherBroadcastReceiver broadcastReceiver;
    /**
     * The actions LauncherBroadcastReceiver handles (and the wallpaper change).
     */
    private static final String[] BROADCAST_ACTIONS = {"ACTION_DRAWER_ADD_FOLDER_EVENT", "ACTION_TOUCHER_ADD_FAVORITE_APPS",
            "ACTION_TOUCHER_CHANGE_BRIGHTNESS", "ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS", "ACTION_HIDE_APPS_CHANGE",
            "ACTION_GESTURE_COVER_WIDGET_EVENT", "ACTION_SCREEN_SHOT_MYACTIVITY_EVENT", "ACTION_APPLY_THEME",
            "ACTION_KIDZONE_ACTIVITY", "ACTION_KIDZONE_FINISH", "ACTION_UNLOCK_GUEST_MODE", "ACTION_HIDE_LAUNCHER_VIEW",
            "ACTION_ACTIVITY_BATTERY_SAVER", "ACTION_UPDATE_UNREAD", "ACTION_UNREAD_UPDATE_APP", "ACTION_LO_THEME_ICON_CHANGE",
            "ACTION_LO_PICKS_ICON_CHANGE", "ACTION_GROUPS_CHANGE", "ACTION_ALL_APPS", "ACTION_SHOW_TEACHING_VIEW",
            "UPDATA_GAME_FOLDER_ACTION", "ACTION_WEATHER_AUTO_UPDATE", "launcher.UPDATE_DEKSTOP_FB_AD_ACTION", "UPDATE_DESKTOP_ICON",
            "UPDATE_DESKTOP_DRAWER_AD.ACTION", "ACTION_ADD_DESKTOP_AD_ICON", "accessibility.CHANGE_NOTIFICATION"};
    /**
     * The theme store's and the app picks' icons show that something new is there.
     */
    static boolean themeIconEnabled;
    static boolean picksIconEnabled;
    /**
     * The app widget ids of the gesture widgets placed over the desktop.
     */
    final ArrayList<Integer> gestureWidgetIds = new ArrayList<Integer>();

    public Launcher() {
        super(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApp app = LauncherApp.getInstance();
        model = app.getModel();
        iconCache = app.getIconCache();
        if (LauncherSetting.settingsChanged
                || !TextUtils.equals(iconCache.getTheme().getRequestedPackage(), SettingsPrefs.getCurrentTheme(this))) {
            // Built from changed settings (back from them, or the first home screen of a process
            // started again on them or that missed the store's Apply): the grid, and the icons in
            // the icon theme the settings have now (a reset goes back to the own).
            app.getGridProvider().invalidate();
            iconCache.getTheme().load(this, SettingsPrefs.getCurrentTheme(this));
            iconCache.clear();
        }
        if (iconDensity != getResources().getDisplayMetrics().densityDpi
                || !getResources().getConfiguration().locale.equals(iconLocale)) {
            // the icons were drawn for another display size, or the labels read in another
            // language while no home screen was there to hear the change
            iconDensity = getResources().getDisplayMetrics().densityDpi;
            iconLocale = getResources().getConfiguration().locale;
            iconCache.clear();
        }
        grid = app.getGridProvider().getProfile();
        isTablet = grid.isTabletLayout;
        inflater = getLayoutInflater();
        customDrawerStyle = "Custom".equals(SettingsPrefs.getDrawerColorType(this));
        labelTransformer = new LabelTransformer();
        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        workspace = (Workspace) findViewById(R.id.workspace);
        workspace.launcher = this;
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        hotseat.getLayout().setGridSize(SettingsPrefs.getHotseatCount(this), 1);
        LABEL_COLOR = SettingsPrefs.getDesktopLabelColor(this);
        dragController = new DragController(this);
        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new WidgetHost(this);
        appWidgetHost.startListening();
        widgetFactory = new WidgetFactory(this);
        editModeTabHost = (EditModeTabHost) findViewById(R.id.edit_mode_tab_host);
        editModeTabHost.setup(this);
        dragLayer.setDragController(dragController);
        workspace.setup(dragController);
        dragController.addDropTarget(workspace);
        dragController.addDropTarget((DropTarget) findViewById(R.id.delete_target));
        dragController.addDropTarget((DropTarget) findViewById(R.id.info_target));
        topBar = findViewById(R.id.top_bar);
        allAppsContainer = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        appsCustomizeContent = (AppsCustomizePagedView) allAppsContainer.findViewById(R.id.apps_customize_pane_content);
        appsCustomizeContent.setup(this);
        // the custom colours' own background carries the colour (under it too, the opacity showed twice)
        if (!customDrawerStyle) {
            allAppsContainer.setBackgroundColor(SettingsPrefs.getDrawerBackgroundColor(this));
        }
        hotseat.resetLayout(this);
        appsSearchView = (AppsSearchView) findViewById(R.id.apps_search_view);
        t9Search = (TNineAppSearch) findViewById(R.id.t9_search);
        appsSearchView.findViewById(R.id.btn_t9_search).setOnClickListener(this);
        grid.applyToLauncher(this);
        // The icon size is known before the first icon is made (the recent row's badges use it).
        IconUtils.iconWidth = IconUtils.iconHeight = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        grid.applyToWorkspace(this, workspace);
        // a status bar hidden in the settings is hidden from the first layout (its widgets are told
        // their cells' size then), not only once the window has the focus
        updateSystemUiLayout();
        workspace.wallpaperScrollEnabled = SettingsPrefs.isWallpaperScrollEnabled(this);
        // Built from the settings as they are now.
        LauncherSetting.settingsChanged = false;
        if (SettingsPrefs.isShowTerms(this)) {
            LauncherLoadingTermsView terms = (LauncherLoadingTermsView) inflater.inflate(R.layout.launcher_loading_terms, dragLayer, false);
            dragLayer.addView(terms);
            terms.hideView(hotseat);
        }
        configChangeReceiver = new ConfigChangeReceiver(this, (byte) 0);
        registerReceiver(configChangeReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        for (String action : BROADCAST_ACTIONS) {
            filter.addAction("com.rallalia.launcher.marshmallow." + action);
        }
        broadcastReceiver = new LauncherBroadcastReceiver(this);
        registerReceiver(broadcastReceiver, filter);
        // a kid zone that runs already announced itself before this home screen heard it, and one
        // that ended while no home screen was there (after Exit) told none
        kidZoneActive = KidZoneService.isRunning();
        // the unread counts stored while no home screen was there to hear them (a new process, or
        // after Exit)
        readUnreadCounts(this);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateReceiver = new ScreenStateReceiver(this);
        registerReceiver(screenStateReceiver, screenFilter);
        model.setCallbacks(this);
        model.startLoader(this);
        // The notification toolbar and the sidebar live in LauncherService while they are on.
        if (SettingsPrefs.isNotificationToolsEnabled(this)) {
            startService(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION")
                    .setPackage(getPackageName()).putExtra("extra_tools_notify_operation", 100));
        }
        if (SettingsPrefs.isSidebarEnabled(this)) {
            startService(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_SIDEBAR")
                    .setPackage(getPackageName()).setFlags(300));
        }
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        if (savedInstanceState != null) {
            restorePage = savedInstanceState.getInt("current_page", -1);
            // a shortcut being made while the phone turned (its maker in front) keeps its page
            pendingScreenId = savedInstanceState.getLong("pending_screen", -1);
            // a widget configured or a shortcut made meanwhile that still waits for the pages (built
            // again before they came)
            pendingWidgetId = savedInstanceState.getInt("pending_widget", -1);
            pendingShortcutData = (Intent) savedInstanceState.getParcelable("pending_shortcut");
            // a widget being added while the phone turned (its configure screen in front) keeps its place
            long[] pendingAdd = savedInstanceState.getLongArray("pending_add");
            if (pendingAdd != null) {
                pendingAddInfo.container = pendingAdd[0];
                pendingAddInfo.screenId = pendingAdd[1];
                pendingAddInfo.cellX = (int) pendingAdd[2];
                pendingAddInfo.cellY = (int) pendingAdd[3];
                pendingAddInfo.spanX = (int) pendingAdd[4];
                pendingAddInfo.spanY = (int) pendingAdd[5];
            }
        }
        // started by the toolbar's "all apps" (the drawer opens) or torch (the camera is asked
        // for) with no launcher running, or brought by them to a launcher built again on return
        Intent started = savedInstanceState == null ? getIntent()
                : (Intent) savedInstanceState.getParcelable("pending_intent");
        if (started != null && (started.getBooleanExtra("EXTRA_IS_START_ALL_APPS", false)
                || CHECK_CAMERA_ACTION.equals(started.getAction()))) {
            handleIntent(started);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // built again before the loader bound the pages: the page it is to open on; a page sliding
        // in is the one in view
        outState.putInt("current_page", restorePage >= 0 ? restorePage : workspace.getPageInView());
        outState.putLong("pending_screen", pendingScreenId);
        outState.putInt("pending_widget", pendingWidgetId);
        outState.putParcelable("pending_shortcut", pendingShortcutData);
        if (pendingAddInfo.container != -1) {
            outState.putLongArray("pending_add", new long[] {pendingAddInfo.container, pendingAddInfo.screenId,
                    pendingAddInfo.cellX, pendingAddInfo.cellY, pendingAddInfo.spanX, pendingAddInfo.spanY});
        }
        // an intent waiting for onResume, which builds the launcher again when the settings changed
        for (Runnable bind : pendingBinds) {
            if (bind instanceof StartIntentRunnable) {
                outState.putParcelable("pending_intent", ((StartIntentRunnable) bind).intent);
            }
        }
    }

    /**
     * A new sort order, layout, custom order or group of the drawer builds its pages again.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (SettingsPrefs.isDrawerKey(key)) {
            if (SettingsPrefs.isDrawerGroupsKey(key)) {
                allAppsContainer.resetTabs();
            }
            // the launch counts read again, also while the drawer shows (a sort picked in its menu)
            AppsCustomizePagedView.launchCounted = false;
            reloadAllApps();
        }
    }

    /**
     * A new intent is handled once the launcher is resumed (StartIntentRunnable).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home from another screen of the launcher's task (the settings) comes back to it, as from
        // another app: only the launcher in front, its window focused, takes Home as pressed on it.
        if (!windowFocused) {
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        if (!waitUntilResume(new StartIntentRunnable(this, intent))) {
            handleIntent(intent);
        }
    }

    /**
     * The notification toolbar's "all apps" (LauncherService.openAllApps) brings the launcher to
     * the front with EXTRA_IS_START_ALL_APPS: the drawer opens; its torch, with CHECK_CAMERA_ACTION:
     * the camera permission is asked for. Home while the launcher is in front closes the sliding
     * menu, else takes a widget's resize frame away, else closes an open folder, else the drawer,
     * else turns the screen off when the gestures' setting says so.
     */
    final void handleIntent(Intent intent) {
        if (CHECK_CAMERA_ACTION.equals(intent.getAction())) {
            FlashlightContainerView.requestCameraPermission(this);
        } else if (intent.getBooleanExtra("EXTRA_IS_START_ALL_APPS", false)) {
            workspace.post(new DeferredVisibilityRunnable(this, false));
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME) && aK().isMenuShowing()) {
            aK().showContent();
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && dragLayer.hasResizeFrame()) {
            dragLayer.clearResizeFrame();
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && openFolder != null) {
            closeFolder();
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && allAppsVisible) {
            // Home pressed while the launcher was already in front animates; coming back hides
            // the drawer at once, once the launcher is in front.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
                showWorkspace(true, null);
            } else {
                workspace.post(new DeferredVisibilityRunnable(this, true));
            }
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 && SettingsPrefs.isHomeButtonToLock(this)) {
            lockScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SettingsPrefs.isExitFlag(this)) {
            SettingsPrefs.setExitFlag(this, false);
            finish();
            return;
        }
        if (LauncherSetting.settingsChanged) {
            // Back from the settings screen: the grid, the desktop and its icons are built again
            // from the settings, once onResume is done.
            handler.post(new ReloadRunnable(this));
            return;
        }
        paused = false;
        // the launch circle of an app that came back without hiding the launcher (a dialog-style
        // app, the system's "app paused" or a permission question) covers it no longer
        dragLayer.setCircleRadius(0);
        if (allAppsVisible) {
            allAppsContainer.updateVisibility();
            // a group's apps picked while the drawer stayed open (its setting may be unchanged)
            if (appGroupsChanged) {
                appGroupsChanged = false;
                reloadAllApps();
            }
        }
        for (AppsPageCallbacks page : pageCallbacks) {
            page.reloadAdapter();
        }
        if (!InstallShortcutReceiver.pendingShortcuts.isEmpty()) {
            showInstallShortcutDialog();
        }
        handler.post(new ProcessRunnable(this));
        scheduleNextAdvance();
    }

    /**
     * The desktop, its grid and icons built again from the settings.
     */
    final void reload() {
        LauncherSetting.settingsChanged = true;
        recreate();
    }

    /**
     * The binds and intents put off while the launcher was paused.
     */
    final void processPendingActions() {
        ArrayList<Runnable> binds = new ArrayList<Runnable>(pendingBinds);
        pendingBinds.clear();
        for (Runnable r : binds) {
            r.run();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        handler.removeMessages(1);
        // a drag whose finger's lifting the launcher will not see (a call, the screen going off)
        dragController.cancelDrag();
    }

    /** True from onPause to onResume: the home screen is not in front. */
    public final boolean isPaused() {
        return paused;
    }

    /**
     * While the activity is paused the bind waits for onResume; true when it was put off.
     */
    private boolean waitUntilResume(Runnable bind) {
        if (paused) {
            pendingBinds.add(bind);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        if (hasFocus) {
            getWindow().getDecorView().post(new LayoutUpdateRunnable(this));
        }
    }

    /**
     * The status bar as the settings want it, shown or hidden.
     */
    final void updateSystemUiLayout() {
        fullscreenEnabled = SettingsPrefs.isStatusBarHidden(this);
        setStatusBarHidden(fullscreenEnabled);
    }

    /**
     * The configuration changed (language, font size, density...) while the launcher was built:
     * the cached labels and icons go, and it is built again when it comes back, as after the
     * settings.
     */
    final void refreshConfiguration() {
        iconCache.clear();
        LauncherSetting.settingsChanged = true;
    }

    @Override
    public void onBackPressed() {
        // a drag started by a held key in the drawer or a folder, which no key moves or lets go, is
        // called off first; then an open sliding tools menu closes
        if (dragController.isDragging()) {
            dragController.cancelDrag();
        } else if (aK().isMenuShowing()) {
            aK().showContent();
        } else if (dragLayer.hasResizeFrame()) {
            dragLayer.clearResizeFrame();
        } else if (appsSearchView.getVisibility() == View.VISIBLE) {
            AppsSearchView.exitSearch(appsSearchView);
        } else if (t9Search.getVisibility() == View.VISIBLE) {
            t9Search.setVisibility(View.GONE);
        } else if (openFolder != null) {
            closeFolder();
        } else if (allAppsVisible) {
            showWorkspace(true, null);
        } else if (workspace.state != WorkspaceState.NORMAL) {
            workspace.setEditing(false);
        }
    }

    /**
     * An accessibility service's long press on a desktop or dock item (TalkBack, Voice Access),
     * which no finger or key lets go, lets the drag it started go where it was, as a key does.
     */
    private final View.AccessibilityDelegate longClickDelegate = new View.AccessibilityDelegate() {
        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            boolean done = super.performAccessibilityAction(host, action, args);
            if (action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                dragController.onKeyUp();
            }
            return done;
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            dragController.onKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }

    final WidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public final Workspace getWorkspace() {
        return workspace;
    }

    public final DragLayer getDragLayer() {
        return dragLayer;
    }

    final DragController getDragController() {
        return dragController;
    }

    final LauncherModel getModel() {
        return model;
    }

    final View getTopBar() {
        return topBar;
    }

    final View getWorkspaceContainer() {
        return workspace;
    }

    static int getExtraBottomMargin() {
        return 0;
    }

    /**
     * Shows a widget's view as pressed while a finger is down on it.
     */
    public static void handleTouch(Context context, View view, android.view.MotionEvent event) {
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                view.setAlpha(0.6f);
                break;
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
    }

    /**
     * The unread counts and their apps, as the unread-count plug-in stored them.
     */
    static void readUnreadCounts(Context context) {
        missedCallCount = SettingsPrefs.getString(context, "pref_more_missed_call_count_string");
        missedCallApp = SettingsPrefs.getMissedCallApp(context);
        unreadSmsCount = SettingsPrefs.getString(context, "pref_more_unread_sms_count_string");
        unreadSmsApp = SettingsPrefs.getUnreadSmsApp(context);
    }

    /**
     * True when the launch of this component is taken over: during the kid zone only the apps its
     * service allows start, also before a home screen is built again after the process restarted.
     */
    public static boolean interceptLaunch(Context context, ComponentName component) {
        if (!(kidZoneActive || KidZoneService.isRunning()) || component == null) {
            return false;
        }
        return !KidZoneService.isAllowed(component.getPackageName());
    }

    /** Told after the picks screen started an activity (a pick's store page). */
    public static void afterStartActivity(Context context) {
    }

    /** Told when the teaching overlay is done. */
    public interface GuideCallback {
        void onGuideFinished(boolean dismissed);
    }

    public final GuideCallback getGuideCallback() {
        return null;
    }

    /**
     * Lays the teaching overlay over the home screen in teaching mode; its start button runs the
     * tips.
     */
    public final void showTeachingView() {
        if (teachingLayer == null) {
            teachingLayer = (com.rallalia.launcher.marshmallow.blurfilter.TeachingView) inflater.inflate(R.layout.teaching_view, dragLayer, false);
            dragLayer.addView(teachingLayer);
            teachingLayer.bindViews();
        }
        teachingMode = true;
        teachingLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves guest mode: the kid zone stops and every app starts again.
     */
    public final void exitGuestMode() {
        kidZoneActive = false;
        KidZoneService.stop(this);
    }

    /**
     * The unlock prompt for leaving guest mode (1105) or the kid zone (1106), or for managing the
     * hidden apps (1101), answered with the right pattern.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1105 || requestCode == 1106) && resultCode == RESULT_OK) {
            exitGuestMode();
        } else if (requestCode == 1101 && resultCode == RESULT_OK) {
            allAppsContainer.openSettings();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            completeAddShortcut(data);
        } else if (requestCode == REQUEST_BIND_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) {
            int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
            if (resultCode != RESULT_OK) {
                pendingAddInfo.container = -1;
                if (appWidgetId != -1) {
                    new AppWidgetDeleteThread(this, "deleteAppWidgetId", appWidgetId).start();
                }
            } else if (requestCode == REQUEST_BIND_APPWIDGET) {
                // the bound provider's: a home screen built again behind the allow question (the
                // phone turned) has not kept the one it asked for
                addAppWidgetImpl(appWidgetId, appWidgetManager.getAppWidgetInfo(appWidgetId), null);
            } else {
                completeAddAppWidget(appWidgetId, pendingAddWidgetHostView);
            }
        }
    }

    /**
     * Opens the drawer on the given tab: the desktop shrinks away while the drawer zooms in and
     * fades in over it.
     */
    public final void showAllApps(boolean animated, ContentType type, boolean resetPage) {
        // the sliding menu closes, over the drawer too (the toolbar's All apps, with the shade
        // pulled over it)
        if (aK().isMenuShowing()) {
            aK().showContent();
        }
        if (allAppsVisible) {
            return;
        }
        if (appGroupsChanged) {
            appGroupsChanged = false;
            allAppsContainer.resetTabs();
            reloadAllApps();
        } else if (AppsCustomizePagedView.launchCounted && SettingsPrefs.getSortMode(this) == 4) {
            // the launches since the last opening reorder the most launched first
            reloadAllApps();
        }
        if (resetPage) {
            allAppsContainer.selectTab(ContentType.Applications);
            appsCustomizeContent.currentTabTag = AppsCustomizeTabHost.APPS_TAB_TAG;
            appsCustomizeContent.jumpToPage(0);
        }
        allAppsContainer.setTab(type);
        showAppsCustomizeHelper(animated);
        allAppsContainer.requestFocus();
        allAppsVisible = true;
    }

    /**
     * Opens the drawer on the applications tab, on its first page.
     */
    final void showAllApps() {
        showAllApps(true, ContentType.Applications, true);
    }

    final boolean isAllAppsVisible() {
        return allAppsVisible;
    }

    public final AppsCustomizePagedView getAppsCustomizeContent() {
        return appsCustomizeContent;
    }

    final LayoutInflater getInflater() {
        return inflater;
    }

    public final LabelTransformer getLabelTransformer() {
        return labelTransformer;
    }

    /**
     * The drawer, and an open app search, show the model's apps again, in the drawer's current
     * order and layout.
     */
    final void reloadAllApps() {
        ArrayList<AppInfo> apps;
        synchronized (LauncherModel.lock) {
            apps = new ArrayList<AppInfo>(model.appsList.racks);
        }
        updateItems(apps);
    }

    /**
     * The drawer's groups in use, each with its installed apps in the drawer's order, from the
     * groups setting ("id;name;use;keepApps;" per group) and the group database.
     */
    final ArrayList<GroupInfo> loadAppGroups(List<AppInfo> apps) {
        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        String[] fields = SettingsPrefs.getAppsDrawerGroups(this).split(";");
        if (fields.length % 4 != 0) {
            return groups;
        }
        AppGroupDatabase database = AppGroupDatabase.getInstance(this);
        for (int i = 0; i < fields.length; i += 4) {
            if (!"1".equals(fields[i + 2])) {
                continue;
            }
            GroupInfo group = new GroupInfo(fields[i], fields[i + 1], 1, "0".equals(fields[i + 3]) ? 0 : 1, true);
            ArrayList<ComponentName> members = database.loadGroupApps(group.id);
            for (AppInfo app : apps) {
                if (members.contains(app.componentName)) {
                    group.members.add(app);
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * Takes the apps hidden from the drawer out of the list.
     */
    public static void filterAppList(Context context, ArrayList apps) {
        List<String> hidden = Arrays.asList(SettingsPrefs.getHiddenAppsString(context).split(";"));
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (hidden.contains(((AppInfo) apps.get(i)).componentName.getPackageName())) {
                apps.remove(i);
            }
        }
    }

    /**
     * Takes out entries that are no app or have no title.
     */
    public static void sanitizeAppList(ArrayList apps) {
        for (int i = apps.size() - 1; i >= 0; i--) {
            Object app = apps.get(i);
            if (!(app instanceof AppInfo) || ((AppInfo) app).componentName == null || ((AppInfo) app).title == null) {
                apps.remove(i);
            }
        }
    }

    /**
     * The groups were edited: the drawer reads them again when it is next opened, or when the
     * launcher comes back to it open.
     */
    static void refreshGroupApps(ArrayList apps) {
        appGroupsChanged = true;
    }

    static void saveGroupApps(Context context, ArrayList apps) {
        appGroupsChanged = true;
    }

    static void updateAppsDrawerGroup(Context context, ArrayList apps, String groupId) {
        appGroupsChanged = true;
    }

    /**
     * A drawer list page that shows the recent apps; it reloads them when the launcher comes back.
     */
    final void addPageCallbacks(AppsPageCallbacks callbacks) {
        // a list page registers each time it is filled again (each opening of the drawer)
        if (!pageCallbacks.contains(callbacks)) {
            pageCallbacks.add(callbacks);
        }
    }

    /**
     * The drawer's pages are built again: the old list pages are not told any more.
     */
    final void clearPageCallbacks() {
        pageCallbacks.clear();
    }

    /**
     * Removes the given guide view from the drag layer; the drawer's opening passes none.
     */
    final void dismissWorkspaceCling(View cling) {
        if (cling != null) {
            dragLayer.removeView(cling);
        }
    }

    /**
     * The app search over the drawer, searching the given apps.
     */
    final void showAppsList(List apps) {
        appsSearchView.setVisibility(View.VISIBLE);
        appsSearchView.bringToFront();
        appsSearchView.setApps(apps);
        appsSearchView.listAdapter.getFilter().filter(appsSearchView.searchInput.getText().toString().trim());
    }

    /**
     * Back from the app search to the drawer.
     */
    final void closeAppsSearch() {
        appsSearchView.searchInput.setText("");
        appsSearchView.setVisibility(View.GONE);
    }

    /**
     * Shows the drawer's page that holds the app: in the vertical layouts the applications are
     * the one list on the first page, scrolled to the app's row.
     */
    final void locateApp(AppInfo app) {
        showAllApps(false, ContentType.Applications, true);
        // the search lies over an open drawer, which may be on a group's tab
        allAppsContainer.selectTab(ContentType.Applications);
        appsCustomizeContent.currentTabTag = AppsCustomizeTabHost.APPS_TAB_TAG;
        int index = AppsCustomizePagedView.allApps.indexOf(app);
        int tabPage = 0;
        for (GroupInfo group : appsCustomizeContent.groups) {
            if (index < 0 && group.members.contains(app)) {
                // an app only its group holds (kept out of the Apps tab): the group's pages show it
                index = group.members.indexOf(app);
                tabPage = group.count;
            }
        }
        if (index >= 0) {
            PagedCellLayout first = (PagedCellLayout) appsCustomizeContent.getPageAt(tabPage);
            appsCustomizeContent.jumpToPage(tabPage + (first.getContentType() != 0 ? 0 : index / (first.getCountX() * first.getCountY())));
            // the tab of the page shown is marked, as after a swipe onto it
            appsCustomizeContent.onScrollIdle();
            if (first instanceof AllAppsPage) {
                AllAppsRecyclerView list = ((AllAppsPage) first).appsRecyclerView;
                list.selectPage(list.getAppPosition(app));
            } else if (first instanceof AppsListPage) {
                AppsListPage page = (AppsListPage) first;
                for (int row = 0; row < page.adapter.getCount(); row++) {
                    if (((List) page.adapter.getItem(row)).contains(app)) {
                        page.listView.setSelection(row);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The screen where apps are hidden from the drawer and shown again.
     */
    final void openAppsManager() {
        startActivity(new Intent(this, HideAppsShowActivity.class));
    }

    private void showAppsCustomizeHelper(boolean animated) {
        cancelStateAnimation();
        final Resources res = getResources();
        final float scale = res.getInteger(R.integer.config_appsCustomizeZoomScaleFactor);
        final View fromView = workspace;
        final AppsCustomizeTabHost toView = allAppsContainer;
        setPivotsForZoom(toView);
        closeFolder();
        // a widget's resize frame goes too (the drawer opened from the toolbar or the sidebar)
        dragLayer.clearResizeFrame();
        // only when shrunk: the change's dock fade, ending after the drawer hid the dock, showed it again
        if (workspace.state != WorkspaceState.NORMAL) {
            workspace.setEditing(false);
        }
        // A drawer closed by the circle leaves its pages gone.
        appsCustomizeContent.setVisibility(View.VISIBLE);
        if (animated && isCircleDrawerStyle()) {
            showDrawerReveal(fromView, toView, res);
        } else if (animated) {
            // the tab bar starts transparent; only the circle fades it in
            toView.tabContainer.setAlpha(1f);
            toView.setScaleX(scale);
            toView.setScaleY(scale);
            toView.setVisibility(View.VISIBLE);
            toView.setAlpha(0f);
            ObjectAnimator scaleAnim = AnimatorFactory.ofFloat(toView, "scaleX", 1f);
            ObjectAnimator scaleYAnim = AnimatorFactory.ofFloat(toView, "scaleY", 1f);
            ObjectAnimator alphaAnim = AnimatorFactory.ofFloat(toView, "alpha", 0f, 1f);
            alphaAnim.setDuration(res.getInteger(R.integer.config_appsCustomizeFadeInTime));
            alphaAnim.addUpdateListener(new LauncherAlphaUpdateListener(this, fromView, toView));
            stateAnimation = AnimatorFactory.createAnimatorSet();
            stateAnimation.playTogether(scaleAnim, scaleYAnim, alphaAnim);
            stateAnimation.setDuration(res.getInteger(R.integer.config_appsCustomizeZoomInTime));
            stateAnimation.addListener(new AllAppsShowAnimListener(this, toView, fromView, animated));
            prepareTransition(fromView, animated, false);
            prepareTransition(toView, animated, false);
            toView.post(new ShowAllAppsRunnable(this, stateAnimation, toView, scale, fromView, animated));
        } else {
            showDrawerInPlace(toView);
            toView.tabContainer.setAlpha(1f);
            transitionAtOnce(fromView, toView, false);
        }
    }

    /**
     * The drawer stands at its place and size, shown over the desktop.
     */
    private static void showDrawerInPlace(AppsCustomizeTabHost drawer) {
        drawer.setTranslationX(0f);
        drawer.setTranslationY(0f);
        drawer.setScaleX(1f);
        drawer.setScaleY(1f);
        drawer.setAlpha(1f);
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
    }

    /**
     * Both views go through their whole transition without animation.
     */
    private void transitionAtOnce(View fromView, View toView, boolean toWorkspace) {
        prepareTransition(fromView, false, toWorkspace);
        startTransition(fromView, false);
        finishTransition(fromView, false, toWorkspace);
        prepareTransition(toView, false, toWorkspace);
        startTransition(toView, false);
        finishTransition(toView, false, toWorkspace);
    }

    /**
     * Closes the drawer: it shrinks and fades out over the desktop; onComplete runs after.
     */
    final void showWorkspace(boolean animated, Runnable onComplete) {
        if (!allAppsVisible) {
            return;
        }
        allAppsVisible = false;
        // The drawer's searches, laid over it, close with it.
        if (appsSearchView.getVisibility() == View.VISIBLE) {
            AppsSearchView.exitSearch(appsSearchView);
        }
        t9Search.setVisibility(View.GONE);
        cancelStateAnimation();
        final Resources res = getResources();
        final View fromView = allAppsContainer;
        final View toView = workspace;
        setPivotsForZoom(fromView);
        if (animated && isCircleDrawerStyle()) {
            hideDrawerReveal(toView, res, onComplete);
        } else if (animated) {
            float scale = res.getInteger(R.integer.config_appsCustomizeZoomScaleFactor);
            ObjectAnimator scaleAnim = AnimatorFactory.ofFloat(fromView, "scaleX", scale);
            ObjectAnimator scaleYAnim = AnimatorFactory.ofFloat(fromView, "scaleY", scale);
            ObjectAnimator alphaAnim = AnimatorFactory.ofFloat(fromView, "alpha", 1f, 0f);
            alphaAnim.addUpdateListener(new InverseAlphaUpdateListener(this, fromView, toView));
            stateAnimation = AnimatorFactory.createAnimatorSet();
            stateAnimation.playTogether(scaleAnim, scaleYAnim, alphaAnim);
            stateAnimation.setDuration(res.getInteger(R.integer.config_appsCustomizeZoomOutTime));
            stateAnimation.addListener(new HideViewAnimListener(this, fromView, animated, toView, onComplete));
            prepareTransition(fromView, animated, true);
            prepareTransition(toView, animated, true);
            startTransition(fromView, animated);
            startTransition(toView, animated);
            // Started on the next frame unless another state animation replaced it by then.
            toView.post(new StartAnimatorRunnable(this, stateAnimation));
        } else {
            fromView.setVisibility(View.GONE);
            transitionAtOnce(fromView, toView, true);
            appsCustomizeContent.onTransitionFinished();
            AppsCustomizePagedView.resetStaticState();
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * The "Circle" drawer style: the drawer opens and closes as a circle spreading from and
     * shrinking to the middle of the hotseat, the drawer's colour covering its pages meanwhile.
     */
    private boolean isCircleDrawerStyle() {
        return "Circle".equals(SettingsPrefs.getDrawerStyle(this));
    }

    private Animator createDrawerReveal(AppsCustomizeTabHost host, boolean opening, Resources res) {
        View revealView = host.animationBuffer;
        revealView.setBackgroundColor(SettingsPrefs.getDrawerBackgroundColor(this));
        revealView.setVisibility(View.VISIBLE);
        revealView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        float radius = (float) Math.hypot(host.getWidth() / 2f, host.getHeight());
        // from the first frame, drawn before the animation starts (it showed the whole drawer)
        host.setRevealRadius(opening ? 0f : radius);
        Animator reveal = AnimatorFactory.ofFloat(host, "revealRadius", opening ? 0f : radius, opening ? radius : 0f);
        reveal.setDuration(res.getInteger(opening ? R.integer.config_appsCustomizeZoomInTime : R.integer.config_appsCustomizeZoomOutTime));
        return reveal;
    }

    private void showDrawerReveal(View fromView, AppsCustomizeTabHost toView, Resources res) {
        showDrawerInPlace(toView);
        Animator reveal = createDrawerReveal(toView, true, res);
        ObjectAnimator uncover = AnimatorFactory.ofFloat(toView.animationBuffer, "alpha", 1f, 0f);
        ObjectAnimator tabsIn = AnimatorFactory.ofFloat(toView.tabContainer, "alpha", 0f, 1f);
        uncover.setDuration(reveal.getDuration());
        tabsIn.setDuration(reveal.getDuration());
        stateAnimation = AnimatorFactory.createAnimatorSet();
        stateAnimation.playTogether(reveal, uncover, tabsIn);
        stateAnimation.addListener(new AppsTabAnimatorListener(this, appsCustomizeContent, fromView, true, toView,
                toView.animationBuffer, null, null, null, toView.tabContainer));
        prepareTransition(fromView, true, false);
        prepareTransition(toView, true, false);
        startTransition(fromView, true);
        startTransition(toView, true);
        toView.post(new StartAnimationRunnable(this, stateAnimation));
    }

    private void hideDrawerReveal(View toView, Resources res, Runnable onComplete) {
        Animator reveal = createDrawerReveal(allAppsContainer, false, res);
        ObjectAnimator cover = AnimatorFactory.ofFloat(allAppsContainer.animationBuffer, "alpha", 0f, 1f);
        cover.setDuration(reveal.getDuration());
        AppsCustomizePagedView.resetStaticState();
        stateAnimation = AnimatorFactory.createAnimatorSet();
        stateAnimation.addListener(new AppsCustomizeAnimListener(this, appsCustomizeContent, allAppsContainer.animationBuffer,
                allAppsContainer, true, toView, onComplete, null, null, null));
        prepareTransition(allAppsContainer, true, true);
        prepareTransition(toView, true, true);
        startTransition(allAppsContainer, true);
        startTransition(toView, true);
        toView.post(new PlayAnimatorRunnable(this, stateAnimation, Arrays.asList(reveal, cover)));
    }

    private void cancelStateAnimation() {
        if (stateAnimation != null) {
            stateAnimation.setDuration(0);
            stateAnimation.cancel();
            stateAnimation = null;
        }
    }

    /**
     * The drawer zooms from and to the middle of the screen.
     */
    static void setPivotsForZoom(View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }

    private void prepareTransition(View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherVisibilityListener) {
            ((LauncherVisibilityListener) v).onTransitionPrepare(this, animated, toWorkspace);
        }
    }

    final void startTransition(View v, boolean animated) {
        if (v instanceof LauncherVisibilityListener) {
            ((LauncherVisibilityListener) v).onTransitionStart(this, animated);
        }
    }

    static void stepTransition(View v, float t) {
        if (v instanceof LauncherVisibilityListener) {
            ((LauncherVisibilityListener) v).onTransitionStep(t);
        }
    }

    final void finishTransition(View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherVisibilityListener) {
            ((LauncherVisibilityListener) v).onTransitionEnd(this, animated, toWorkspace);
        }
    }

    /**
     * Told when the drawer's show animation ends.
     */
    interface AnimationStateListener {
        void setAnimating(boolean animating);
    }

    /**
     * The launcher menu: the system's home settings (the default home app) and this launcher's
     * settings.
     */
    public final void showLauncherMenu() {
        android.widget.ArrayAdapter<String> items = new android.widget.ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.launcher_menu));
        optionsDialog = new com.afollestad.materialdialogs.j(this).a(items, new LauncherDialogCallback(this)).f();
    }

    final void showHomeSettings() {
        try {
            startActivity(new Intent(android.provider.Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    final void showDesktopSettings() {
        startActivity(new Intent(this, LauncherSetting.class).putExtra("extra_workspace_height", workspace.getHeight()));
    }

    /** Brings the home screen to the front; an open folder or drawer closes, as on Home. */
    public static void startLauncher(Context context) {
        context.startActivity(new Intent(Intent.ACTION_MAIN).setClass(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final GestureWidgetInfo getGestureWidgetInfo() {
        return gestureWidgetInfo;
    }

    public final void startComponent(ComponentName component) {
        if (!interceptLaunch(this, component)) {
            startActivity(new Intent(Intent.ACTION_MAIN).setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Turns the screen off through the device admin; without it, asks the user to enable it.
     */
    public final void lockScreen() {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(this, DeviceAdminHomeButtonReceiver.class);
        if (dpm.isAdminActive(admin)) {
            dpm.lockNow();
        } else {
            startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
        }
    }

    /**
     * Draws the home screen into a picture for the screenshot editor; the screenshot service's
     * button asks for it through the launcher's ACTION_SCREEN_SHOT_MYACTIVITY_EVENT broadcast.
     */
    public final void takeScreenshot() {
        View root = getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        ScreenShotService.capture(this, shot);
    }

    /**
     * A new wallpaper takes the desktop's scroll position.
     */
    final void onWallpaperChanged() {
        workspace.wallpaperOffsetController.updateWallpaperOffset();
    }

    /**
     * The drawer and an open folder close, leaving the desktop.
     */
    final void hideLauncherViews() {
        closeFolder();
        showWorkspace(false, null);
    }

    /**
     * The battery saver of the tools menu opens.
     */
    final void showBatterySaver() {
        com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.BatterySaverActivity.launch(this);
    }

    /**
     * A new folder of the drawer (LauncherModel.folders), with the given title; its apps go in
     * afterwards.
     */
    final FolderInfo createFolder(String title) {
        FolderInfo folder = new FolderInfo();
        folder.title = title;
        folder.id = LauncherApp.getLauncherProvider().generateNewItemId();
        return folder;
    }

    /**
     * The folder holds the given apps (their components) and no others, in the database too.
     */
    final void updateFolderContents(FolderInfo folder, List components, boolean animate) {
        if (folder == null) {
            return;
        }
        for (ShortcutInfo item : new ArrayList<ShortcutInfo>(folder.contents)) {
            if (!components.contains(item.intent.getComponent())) {
                folder.remove(item);
                LauncherModel.deleteItemFromDatabase(this, item);
            }
        }
        for (Object cn : components) {
            if (!containsComponent(folder, (ComponentName) cn)) {
                ShortcutInfo item = new ShortcutInfo((ComponentName) cn, iconCache);
                LauncherModel.addItemToDatabase(this, item, folder.id, 0, folder.contents.size(), 0);
                folder.add(item);
            }
        }
    }

    private static boolean containsComponent(FolderInfo folder, ComponentName cn) {
        for (ShortcutInfo item : folder.contents) {
            if (cn.equals(item.intent.getComponent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The icons of the given kind ("THEME" the theme store, "APPS" the app picks) on the desktop
     * and in the hotseat are drawn again, with the mark of something new when enabled.
     */
    final void updateLoIcons(boolean enabled, String type) {
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            workspace.post(new FolderIconRefreshTask(this, layout.getChildrenLayout(), type, enabled));
        }
    }

    static boolean isThemeIntent(Intent intent) {
        return isStoreIntent(intent, "THEME");
    }

    static boolean isAppPicksIntent(Intent intent) {
        return isStoreIntent(intent, "APPS");
    }

    /**
     * The intent opens the store (LOStoreTabHostActivity) on the tab.
     */
    private static boolean isStoreIntent(Intent intent, String tab) {
        return intent != null && intent.getComponent() != null
                && com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity.class.getName().equals(intent.getComponent().getClassName())
                && tab.equals(intent.getStringExtra("EXTRA_TAB_STRING"));
    }

    /**
     * Every icon shows the unread count of its app.
     */
    public final void refreshUnreadViews() {
        for (View view : getIconViews()) {
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).setUnreadCount(getUnreadCount(unreadKey(view)));
            }
        }
    }

    /**
     * The icons of the app ("package;class") show its unread count.
     */
    public final void updateUnreadForApp(String app) {
        for (View view : getIconViews()) {
            if (view instanceof BubbleTextView && app.equals(unreadKey(view))) {
                ((BubbleTextView) view).setUnreadCount(getUnreadCount(app));
            }
        }
    }

    /** The item views with the icons in the folders. */
    private ArrayList<View> getIconViews() {
        ArrayList<View> views = getItemViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) instanceof FolderIcon) {
                views.addAll(((FolderIcon) views.get(i)).getFolder().getItemViews());
            }
        }
        return views;
    }

    private static String unreadKey(View view) {
        ShortcutInfo info = (ShortcutInfo) view.getTag();
        return info.getPackageName() + ";" + info.getClassName();
    }

    /**
     * The missed calls of the call app plus the unread SMS of the SMS app, else 1 for a notification
     * mark on the app's package (a counted call or SMS has its notification too); a count that is no
     * number counts 0.
     */
    static int getUnreadCount(String app) {
        int count = (app.equals(missedCallApp) ? parseCount(missedCallCount) : 0)
                + (app.equals(unreadSmsApp) ? parseCount(unreadSmsCount) : 0);
        return count > 0 ? count : (notifiedPackages.contains(app.split(";")[0]) ? 1 : 0);
    }

    private static int parseCount(String count) {
        if (count == null) {
            return 0;
        }
        try {
            return Math.max(0, Integer.parseInt(count.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A hidden status bar comes back first, so the notifications can slide out of it.
     */
    public final void onExpandingNotifications() {
        if (SettingsPrefs.isStatusBarHidden(this)) {
            LauncherActions.setFullscreen(this, false);
        }
    }

    public final void onNotificationsExpanded() {
        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
    }

    public final void setStatusBarHidden(boolean hidden) {
        LauncherActions.setFullscreen(this, hidden);
        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
    }

    /**
     * The desktop screen the next added shortcut goes to.
     */
    public final void setPendingScreenId(long screenId) {
        pendingScreenId = screenId;
    }

    /**
     * The shortcut ShortcutActivity made (LauncherActions.addShortcut asked with request 1) goes
     * to the first free cell from the pending screen on.
     */
    private void completeAddShortcut(Intent data) {
        if (workspace.screenOrder.isEmpty()) {
            // it waits for the desktop's pages, which the loader binds after this answer
            pendingShortcutData = data;
            return;
        }
        ShortcutInfo info = InstallShortcutReceiver.infoFromShortcutIntent(this, data);
        if (info.intent == null || info.title == null) {
            return;
        }
        ArrayList<Long> screens = new ArrayList<Long>(workspace.screenOrder);
        addToFirstEmptyCell(info, Math.max(0, screens.indexOf(pendingScreenId)));
    }

    /**
     * The icon goes to the first free cell from the screen at the index on.
     */
    private void addToFirstEmptyCell(ShortcutInfo info, int screenIndex) {
        ArrayList<Long> screens = new ArrayList<Long>(workspace.screenOrder);
        android.util.Pair<Long, int[]> cell = LauncherModel.findEmptyCell(this, screenIndex, screens);
        if (cell == null) {
            android.widget.Toast.makeText(this, R.string.out_of_space, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        LauncherModel.addItemToDatabase(this, info, ItemInfo.CONTAINER_DESKTOP, cell.first, cell.second[0], cell.second[1]);
        bindItem(info);
    }

    /**
     * Puts the installed app ("package;class;label;") on the desktop from the screen at the index
     * on, unless it is there already.
     */
    final void addMiui(String app, int screenIndex) {
        String[] parts = app.split(";");
        ComponentName cn = new ComponentName(parts[0], parts[1]);
        Intent intent = AppInfo.makeLaunchIntent(cn);
        String title = parts.length > 2 ? parts[2] : iconCache.getLabel(cn).toString();
        if (getPackageManager().resolveActivity(intent, 0) == null || LauncherModel.shortcutExists(this, title, intent)) {
            return;
        }
        ShortcutInfo info = new ShortcutInfo(cn, iconCache);
        info.title = title;
        addToFirstEmptyCell(info, screenIndex);
    }

    final void addBitmapView(Bitmap bitmap) {
        if (bitmapContainer != null) {
            ImageView view = new ImageView(this);
            view.setImageBitmap(bitmap);
            bitmapContainer.addView(view);
        }
    }

    /**
     * A shortcut maker dropped on the desktop: it makes its shortcut, which goes to the screen.
     */
    final void processShortcutFromDrop(ComponentName component, long container, long screenId, int[] cell) {
        setPendingScreenId(screenId);
        startActivityForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(component), 1);
    }

    /**
     * The cells a widget of this size takes (its minimum width and height), at least one, at most
     * the grid.
     */
    final int[] getSpanForWidget(AppWidgetProviderInfo info) {
        return getSpanForSize(info.minWidth, info.minHeight);
    }

    /**
     * The fewest cells the widget can be resized to (a minimum resize size above the widget's
     * minimum size counts for nothing, as Android says).
     */
    final int[] getMinSpanForWidget(AppWidgetProviderInfo info) {
        return getSpanForSize(info.minResizeWidth > 0 ? Math.min(info.minResizeWidth, info.minWidth) : info.minWidth,
                info.minResizeHeight > 0 ? Math.min(info.minResizeHeight, info.minHeight) : info.minHeight);
    }

    private int[] getSpanForSize(int width, int height) {
        int[] cell = workspace.estimateItemSize(1, 1, false);
        return new int[]{spanFor(width, cell[0], SettingsPrefs.getWorkspaceColumns(this)),
                spanFor(height, cell[1], SettingsPrefs.getWorkspaceRows(this))};
    }

    static int spanFor(int size, int cellSize, int count) {
        int span = (size + Math.max(1, cellSize) - 1) / Math.max(1, cellSize);
        return Math.max(1, Math.min(span, count));
    }

    /**
     * A system widget dropped from edit mode: its view made while it was dragged goes in, else it
     * is bound now (or the user is asked to allow it).
     */
    final void addAppWidgetFromDrop(WidgetItemInfo info, long container, long screenId, int[] cell, int[] loc) {
        pendingAddInfo.container = container;
        pendingAddInfo.screenId = screenId;
        pendingAddInfo.cellX = cell[0];
        pendingAddInfo.cellY = cell[1];
        pendingAddInfo.spanX = info.spanX;
        pendingAddInfo.spanY = info.spanY;
        pendingAddInfo.dropPos = loc;
        AppWidgetHostView hostView = info.hostView;
        if (hostView != null) {
            dragLayer.removeView(hostView);
            hostView.setVisibility(View.VISIBLE);
            addAppWidgetImpl(hostView.getAppWidgetId(), info.info, hostView);
            return;
        }
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        if (appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider)) {
            addAppWidgetImpl(appWidgetId, info.info, null);
        } else {
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider), REQUEST_BIND_APPWIDGET);
        }
    }

    /**
     * A bound widget with a configure screen opens it first; else it goes on the desktop.
     */
    private void addAppWidgetImpl(int appWidgetId, AppWidgetProviderInfo info, AppWidgetHostView hostView) {
        if (info != null && info.configure != null) {
            pendingAddWidgetHostView = hostView;
            try {
                startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), REQUEST_CREATE_APPWIDGET);
            } catch (SecurityException e) {
                // a configure screen its app does not export: Android 5 and later open it for the
                // widget's host; before, it is given up as a cancelled one
                if (Build.VERSION.SDK_INT >= 21) {
                    appWidgetHost.startAppWidgetConfigureActivityForResult(this, appWidgetId, 0, REQUEST_CREATE_APPWIDGET, null);
                } else {
                    onActivityResult(REQUEST_CREATE_APPWIDGET, RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
                }
            }
        } else {
            completeAddAppWidget(appWidgetId, hostView);
        }
    }

    /**
     * The bound widget takes the cells it was dropped on and is saved; no widget is being added
     * after that.
     */
    private void completeAddAppWidget(int appWidgetId, AppWidgetHostView hostView) {
        if (workspace.screenOrder.isEmpty()) {
            // it waits for the desktop's pages, which the loader binds after this answer
            pendingWidgetId = appWidgetId;
            return;
        }
        AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (providerInfo == null) {
            return;
        }
        AppWidgetItem item = new AppWidgetItem(appWidgetId, providerInfo.provider);
        item.spanX = pendingAddInfo.spanX;
        item.spanY = pendingAddInfo.spanY;
        LauncherModel.addItemToDatabase(this, item, pendingAddInfo.container, pendingAddInfo.screenId, pendingAddInfo.cellX,
                pendingAddInfo.cellY);
        pendingAddInfo.container = -1;
        item.hostView = hostView;
        bindAppWidget(item);
    }

    /**
     * The super widget tile's tap: the app widget of the component goes on the tile's screen, in
     * the free cells of the span nearest the top left (of the minimum span when the span finds
     * none), bound now or once the user allows it. A provider not installed adds nothing.
     */
    public static void startWidgetFromShortcut(Context context, ComponentName component, int[] span, int[] minSpan,
                                               long screen) {
        Launcher launcher = (Launcher) context;
        CellLayout layout = launcher.workspace.getScreenWithId(screen);
        for (AppWidgetProviderInfo info : launcher.appWidgetManager.getInstalledProviders()) {
            if (layout != null && component.equals(info.provider)) {
                int[] cell = layout.findNearestVacantArea(0, 0, span[0], span[1], null, null);
                if (cell[0] < 0) {
                    span = minSpan;
                    cell = layout.findNearestVacantArea(0, 0, span[0], span[1], null, null);
                }
                if (cell[0] >= 0) {
                    WidgetItemInfo item = new WidgetItemInfo(LauncherAppWidgetProviderInfo.copyOf(info), launcher);
                    item.spanX = span[0];
                    item.spanY = span[1];
                    launcher.addAppWidgetFromDrop(item, ItemInfo.CONTAINER_DESKTOP, screen, cell, null);
                }
                return;
            }
        }
    }

    /**
     * A built-in widget dropped from edit mode goes in the cells and is saved.
     */
    final void addCustomWidgetFromDrop(PendingAddCustomWidget info, long container, long screenId, int[] cell, int[] loc) {
        AppWidgetItem item = new AppWidgetItem(info.widgetInfo.id, 5);
        item.spanX = info.spanX;
        item.spanY = info.spanY;
        LauncherModel.addItemToDatabase(this, item, container, screenId, cell[0], cell[1]);
        bindAppWidget(item);
    }

    /**
     * Shows the widget in its cells: a system widget in a view of the widget host (none when its
     * provider is gone), a built-in one in the view WidgetFactory makes for its id.
     */
    final void bindAppWidget(AppWidgetItem item) {
        View view;
        if (item.itemType == 4) {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(item.appWidgetId);
            if (info == null) {
                return;
            }
            if (item.hostView == null) {
                item.hostView = appWidgetHost.createView(this, item.appWidgetId, info);
            }
            view = item.hostView;
            addWidgetToAutoAdvanceIfNeeded(view, info);
        } else {
            view = widgetFactory.createWidgetView(this, item.appWidgetId, item.id);
            if (view == null) {
                return;
            }
            item.view = view;
        }
        view.setTag(item);
        view.setOnLongClickListener(this);
        view.setAccessibilityDelegate(longClickDelegate);
        if (!addToCells(view, item) && item.container == ItemInfo.CONTAINER_DESKTOP && relocate(item)) {
            addToCells(view, item);
        }
        item.bindIfNeeded(this);
    }

    private boolean addToCells(View view, ItemInfo item) {
        // a widget the grid hid kept its cells, which may hold an icon placed since
        CellLayout layout = getCellLayout(item);
        return !layout.isOccupied(item.cellX, item.cellY, item.spanX, item.spanY, view)
                && layout.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY), true);
    }

    /**
     * The removed widget's view no longer advances.
     */
    final void removeAppWidget(AppWidgetItem item) {
        if (item.hostView != null) {
            widgetsToAdvance.remove(item.hostView);
        }
        item.hostView = null;
    }

    final void addWeatherListener(WeatherListener listener) {
        weatherListeners.add(listener);
    }

    /**
     * The weather widgets show the weather read again (null: none).
     */
    final void updateWeatherView(WeatherCondition info) {
        for (WeatherListener listener : weatherListeners) {
            listener.onWeatherUpdate(info);
        }
    }

    /**
     * A widget whose provider names a view to advance, and whose view can, is advanced from now
     * on.
     */
    private void addWidgetToAutoAdvanceIfNeeded(View hostView, AppWidgetProviderInfo info) {
        if (info.autoAdvanceViewId == -1) {
            return;
        }
        View advanced = hostView.findViewById(info.autoAdvanceViewId);
        if (advanced instanceof Advanceable) {
            widgetsToAdvance.put(hostView, info);
            ((Advanceable) advanced).fyiWillBeAdvancedByHostKThx();
            scheduleNextAdvance();
        }
    }

    /**
     * The widgets advance while the home screen shows and the user is there, else they stop.
     */
    final void updateVisibility() {
        scheduleNextAdvance();
    }

    /**
     * No widget is being added: the drawer closes to the desktop.
     */
    final void cancelPendingAdd() {
        showWorkspace(false, null);
    }

    /**
     * The widgets advance again after the interval, while the home screen shows.
     */
    final void scheduleNextAdvance() {
        handler.removeMessages(1);
        if (!paused && userPresent && !widgetsToAdvance.isEmpty()) {
            handler.sendEmptyMessageDelayed(1, ADVANCE_INTERVAL);
        }
    }

    /**
     * Asks whether the shortcuts other apps want on the home screen may go there
     * (InstallShortcutDialogCallback places them; closing the dialog drops the ones left).
     */
    final void showInstallShortcutDialog() {
        StringBuilder names = new StringBuilder();
        for (PendingShortcut shortcut : InstallShortcutReceiver.pendingShortcuts) {
            names.append(names.length() == 0 ? "" : ", ").append(shortcut.title);
        }
        if (installShortcutDialog != null && installShortcutDialog.isShowing()) {
            installShortcutDialog.setMessage(getString(R.string.install_shortcut_message, names));
            return;
        }
        installShortcutDialog = new com.afollestad.materialdialogs.j(this).a(R.string.install_shortcut_title)
                .b(getString(R.string.install_shortcut_message, names)).c(R.string.install_shortcut_add).d(R.string.md_cancel_label)
                .a(new InstallShortcutDialogCallback(this)).a(new InstallShortcutDismissListener(this)).f();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (v.getId() == R.id.all_apps_button) {
            showAllApps(true, ContentType.Applications, false);
        } else if (v.getId() == R.id.btn_t9_search) {
            AppsSearchView.exitSearch(appsSearchView);
            t9Search.setVisibility(View.VISIBLE);
            // over the drawer, as the name search is
            t9Search.bringToFront();
            // the apps may have changed since the panel last loaded them
            getSupportLoaderManager().restartLoader(0, null, t9Search);
        } else if (tag instanceof AppInfo) {
            startActivitySafely(v, ((AppInfo) tag).intent);
        } else if (tag instanceof ShortcutInfo) {
            startActivitySafely(v, ((ShortcutInfo) tag).intent);
        } else if (v instanceof FolderIcon) {
            openFolder((FolderIcon) v);
        }
    }

    /**
     * A long press on an icon or folder of the desktop or the hotseat starts dragging it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (workspace.state != WorkspaceState.NORMAL && v.getTag() instanceof ItemInfo && !dragController.isDragging()) {
            // the shrunk desktop's items do not start on the lift; in the overview the item's page
            // is dragged, as by a long press beside the item
            CellLayout page = workspace.getContainerForView(v);
            if (workspace.state == WorkspaceState.OVERVIEW && page != null && page.getParent() == workspace) {
                workspace.onLongClick(page);
            }
            return true;
        }
        if (!(v.getTag() instanceof ItemInfo) || dragController.isDragging() || workspace.state != WorkspaceState.NORMAL) {
            return false;
        }
        CellInfo cellInfo = new CellInfo();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        cellInfo.view = v;
        cellInfo.x = lp.cellX;
        cellInfo.y = lp.cellY;
        cellInfo.spanX = lp.cellHSpan;
        cellInfo.spanY = lp.cellVSpan;
        cellInfo.containerId = ((ItemInfo) v.getTag()).container;
        workspace.startDrag(cellInfo);
        return true;
    }

    /**
     * The menu of an item long-pressed and let go where it was: what can be done with it
     * (WorkspaceItemActionHandler does it).
     */
    final void showItemMenu(View view, DropEvent event) {
        ItemInfo item = (ItemInfo) view.getTag();
        int[] actions;
        if (item instanceof ShortcutInfo) {
            actions = new int[]{101, 102, 103, 105, 106, 107};
        } else if (item instanceof FolderInfo) {
            actions = new int[]{102, 105, 107};
        } else {
            // The free-style widget and the analog clock also open their settings.
            int widget = item instanceof AppWidgetItem ? ((AppWidgetItem) item).appWidgetId : 0;
            actions = widget == 8091 ? new int[]{102, 104, 108} : widget == 8090 ? new int[]{102, 104, 109} : new int[]{102, 104};
        }
        String[] labels = new String[actions.length];
        String[] allLabels = getResources().getStringArray(R.array.item_menu_actions);
        for (int i = 0; i < actions.length; i++) {
            labels[i] = allLabels[actions[i] - 101];
        }
        new com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog(this).showActions(actions, labels,
                new WorkspaceItemActionHandler(workspace, item, view), view, event);
    }

    final IconEditor createIconEditor(View anchor, IconEditSource source) {
        return new IconEditor(this, anchor, source);
    }

    /**
     * The settings of one item; only with the premium key.
     */
    final com.afollestad.materialdialogs.f createItemSettingDialog(ItemInfo item) {
        return new com.afollestad.materialdialogs.j(this).a(item.title).b(R.string.item_settings_message)
                .c(R.string.md_cancel_label).e();
    }

    /**
     * The system's details screen of the component's app.
     */
    final void showAppDetails(ComponentName component) {
        try {
            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", component.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(this, R.string.activity_not_found, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new folder in the cell, saved in the database; the icons go in afterwards.
     */
    final FolderIcon addFolder(CellLayout layout, long container, long screenId, int cellX, int cellY) {
        FolderInfo folder = new FolderInfo();
        folder.title = getText(R.string.folder_name);
        LauncherModel.addItemToDatabase(this, folder, container, screenId, cellX, cellY);
        FolderIcon icon = createFolderIcon(folder, layout);
        layout.addViewToCellLayout(icon, -1, -1, new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
        return icon;
    }

    private FolderIcon createFolderIcon(FolderInfo info, ViewGroup parent) {
        FolderIcon icon = FolderIcon.create(this, parent, info);
        icon.setOnLongClickListener(this);
        icon.setAccessibilityDelegate(longClickDelegate);
        // its title is shown, with its shadow, as the desktop's labels are
        icon.titleView.setLabelShown(SettingsPrefs.isLabelShown(this));
        icon.titleView.setTextVisible(!SettingsPrefs.isDesktopLabelHidden(this));
        return icon;
    }

    /**
     * The removed folder is no longer one of the model's folders.
     */
    static void removeFolder(FolderInfo folder) {
        synchronized (LauncherModel.lock) {
            LauncherModel.foldersById.remove(folder.id);
        }
    }

    /**
     * Shows the folder's icons over the desktop; its cell is marked while it is open.
     */
    final void openFolder(FolderIcon icon) {
        Folder folder = icon.getFolder();
        if (folder.getParent() != null) {
            return;
        }
        closeFolder();
        openFolder = folder;
        folder.state = Folder.STATE_OPEN;
        dragLayer.addView(folder, folder.getOpenLayoutParams((CellLayout) workspace.getPageAt(workspace.getCurrentPage())));
        CellLayout layout = workspace.getContainerForView(icon);
        if (layout != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icon.getLayoutParams();
            layout.setFolderHighlight(lp.cellX, lp.cellY);
        }
        folder.setAlpha(0f);
        folder.animate().alpha(1f).setDuration(150).start();
    }

    final Folder getOpenFolder() {
        return openFolder;
    }

    /**
     * Closes the open folder: a picture of its icon shrinks back into the icon
     * (FolderAnimatorListener shows the icon again).
     */
    final void closeFolder() {
        Folder folder = openFolder;
        if (folder == null) {
            return;
        }
        openFolder = null;
        folder.onClose();
        dragLayer.removeView(folder);
        FolderIcon icon = folder.folderIcon;
        CellLayout layout = workspace.getContainerForView(icon);
        if (layout == null || icon.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        ImageView clone = new ImageView(this);
        clone.setImageBitmap(bitmap);
        Rect rect = new Rect();
        dragLayer.getViewRect(icon, rect);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(rect.width(), rect.height());
        lp.customPosition = true;
        lp.x = rect.left;
        lp.y = rect.top;
        folderCloneView = clone;
        dragLayer.addView(clone, lp);
        icon.setVisibility(View.INVISIBLE);
        clone.setScaleX(1.5f);
        clone.setScaleY(1.5f);
        clone.setAlpha(0f);
        clone.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200)
                .setListener(new FolderAnimatorListener(this, layout, icon)).start();
    }


    /**
     * The launch circle growing, or the last one.
     */
    private ObjectAnimator launchAnimator;

    /**
     * Grows the launch circle from the view; StartActivityAnimatorListener starts the intent when
     * it ends. A tap while a circle grows starts nothing more.
     */
    final void startActivitySafely(View v, Intent intent) {
        if (launchAnimator != null && launchAnimator.isStarted()) {
            return;
        }
        if (interceptLaunch(this, intent.getComponent())) {
            return;
        }
        AppsCustomizePagedView.countLaunch(this, intent.getComponent());
        // a shortcut's screen opens in a task of its own, as an app's does, not in the home task
        // (on a copy: the item's own intent stays as asked for, which a repeated request is matched by)
        intent = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        int[] root = new int[2];
        dragLayer.getLocationInWindow(root);
        dragLayer.setCircleCenter(pos[0] - root[0] + v.getWidth() / 2f, pos[1] - root[1] + v.getHeight() / 2f);
        float radius = (float) Math.hypot(dragLayer.getWidth(), dragLayer.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(dragLayer, "circleRadius", 0f, radius);
        animator.setDuration(getResources().getInteger(R.integer.launch_circle_duration));
        animator.addListener(new StartActivityAnimatorListener(this, intent));
        launchAnimator = animator;
        animator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dragLayer.setCircleRadius(0);
        if (openFolder != null) {
            // a folder name being typed is kept, as closing the folder keeps it: Android may end
            // a stopped launcher's process without destroying it
            openFolder.doneEditingName();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        unregisterReceiver(configChangeReceiver);
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(screenStateReceiver);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        // a finished launcher (Exit) is no longer the model's: requests wait for the next one;
        // one that Android started again before this one's end keeps the widget host (one id for
        // both) and the marks
        LauncherModel model = LauncherApp.getInstance().getModel();
        if (model.getCallbacks() == this) {
            appWidgetHost.stopListening();
            if (isFinishing()) {
                // the windows that would clear the marks go unheard until the next home screen
                notifiedPackages.clear();
            }
            model.setCallbacks(null);
        }
    }

    final View createShortcut(ShortcutInfo info, ViewGroup parent) {
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.application, parent, false);
        view.applyFromShortcutInfo(info, iconCache);
        view.setUnreadCount(getUnreadCount(unreadKey(view)));
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.setAccessibilityDelegate(longClickDelegate);
        return view;
    }

    private CellLayout getCellLayout(ItemInfo info) {
        if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
            return hotseat.getLayout();
        }
        CellLayout page = workspace.getScreenWithId(info.screenId);
        return page != null ? page : workspace.insertNewScreen(info.screenId);
    }

    private void bindItem(ItemInfo info) {
        if (info instanceof AppWidgetItem) {
            bindAppWidget((AppWidgetItem) info);
            return;
        }
        if (!(info instanceof ShortcutInfo) && !(info instanceof FolderInfo)) {
            return;
        }
        CellLayout layout = getCellLayout(info);
        int cellX = info.container == ItemInfo.CONTAINER_HOTSEAT ? (int) info.screenId : info.cellX;
        int cellY = info.container == ItemInfo.CONTAINER_HOTSEAT ? 0 : info.cellY;
        View view = info instanceof FolderInfo ? createFolderIcon((FolderInfo) info, layout) : createShortcut((ShortcutInfo) info, layout);
        // a cell taken meanwhile (an app turned on again whose dock cell got another icon) moves it
        // to the desktop
        boolean placed = !layout.isOccupied(cellX, cellY, info.spanX, info.spanY, null)
                && layout.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(cellX, cellY, info.spanX, info.spanY), true);
        if (!placed && (info.container == ItemInfo.CONTAINER_DESKTOP || info.container == ItemInfo.CONTAINER_HOTSEAT) && relocate(info)) {
            bindItem(info);
        }
    }

    /**
     * A grid made smaller leaves the item outside it: it moves to the first free area of its span,
     * on a new screen when the screens are full; false when even that does not take the span.
     */
    private boolean relocate(ItemInfo info) {
        if (info.spanX > SettingsPrefs.getWorkspaceColumns(this) || info.spanY > SettingsPrefs.getWorkspaceRows(this)) {
            return false;
        }
        ArrayList<Long> screens = new ArrayList<Long>(workspace.screenOrder);
        android.util.Pair<Long, int[]> cell = LauncherModel.findEmptyCell(this, 0, screens, info);
        if (cell == null) {
            screens.add(LauncherApp.getLauncherProvider().generateNewScreenId());
            model.updateScreens(this, screens);
            cell = LauncherModel.findEmptyCell(this, 0, screens, info);
        }
        if (cell == null) {
            return false;
        }
        LauncherModel.addOrMoveItemInDatabase(this, info, ItemInfo.CONTAINER_DESKTOP, cell.first, cell.second[0], cell.second[1]);
        return true;
    }

    /**
     * The desktop ad icon (ACTION_ADD_DESKTOP_AD_ICON), unless the ads are removed: a shortcut of
     * AdConfig's first ad slot goes to the first free cell of the desktop pages (none when they are
     * full), unless one is placed; it opens the app recommendations until the desktop ad fills it (updateDesktopAd).
     */
    final void addDesktopAd() {
        if (PackageUtils.isAdsRemoved(this)) {
            return;
        }
        if (LauncherModel.getDesktopAdShortcuts().isEmpty()) {
            ArrayList<Long> screens;
            synchronized (LauncherModel.lock) {
                screens = new ArrayList<Long>(LauncherModel.screenIds);
            }
            android.util.Pair<Long, int[]> cell = LauncherModel.findEmptyCell(this, 0, screens);
            if (cell != null) {
                ShortcutInfo shortcut = new ShortcutInfo();
                shortcut.title = getString(AdConfig.nameResIds[0]);
                shortcut.intent = new Intent(AdConfig.placementKeys[0]).setClass(this, AdAppRecommendActivity.class);
                LauncherModel.addItemToDatabase(this, shortcut, ItemInfo.CONTAINER_DESKTOP, cell.first, cell.second[0], cell.second[1]);
                bindItem(shortcut);
            }
        }
        updateDesktopAd();
    }

    /**
     * Loads the desktop ad again; NativeAdListener hands it to the desktop ad icons.
     */
    final void updateDesktopAd() {
        AdManager.getInstance(this).loadDesktopAd(this, new NativeAdListener(this), true);
    }

    /**
     * Every item view on the desktop pages and in the hotseat (not the all-apps button).
     */
    ArrayList<View> getItemViews() {
        ArrayList<View> views = new ArrayList<View>();
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            ViewGroup children = layout.getChildrenLayout();
            for (int i = 0; i < children.getChildCount(); i++) {
                if (children.getChildAt(i).getTag() instanceof ItemInfo) {
                    views.add(children.getChildAt(i));
                }
            }
        }
        return views;
    }

    /**
     * Whether the activity is still there, turned off or not.
     */
    static boolean isInstalled(Context context, ComponentName component) {
        try {
            context.getPackageManager().getActivityInfo(component, PackageManager.GET_DISABLED_COMPONENTS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void removeView(View view) {
        new RemoveViewRunnable(this, (ViewGroup) view.getParent(), view).run();
    }

    @Override
    public void bindPage(int index) {
        synchronized (LauncherModel.lock) {
            if (index < LauncherModel.screenIds.size()) {
                workspace.insertNewScreen(LauncherModel.screenIds.get(index));
            }
        }
    }

    @Override
    public void bindItemRange(ArrayList items, int start, int end, boolean animate) {
        if (waitUntilResume(new BindRangeRunnable(this, items, start, end, animate))) {
            return;
        }
        for (int i = start; i < end && i < items.size(); i++) {
            LauncherModel.checkItemInfo((ItemInfo) items.get(i));
            bindItem((ItemInfo) items.get(i));
        }
    }

    @Override
    public void onWorkspaceLoaded(boolean firstLoad) {
        workspace.post(new AllAppsScrollRunnable(this, firstLoad ? 0 : restorePage >= 0 ? restorePage : workspace.getCurrentPage()));
        restorePage = -1;
        if (pendingShortcutData != null) {
            Intent data = pendingShortcutData;
            pendingShortcutData = null;
            completeAddShortcut(data);
        }
        if (pendingWidgetId != -1) {
            int appWidgetId = pendingWidgetId;
            pendingWidgetId = -1;
            completeAddAppWidget(appWidgetId, null);
        }
        // the stored marks of something new on the icons just bound (a launcher built again)
        themeIconEnabled = ThemeConfigService.isThemeNew(this);
        picksIconEnabled = AppPicksConfigService.isPicksNew(this);
        if (themeIconEnabled) {
            updateLoIcons(true, "THEME");
        }
        if (picksIconEnabled) {
            updateLoIcons(true, "APPS");
        }
    }

    @Override
    public void finishBindingApps() {
    }

    /**
     * Added items: new screens first, then the items, and the desktop turns to the screen of the
     * last one, unless an item is held (the page under it stays).
     */
    @Override
    public void bindAllItems(ArrayList newIds, ArrayList otherScreens, ArrayList lastScreen, ArrayList folders) {
        if (waitUntilResume(new BindItemsRunnable(this, newIds, otherScreens, lastScreen, folders))) {
            return;
        }
        for (Object id : newIds) {
            workspace.insertNewScreen((Long) id);
        }
        addItems(otherScreens);
        addItems(lastScreen);
        if (!lastScreen.isEmpty() && !dragController.isDragging()) {
            CellLayout page = workspace.getScreenWithId(((ItemInfo) lastScreen.get(0)).screenId);
            workspace.snapToPage(workspace.indexOfChild(page));
        }
    }

    @Override
    public void bindPendingItems(ArrayList items) {
        model.bindAddedApps(this, items, this, items);
    }

    /**
     * Removes the icons of removed packages and gives those of added or changed apps their new
     * icon and label.
     */
    @Override
    public void bindPackagesRemoved(ArrayList packageNames, ArrayList addedOrModified, boolean packageRemoved) {
        HashMap<ComponentName, AppInfo> changed = new HashMap<ComponentName, AppInfo>();
        for (Object app : addedOrModified) {
            changed.put(((AppInfo) app).componentName, (AppInfo) app);
        }
        if (waitUntilResume(new BindListsRunnable(this, packageNames, addedOrModified, packageRemoved))) {
            return;
        }
        if (packageRemoved) {
            // A drag under way ends first, so a removed app's dragged icon is not dropped back;
            // a resize frame goes too, so that it resizes no removed widget.
            dragController.cancelDrag();
            dragLayer.clearResizeFrame();
            workspace.removeItemsByPackageName(packageNames);
            // Android drops an uninstalled app's notifications, so their marks go too
            notifiedPackages.removeAll(packageNames);
            // edit mode's widget list, if it shows, drops their widgets, on the page it showed (its
            // last, where it is shorter now)
            if (editModeTabHost.getVisibility() == View.VISIBLE) {
                int page = editModeTabHost.pagedView.getCurrentPage();
                editModeTabHost.onTabChanged(editModeTabHost.getCurrentTabTag());
                editModeTabHost.pagedView.setCurrentPage(page);
            }
        }
        for (View view : getItemViews()) {
            if (view instanceof FreeStyleWidgetView) {
                // a slot empties for a removed app and shows one installed again
                ((FreeStyleWidgetView) view).refresh();
            }
            if (view instanceof FolderIcon) {
                // A folder's app icons take their apps' new pictures (their labels stay); only a
                // folder that holds a changed app is drawn again.
                boolean updated = false;
                for (ShortcutInfo item : ((FolderInfo) view.getTag()).contents) {
                    AppInfo app = item.itemType == 0 ? changed.get(item.intent.getComponent()) : null;
                    if (app != null) {
                        item.setIcon(app.iconBitmap);
                        updated = true;
                    }
                }
                if (updated) {
                    ((FolderIcon) view).getFolder().refreshContents();
                    ((FolderIcon) view).bindInfo((FolderInfo) view.getTag());
                }
            }
            if (!(view.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) view.getTag();
            ComponentName cn = info.intent.getComponent();
            if (info.itemType == 0 && cn != null && changed.containsKey(cn)) {
                AppInfo app = changed.get(cn);
                info.setIcon(app.iconBitmap);
                ((BubbleTextView) view).applyFromShortcutInfo(info, iconCache);
            }
        }
    }

    /**
     * Removes the icons of apps that are gone.
     */
    @Override
    public void bindAppsChanged(ArrayList removedApps) {
        if (waitUntilResume(new BindListRunnable(this, removedApps))) {
            return;
        }
        // An activity an update took away leaves its folders too (its rows are gone).
        HashSet<ComponentName> gone = new HashSet<ComponentName>();
        for (Object app : removedApps) {
            if (!isInstalled(this, ((AppInfo) app).componentName)) {
                gone.add(((AppInfo) app).componentName);
            }
        }
        if (!gone.isEmpty()) {
            dragController.cancelDrag();
            workspace.removeItemsByComponentName(gone);
        }
        removeItems(removedApps);
    }

    @Override
    public boolean isLoading() {
        return model.isLoading();
    }

    @Override
    public int getCount() {
        return getItemViews().size();
    }

    @Override
    public boolean hasPendingUpdates() {
        return !pendingBinds.isEmpty();
    }

    @Override
    public boolean containsItem(ShortcutInfo shortcutInfo) {
        for (View view : getItemViews()) {
            if (view.getTag() == shortcutInfo) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearItems() {
        for (View view : getItemViews()) {
            removeView(view);
        }
    }

    /**
     * Binds the items that have no view yet: apps placed on the desktop, and the stored icons of
     * apps enabled again, after any removal still waiting for the resume.
     */
    @Override
    public void addItems(final ArrayList items) {
        if (waitUntilResume(new Runnable() {
            public void run() {
                addItems(items);
            }
        })) {
            return;
        }
        for (Object info : items) {
            if (!containsItem((ShortcutInfo) info)) {
                bindItem((ItemInfo) info);
            }
        }
    }

    /**
     * Removes the views of the given apps or items: an app matches its component.
     */
    @Override
    public void removeItems(ArrayList items) {
        for (View view : getItemViews()) {
            if (!(view.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) view.getTag();
            for (Object item : items) {
                ComponentName cn = item instanceof AppInfo ? ((AppInfo) item).componentName : null;
                if (info == item || (cn != null && cn.equals(info.intent.getComponent()))) {
                    removeView(view);
                    break;
                }
            }
        }
    }

    /**
     * The drawer's apps again; the desktop's icons of changed apps are refreshed by
     * bindPackagesRemoved, so a label the user gave stays.
     */
    @Override
    public void updateItems(ArrayList items) {
        appsCustomizeContent.setApps(items);
        // an open app search searches the new list with its query
        if (appsSearchView.getVisibility() == View.VISIBLE) {
            // the new list only: setApps would open the keyboard the user may have closed
            appsSearchView.setResults(AppsCustomizePagedView.searchApps);
            appsSearchView.listAdapter.getFilter().filter(appsSearchView.searchInput.getText().toString().trim());
        }
        // as does an open T9 panel
        if (t9Search.getVisibility() == View.VISIBLE) {
            getSupportLoaderManager().restartLoader(0, null, t9Search);
        }
    }

    /**
     * The model's apps in name order, after a package change.
     */
    @Override
    public void bindSortResult(com.rallalia.launcher.marshmallow.launcher.sort.SortResult result) {
        updateItems(result.getItems());
    }

    /**
     * The loaded apps go to the drawer.
     */
    @Override
    public void bindAllApps(ArrayList apps) {
        // a search opened while the apps loaded searches them
        updateItems(apps);
    }

    @Override
    public void refreshItems(ArrayList items) {
        for (View view : getItemViews()) {
            if (items.contains(view.getTag())) {
                ((BubbleTextView) view).applyFromShortcutInfo((ShortcutInfo) view.getTag(), iconCache);
            }
        }
    }

    @Override
    public void setScrollable(boolean scrollable) {
        workspace.setEnabled(scrollable);
    }

    @Override
    public void setFilter(com.rallalia.launcher.marshmallow.launcher.sort.SectionItemDecoration sectionItemDecoration) {
    }

    @Override
    public void bindSection(ArrayList list, int count, int total, boolean add) {
    }

    @Override
    public void bindFolders(ArrayList list, ArrayList newIds, boolean animate) {
    }

    @Override
    public void bindCounts(HashMap counts) {
    }

    /**
     * The model binds a widget.
     */
    @Override
    public void setSelectedItem(AppWidgetItem appWidgetItem) {
        if (waitUntilResume(new BindItemRunnable(this, appWidgetItem))) {
            return;
        }
        bindAppWidget(appWidgetItem);
    }

    @Override
    public void setSortMode(int sort) {
    }
}
