package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rallalia.launcher.marshmallow.draggablegridviewpager.SavedOrderComparator;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The drawer's pages. The applications tab comes first and every group tab after it, each on its
 * own pages: pages of icons in the horizontal layout, one scrolling list page in the vertical ones.
 * A group's count is the index of its first page, so a tab change is a jump to that page.
 */
public class AppsCustomizePagedView extends PagedView implements DropTarget, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, View.OnKeyListener {
    /**
     * The apps the drawer shows, in the drawer's sort order.
     */
    public static ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
    /**
     * Every app the drawer shows, those only under a group's tab too: the app search's list.
     */
    static ArrayList<AppInfo> searchApps = new ArrayList<AppInfo>();
    /**
     * The drawer is on: the hotseat's middle cell opens it, so the hotseat has an odd number of
     * cells.
     */
    static boolean disableAllApps = false;
    /**
     * Newly installed apps go to the drawer; only games also get a place on the desktop, in the
     * game folder.
     */
    static boolean addAllApps = false;
    /**
     * The preferences counting each app's launches, by component.
     */
    private static final String LAUNCH_COUNTS = "launch_counts";

    Launcher launcher;
    IconCache iconCache;
    ContentType contentType = ContentType.Applications;
    /**
     * The tag of the tab whose pages are in view.
     */
    String contentTypeName = AppsCustomizeTabHost.APPS_TAB_TAG;
    String currentTabTag = AppsCustomizeTabHost.APPS_TAB_TAG;
    final ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
    boolean inTransition;
    /**
     * Off while the drawer's circle opens it: touches reach no page.
     */
    private boolean touchEnabled = true;
    private RecentAppsDataSource recentApps;
    /**
     * The letter the ruler last scrolled a list page to.
     */
    private String lastSection;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    final void setup(Launcher launcher) {
        this.launcher = launcher;
        this.iconCache = launcher.iconCache;
    }

    /**
     * Clears Launcher.tabChanged, which nothing reads; the next opening keeps the page the drawer
     * closed on.
     */
    static void resetStaticState() {
        Launcher.tabChanged = false;
    }

    final AppsCustomizeTabHost getTabHost() {
        return launcher.allAppsContainer;
    }

    final ContentType getCurrentTab() {
        return contentType;
    }

    final void setCurrentTab(ContentType tab) {
        contentType = tab;
        contentTypeName = AppsCustomizeTabHost.tagFromTab(tab);
        getTabHost().updateSiblingsForTab(tab);
        getTabHost().updateRulerVisibility(tab);
    }

    /**
     * The apps in the drawer's sort order; the pages are built again.
     */
    final void setApps(List<AppInfo> apps) {
        allApps = new ArrayList<AppInfo>(apps);
        Launcher.filterAppList(getContext(), allApps);
        // while the drawer shows, its order keeps the counts it last read (an app updated then
        // moves no app under the finger); the launches since wait for its next opening
        boolean keep = launchCounted && launcher.isAllAppsVisible();
        if (!keep) {
            shownCounts = getContext().getSharedPreferences(LAUNCH_COUNTS, 0).getAll();
        }
        launchCounted = keep;
        for (AppInfo app : allApps) {
            Object count = shownCounts.get(app.componentName.flattenToShortString());
            app.rank = count instanceof Integer ? (Integer) count : 0;
        }
        // By name first, so apps launched equally often stay in the name order.
        Collections.sort(allApps, LauncherModel.getAppNameComparator());
        Collections.sort(allApps, getSortComparator(getContext(), SettingsPrefs.getSortMode(getContext())));
        int inTab = pageInTab();
        groups.clear();
        groups.addAll(launcher.loadAppGroups(allApps));
        searchApps = new ArrayList<AppInfo>(allApps);
        for (GroupInfo group : groups) {
            if (group.keepApps == 0) {
                allApps.removeAll(group.members);
            }
        }
        // the Apps tab's recent and new apps, without those its groups took out
        getRecentApps().setItems(allApps);
        reload(inTab);
    }

    /**
     * The recent and new apps row of the vertical list, made on first use.
     */
    final RecentAppsDataSource getRecentApps() {
        if (recentApps == null) {
            recentApps = new RecentAppsDataSource(getContext());
        }
        return recentApps;
    }

    /** The launch counts the drawer's order was last read with. */
    private Map<String, ?> shownCounts = Collections.emptyMap();

    /** A launch was counted since the drawer last read the counts. */
    static boolean launchCounted;

    /**
     * A launch of the app is counted, for the launch-count order.
     */
    public static void countLaunch(Context context, ComponentName component) {
        if (component != null) {
            launchCounted = true;
            SharedPreferences launchCounts = context.getSharedPreferences(LAUNCH_COUNTS, 0);
            String key = component.flattenToShortString();
            launchCounts.edit().putInt(key, launchCounts.getInt(key, 0) + 1).apply();
        }
    }

    /**
     * Sort modes: 0 by name, 1 newest install first, 2 oldest install first, 3 the order saved in
     * the order editor, 4 the most launched first.
     */
    static Comparator getSortComparator(Context context, int sortMode) {
        switch (sortMode) {
            case 1:
                return Collections.reverseOrder(new ItemOrderComparator());
            case 2:
                return new ItemOrderComparator();
            case 3:
                return new SavedOrderComparator(context);
            case 4:
                return new ItemRankComparator();
            default:
                return LauncherModel.getAppNameComparator();
        }
    }

    /**
     * Builds the pages of every tab again, in the current layout, and stays on the current tab
     * and its page (an app installed, updated or removed while the drawer shows).
     */
    final void reload() {
        reload(pageInTab());
    }

    /**
     * The page in view, counted from its tab's first (by the groups' first pages, as syncPage).
     */
    private int pageInTab() {
        int first = 0;
        for (GroupInfo group : groups) {
            if (getCurrentPage() >= group.count) {
                first = group.count;
            }
        }
        return getCurrentPage() - first;
    }

    /** As reload(), on the given page of the current tab, or its last where it is shorter now. */
    private void reload(int inTab) {
        View shown = getPageAt(getCurrentPage());
        removeAllViews();
        launcher.clearPageCallbacks();
        lastSection = null;
        // the letters the old pages lit go: a list lights its own as it scrolls, the grid none
        getTabHost().getRuler().setLetters("\u2026", "\u2026");
        String layout = SettingsPrefs.getDrawerLayoutMode(getContext());
        addTabPages(AppsCustomizeTabHost.APPS_TAB_TAG, allApps, layout);
        for (GroupInfo group : groups) {
            group.count = getChildCount();
            addTabPages(group.name, group.members, layout);
        }
        int page = 0;
        for (GroupInfo group : groups) {
            if (TextUtils.equals(group.id, currentTabTag)) {
                page = group.count;
            }
        }
        int last = getChildCount() - 1;
        for (GroupInfo group : groups) {
            if (group.count > page && group.count - 1 < last) {
                last = group.count - 1;
            }
        }
        page = Math.min(page + inTab, last);
        // the tab's one list, built again, keeps its place
        View list = getPageAt(page);
        if (shown instanceof AppsListPage && list instanceof AppsListPage) {
            ((AppsListPage) list).takePlaceOf((AppsListPage) shown);
        } else if (shown instanceof AllAppsPage && list instanceof AllAppsPage) {
            ((AllAppsPage) list).takePlaceOf((AllAppsPage) shown);
        }
        // Switching to the page fills it and its neighbours, all of them new and empty.
        setCurrentPage(page);
        getTabHost().updateRulerVisibility(contentType);
    }

    private void addTabPages(String tag, List<AppInfo> apps, String layout) {
        if (TextUtils.equals(layout, "Vertical") || TextUtils.equals(layout, "Vertical with category")) {
            // One scrolling list for the whole tab; the applications tab's list starts with the
            // recent and new apps when that row is on.
            PagedCellLayout page = TextUtils.equals(layout, "Vertical") ? new AllAppsPage(launcher, this, tag)
                    : new AppsListPage(launcher, this, tag);
            if (TextUtils.equals(tag, AppsCustomizeTabHost.APPS_TAB_TAG)
                    && SettingsPrefs.isRecentAndNewAppsEnabled(getContext())) {
                page.setCallbacks(getRecentApps());
            }
            addView(page);
        } else {
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int countX = landscape ? SettingsPrefs.getDrawerLandscapeColumns(getContext()) : SettingsPrefs.getDrawerColumns(getContext());
            int countY = landscape ? SettingsPrefs.getDrawerLandscapeRows(getContext()) : SettingsPrefs.getDrawerRows(getContext());
            int perPage = countX * countY;
            int pages = Math.max(1, (apps.size() + perPage - 1) / perPage);
            for (int i = 0; i < pages; i++) {
                PagedCellLayout page = new PagedCellLayout(launcher, this, tag);
                page.setGridSize(countX, countY);
                addView(page);
            }
        }
    }

    /**
     * Fills the given page and its neighbours; with immediate false only pages still empty.
     */
    final void loadPages(int page, boolean immediate) {
        for (int i = Math.max(0, page - 1); i <= Math.min(getChildCount() - 1, page + 1); i++) {
            PagedCellLayout layout = (PagedCellLayout) getPageAt(i);
            if (immediate || layout.getChildrenLayout().getChildCount() == 0) {
                syncPage(i);
            }
        }
    }

    final void updatePage(int page) {
        if (page >= 0 && page < getChildCount()) {
            syncPage(page);
        }
    }

    /**
     * Shows the page's apps again, e.g. after the drawer's colours changed.
     */
    final void refreshPages() {
        for (int i = 0; i < getChildCount(); i++) {
            syncPage(i);
        }
    }

    private void syncPage(int index) {
        PagedCellLayout page = (PagedCellLayout) getPageAt(index);
        if (page.getContentType() == 1) {
            page.onPageReset();
            return;
        }
        int first = 0;
        List<AppInfo> apps = allApps;
        for (GroupInfo group : groups) {
            if (index >= group.count) {
                first = group.count;
                apps = group.members;
            }
        }
        int countX = page.getCountX();
        int perPage = countX * page.getCountY();
        page.getChildrenLayout().removeAllViews();
        int start = (index - first) * perPage;
        for (int i = start; i < Math.min(apps.size(), start + perPage); i++) {
            PagedViewIcon icon = (PagedViewIcon) launcher.getInflater().inflate(R.layout.apps_customize_application, page, false);
            icon.applyFromAppInfo(apps.get(i), this);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            icon.setOnTouchListener(this);
            icon.setOnKeyListener(this);
            int cell = i - start;
            page.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(cell % countX, cell / countX, 1, 1), false);
        }
    }

    /** A new touch of the ruler: its first letter scrolls even if it was the last one. */
    public final void startSectionTouch() {
        lastSection = null;
    }

    /**
     * Shows the first app of the current tab whose name starts with the letter ("#" for names
     * that start with no letter), or the first one after it.
     */
    public final void snapToSection(String letter) {
        int first = 0;
        List<AppInfo> apps = allApps;
        for (GroupInfo group : groups) {
            if (getCurrentPage() >= group.count) {
                first = group.count;
                apps = group.members;
            }
        }
        int index = 0;
        // in the language's order, as the apps are sorted (Estonian puts Z before T)
        Collator collator = Collator.getInstance();
        while (index < apps.size() - 1 && collator.compare(launcher.getLabelTransformer().getSection(apps.get(index).title), letter) < 0) {
            index++;
        }
        PagedCellLayout page = (PagedCellLayout) getPageAt(first);
        if (page instanceof AppsListPage) {
            // The list scrolls to the letter's section and pulses its first app, once per section.
            Object[] sections = ((AppsListPage) page).adapter.getSections();
            int section = sections == null ? -1 : Arrays.asList(sections).indexOf(letter);
            if (section < 0 && sections != null && !apps.isEmpty()) {
                // no app of the letter: the section of the first one after it
                section = Arrays.asList(sections).indexOf(launcher.getLabelTransformer().getSection(apps.get(index).title).toUpperCase());
            }
            String shown = section >= 0 ? String.valueOf(sections[section]) : letter;
            if (section >= 0 && !TextUtils.equals(shown, lastSection)) {
                page.onPageScrolled(section);
            }
            lastSection = shown;
            return;
        } else if (page.getContentType() == 1) {
            // The plain vertical list disables the ruler: its letters stand beside the apps.
            return;
        }
        jumpToPage(first + index / (page.getCountX() * page.getCountY()));
    }

    /**
     * A page scroll still running ends on the page it was going to.
     */
    final void resetState() {
        if (getChildCount() > 0) {
            setCurrentPage(getNextPage() != -1 ? getNextPage() : getCurrentPage());
        }
    }

    final void jumpToPage(int page) {
        // The page switch fills the page and its neighbours that are still empty.
        setCurrentPage(page);
    }

    /**
     * The first and last page in view; -1, -1 without pages.
     */
    final void getVisiblePageRange(int[] range) {
        range[0] = range[1] = getChildCount() > 0 ? getCurrentPage() : -1;
        if (range[0] >= 0 && getScrollX() > getScrollForPage(range[0])) {
            range[1] = Math.min(getChildCount() - 1, range[0] + 1);
        } else if (range[0] >= 0 && getScrollX() < getScrollForPage(range[0])) {
            range[0] = Math.max(0, range[0] - 1);
        }
    }

    final int getPageContentWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    void notifyPageSwitched() {
        super.notifyPageSwitched();
        if (launcher != null) {
            loadPages(getCurrentPage(), false);
        }
    }

    /**
     * A swipe that comes to rest on another tab's pages marks that tab (103: no jump).
     */
    @Override
    void onScrollIdle() {
        String tag = AppsCustomizeTabHost.APPS_TAB_TAG;
        for (GroupInfo group : groups) {
            if (getCurrentPage() >= group.count) {
                tag = group.id;
            }
        }
        if (!TextUtils.equals(tag, getTabHost().getCurrentTabTag())) {
            getTabHost().tabChangeState = 103;
            getTabHost().setCurrentTabByTag(tag);
            currentTabTag = tag;
        }
    }

    final void onTransitionPrepare(Launcher launcher, boolean animate, boolean toWorkspace) {
        inTransition = true;
    }

    final void onTransitionEnd(Launcher launcher, boolean animate, boolean toWorkspace) {
        inTransition = false;
    }

    final void onTransitionFinished() {
        inTransition = false;
    }

    final void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    /**
     * The pages let go of their layers while the drawer's content is hidden.
     */
    final void onContentHidden() {
        for (int i = 0; i < getChildCount(); i++) {
            ((PagedCellLayout) getPageAt(i)).clearLayers();
        }
    }

    /**
     * A tap on an app starts it.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo && ((AppInfo) tag).intent != null) {
            launcher.startActivitySafely(v, ((AppInfo) tag).intent);
        }
    }

    /**
     * A long press on an app closes the drawer and drags the app onto the desktop, where it is
     * dropped as a new icon (or onto App info); an ad, which names no app, is not dragged.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof AppInfo) || ((AppInfo) v.getTag()).componentName == null
                || launcher.dragController.isDragging()) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        Rect rect = new Rect();
        launcher.dragLayer.getViewRect(v, rect);
        launcher.showWorkspace(false, null);
        launcher.dragController.startDrag(null, bitmap, rect.left, rect.top, this, v.getTag());
        return true;
    }

    @Override
    public void onDrop(View dragSource, DropEvent dropEvent, boolean acceptInHomeScreenOnly, boolean inHotseat) {
    }

    @Override
    public void onDragExit() {
    }

    @Override
    public boolean isDropEnabled() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
