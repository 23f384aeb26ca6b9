package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LabelTransformer;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen: the desktop pages and the hotseat, bound from the LauncherModel. A tap on an
 * icon starts its app behind a circle growing from the icon.
 */
public class Launcher extends FragmentActivity implements AppsListCallbacks, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    static boolean isSmallScreen;
    /**
     * Set while the kid zone runs (its broadcasts ACTION_KIDZONE_ACTIVITY and ACTION_KIDZONE_FINISH);
     * the launcher is then in guest mode.
     */
    static boolean kidZoneActive;

    /**
     * The system UI visibility the window gets back when it regains focus.
     */
    public int systemUiFlags;
    com.afollestad.materialdialogs.f optionsDialog;
    private long pendingScreenId = -1;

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
    static boolean useTintedText;
    /**
     * A tab change jumps to the tab's page without the cross-fade.
     */
    static boolean skipTabAnimation = true;
    static boolean tabChanged;
    static volatile boolean appGroupsChanged;
    private View topBar;
    private LayoutInflater inflater;
    private boolean paused = true;
    private final ArrayList<Runnable> pendingBinds = new ArrayList<Runnable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApp app = LauncherApp.getInstance();
        model = app.getModel();
        iconCache = app.getIconCache();
        grid = app.getGridProvider().getProfile();
        inflater = getLayoutInflater();
        customDrawerStyle = "Custom".equals(SettingsPrefs.getDrawerColorType(this));
        labelTransformer = new LabelTransformer();
        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        workspace = (Workspace) findViewById(R.id.workspace);
        workspace.launcher = this;
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        hotseat.getLayout().setGridSize(SettingsPrefs.getHotseatCount(this), 1);
        topBar = findViewById(R.id.top_bar);
        allAppsContainer = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        appsCustomizeContent = (AppsCustomizePagedView) allAppsContainer.findViewById(R.id.apps_customize_pane_content);
        appsCustomizeContent.setup(this);
        hotseat.resetLayout(this);
        appsSearchView = (AppsSearchView) findViewById(R.id.apps_search_view);
        t9Search = (TNineAppSearch) findViewById(R.id.t9_search);
        allAppsContainer.findViewById(R.id.apps_customize_search_button).setOnClickListener(this);
        appsSearchView.findViewById(R.id.btn_t9_search).setOnClickListener(this);
        grid.applyToLauncher(this);
        grid.applyToWorkspace(this, workspace);
        if (SettingsPrefs.isShowTerms(this)) {
            LauncherLoadingTermsView terms = (LauncherLoadingTermsView) inflater.inflate(R.layout.launcher_loading_terms, dragLayer, false);
            dragLayer.addView(terms);
            terms.hideView(hotseat);
        }
        model.setCallbacks(this);
        model.startLoader(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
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
            reloadAllApps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (allAppsVisible) {
            allAppsContainer.updateVisibility();
        }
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
        if (hasFocus) {
            setStatusBarHidden(SettingsPrefs.isStatusBarHidden(this));
        }
    }

    /**
     * Home while the launcher is in front closes the drawer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && allAppsVisible) {
            // Home pressed while the launcher was already in front animates; coming back does not.
            showWorkspace((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (appsSearchView.getVisibility() == View.VISIBLE) {
            AppsSearchView.exitSearch(appsSearchView);
        } else if (t9Search.getVisibility() == View.VISIBLE) {
            t9Search.setVisibility(View.GONE);
        } else if (allAppsVisible) {
            showWorkspace(true, null);
        } else if (workspace.state != WorkspaceState.NORMAL) {
            workspace.setEditing(false);
        }
    }

    public final Workspace getWorkspace() {
        return workspace;
    }

    final DragLayer getDragLayer() {
        return dragLayer;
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
     * True when the launch of this component is taken over: during the kid zone only its apps
     * start.
     */
    public static boolean interceptLaunch(Context context, ComponentName component) {
        if (!kidZoneActive || component == null) {
            return false;
        }
        return !SettingsPrefs.getKidzoneAppsString(context).contains(component.getPackageName());
    }

    /**
     * Leaves guest mode: every app starts again.
     */
    public final void exitGuestMode() {
        kidZoneActive = false;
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
        }
    }

    /**
     * Opens the drawer on the given tab: the desktop shrinks away while the drawer zooms in and
     * fades in over it.
     */
    public final void showAllApps(boolean animated, ContentType type, boolean resetPage) {
        if (allAppsVisible) {
            return;
        }
        if (appGroupsChanged) {
            appGroupsChanged = false;
            allAppsContainer.resetTabs();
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
     * The drawer shows the model's apps again, in its current order and layout.
     */
    final void reloadAllApps() {
        ArrayList<AppInfo> apps;
        synchronized (LauncherModel.lock) {
            apps = new ArrayList<AppInfo>(model.appsList.racks);
        }
        appsCustomizeContent.setApps(apps);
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
        String hidden = SettingsPrefs.getHiddenApps(context);
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (hidden.contains(((AppInfo) apps.get(i)).componentName.flattenToString() + ";")) {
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
     * The groups were edited: the drawer reads them again when it is next opened.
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
     * Opening the drawer ends the desktop's first-run guide, if one is showing.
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
     * Shows the drawer's page that holds the app.
     */
    final void locateApp(AppInfo app) {
        showAllApps(false, ContentType.Applications, true);
        int index = AppsCustomizePagedView.allApps.indexOf(app);
        if (index >= 0) {
            appsCustomizeContent.jumpToPage(index / (SettingsPrefs.getDrawerColumns(this) * SettingsPrefs.getDrawerRows(this)));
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
        workspace.setEditing(false);
        if (animated) {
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
            toView.setTranslationX(0f);
            toView.setTranslationY(0f);
            toView.setScaleX(1f);
            toView.setScaleY(1f);
            toView.setAlpha(1f);
            toView.setVisibility(View.VISIBLE);
            toView.bringToFront();
            prepareTransition(fromView, false, false);
            startTransition(fromView, false);
            finishTransition(fromView, false, false);
            prepareTransition(toView, false, false);
            startTransition(toView, false);
            finishTransition(toView, false, false);
        }
    }

    /**
     * Closes the drawer: it shrinks and fades out over the desktop; onComplete runs after.
     */
    final void showWorkspace(boolean animated, Runnable onComplete) {
        if (!allAppsVisible) {
            return;
        }
        allAppsVisible = false;
        cancelStateAnimation();
        final Resources res = getResources();
        final View fromView = allAppsContainer;
        final View toView = workspace;
        setPivotsForZoom(fromView);
        if (animated) {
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
            AnimatorFactory.trackAnimator(stateAnimation, toView);
        } else {
            fromView.setVisibility(View.GONE);
            prepareTransition(fromView, false, true);
            startTransition(fromView, false);
            finishTransition(fromView, false, true);
            prepareTransition(toView, false, true);
            startTransition(toView, false);
            finishTransition(toView, false, true);
            appsCustomizeContent.onTransitionFinished();
            AppsCustomizePagedView.resetStaticState();
            if (onComplete != null) {
                onComplete.run();
            }
        }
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
            startActivity(new Intent(android.provider.Settings.ACTION_HOME_SETTINGS));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }

    final void showDesktopSettings() {
        startActivity(new Intent(this, LauncherSetting.class));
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

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (v.getId() == R.id.all_apps_button) {
            showAllApps(true, ContentType.Applications, false);
        } else if (v.getId() == R.id.apps_customize_search_button) {
            showAppsList(AppsCustomizePagedView.allApps);
        } else if (v.getId() == R.id.btn_t9_search) {
            closeAppsSearch();
            t9Search.setVisibility(View.VISIBLE);
        } else if (tag instanceof ShortcutInfo) {
            startActivitySafely(v, ((ShortcutInfo) tag).intent);
        }
    }

    /**
     * Grows the launch circle from the view; StartActivityAnimatorListener starts the intent when
     * it ends.
     */
    final void startActivitySafely(View v, Intent intent) {
        if (interceptLaunch(this, intent.getComponent())) {
            return;
        }
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        int[] root = new int[2];
        dragLayer.getLocationInWindow(root);
        dragLayer.setCircleCenter(pos[0] - root[0] + v.getWidth() / 2f, pos[1] - root[1] + v.getHeight() / 2f);
        float radius = (float) Math.hypot(dragLayer.getWidth(), dragLayer.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(dragLayer, "circleRadius", 0f, radius);
        animator.setDuration(getResources().getInteger(R.integer.launch_circle_duration));
        animator.addListener(new StartActivityAnimatorListener(this, intent));
        animator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dragLayer.setCircleRadius(0);
    }

    private View createShortcut(ShortcutInfo info, ViewGroup parent) {
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.application, parent, false);
        view.applyFromShortcutInfo(info, iconCache);
        view.setOnClickListener(this);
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
        if (!(info instanceof ShortcutInfo)) {
            return;
        }
        CellLayout layout = getCellLayout(info);
        int cellX = info.container == ItemInfo.CONTAINER_HOTSEAT ? (int) info.screenId : info.cellX;
        int cellY = info.container == ItemInfo.CONTAINER_HOTSEAT ? 0 : info.cellY;
        View view = createShortcut((ShortcutInfo) info, layout);
        layout.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(cellX, cellY, info.spanX, info.spanY), true);
    }

    /**
     * Every item view on the desktop pages and in the hotseat (not the all-apps button).
     */
    private ArrayList<View> getItemViews() {
        ArrayList<View> views = new ArrayList<View>();
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>(workspace.workspaceScreens.values());
        layouts.add(hotseat.getLayout());
        for (CellLayout layout : layouts) {
            ViewGroup children = layout.getChildrenLayout();
            for (int i = 0; i < children.getChildCount(); i++) {
                if (children.getChildAt(i).getTag() instanceof ItemInfo) {
                    views.add(children.getChildAt(i));
                }
            }
        }
        return views;
    }

    private static boolean isInDatabase(ItemInfo info) {
        synchronized (LauncherModel.lock) {
            return LauncherModel.itemsById.get(info.id) == info;
        }
    }

    private static void removeView(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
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
            bindItem((ItemInfo) items.get(i));
        }
    }

    @Override
    public void onWorkspaceLoaded(boolean firstLoad) {
        workspace.setCurrentPage(firstLoad ? 0 : workspace.getCurrentPage());
    }

    @Override
    public void finishBindingApps() {
    }

    /**
     * Added items: new screens first, then the items, and the desktop turns to the screen of the
     * last one.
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
        if (!lastScreen.isEmpty()) {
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
        if (waitUntilResume(new BindListsRunnable(this, packageNames, addedOrModified, packageRemoved))) {
            return;
        }
        HashMap<ComponentName, AppInfo> changed = new HashMap<ComponentName, AppInfo>();
        for (Object app : addedOrModified) {
            changed.put(((AppInfo) app).componentName, (AppInfo) app);
        }
        for (View view : getItemViews()) {
            ShortcutInfo info = (ShortcutInfo) view.getTag();
            ComponentName cn = info.intent.getComponent();
            if (packageRemoved && packageNames.contains(info.getPackageName())) {
                removeView(view);
            } else if (cn != null && changed.containsKey(cn)) {
                AppInfo app = changed.get(cn);
                info.title = app.title;
                info.setIcon(app.iconBitmap);
                ((BubbleTextView) view).applyFromShortcutInfo(info, iconCache);
                // PackageChangeTask deleted the rows of a changed app; its refreshed icon keeps its place.
                if (!isInDatabase(info)) {
                    LauncherModel.addItemToDatabase(this, info, info.container, info.screenId, info.cellX, info.cellY);
                }
            }
        }
    }

    /**
     * Removes the icons of apps that are gone.
     */
    @Override
    public void bindAppsChanged(ArrayList removedApps) {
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

    @Override
    public void addItems(ArrayList items) {
        for (Object info : items) {
            bindItem((ItemInfo) info);
        }
    }

    /**
     * Removes the views of the given apps or items: an app matches its component.
     */
    @Override
    public void removeItems(ArrayList items) {
        for (Object item : items) {
            ComponentName cn = item instanceof AppInfo ? ((AppInfo) item).componentName : null;
            for (View view : getItemViews()) {
                ShortcutInfo info = (ShortcutInfo) view.getTag();
                if (info == item || (cn != null && cn.equals(info.intent.getComponent()))) {
                    removeView(view);
                }
            }
        }
    }

    /**
     * Gives the icons of the given apps their current icon and label.
     */
    @Override
    public void updateItems(ArrayList items) {
        bindPackagesRemoved(new ArrayList(), items, false);
        appsCustomizeContent.setApps(items);
    }

    /**
     * The loaded apps go to the drawer.
     */
    @Override
    public void bindAllApps(ArrayList apps) {
        appsCustomizeContent.setApps(apps);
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

    @Override
    public void setSelectedItem(AppWidgetItem appWidgetItem) {
    }

    @Override
    public void setSortMode(int sort) {
    }
}
