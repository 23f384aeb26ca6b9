/*
 * A drawer page that shows apps as a sectioned list, with a pinned header and an optional fast
 * scroller. onPageReset rebuilds it. It saves the scroll place and drops the drawing layers, then
 * picks the apps: one group's members for a named tab, or all apps plus folders otherwise. It
 * fills a new AppsGridAdapter with recency buckets or alphabetic sections, then restores the
 * scroll place and turns layers or caches back on. takePlaceOf lets a replacement page inherit an
 * old page's scroll place, and the section callbacks move the list to a section's first row.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.list.PinnedHeaderListView;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LabelTransformer;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;
import com.rallalia.launcher.marshmallow.launcher.widget.RulerView;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("ViewConstructor")
public final class AppsListPage extends PagedCellLayout implements AppsPageCallbacks {

    /**
     * Created once in the constructor; most methods use it without a null check.
     */
    PinnedHeaderListView listView;
    /**
     * Replaced by every onPageReset. onPageScrolled and reloadAdapter use it directly, so
     * onPageReset must have run first.
     */
    AppsGridAdapter adapter;
    /**
     * Taken from the tab host if there is one; otherwise it stays null.
     */
    RulerView rulerView;
    boolean ready;
    private Launcher launcher;
    /**
     * When present, it alone decides a title's section in addAlphabeticSections.
     */
    private LabelTransformer labelTransformer;
    /**
     * Null when fast scroll is disabled in settings.
     */
    private FastScroller fastScroller;
    private LauncherGridProfile deviceProfile;
    /**
     * Saved scroll place, in two fields: this one is the adapter position of the first visible
     * row, and rowTop is that row's offset from the list's top padding. setSelectionFromTop
     * applies both after a rebuild.
     */
    private int firstRow;
    private int rowTop;

    @SuppressWarnings("deprecation")
    public AppsListPage(Launcher launcher, AppsCustomizePagedView appsCustomizePagedView, String tag) {
        super(launcher, appsCustomizePagedView, tag);
        this.launcher = launcher;
        labelTransformer = this.launcher.getLabelTransformer();

        AppsCustomizeTabHost tabHost = ((AppsCustomizePagedView) pagedView).getTabHost();
        if (tabHost != null) {
            this.rulerView = tabHost.getRuler();
        }
        // Drops whatever the base constructor added. The list then becomes child 0, which
        // isListAtTop inspects, and the fast scroller, if any, becomes child 1.
        removeAllViews();

        deviceProfile = LauncherApp.getInstance().getGridProvider().getProfile();

        listView = new PinnedHeaderListView(this.launcher);
        listView.setDivider(null);
        listView.setItemsCanFocus(true);
        listView.setOnScrollListener(new SectionScrollListener(this));
        ready = false;
        addView(listView);
        listView.setVerticalScrollBarEnabled(false);

        if (!SettingsPrefs.isFastScrollDisabled(this.launcher)) {
            fastScroller = new FastScroller(this.launcher);
            fastScroller.attachToList(listView);
            addView(fastScroller);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void setBackground(Drawable background) {
        super.setBackground(background);
        // Only a nine-patch background re-pads the list: 5 px on the left, 15 px on the right, and
        // the nine-patch's top and bottom padding each less 5. For example, padding top 20 and
        // bottom 12 gives list padding (5, 15, 15, 7).
        if (background instanceof NinePatchDrawable) {
            Rect padding = new Rect();
            background.getPadding(padding);
            if (listView != null) {
                listView.setPadding(5, padding.top - 5, 15, padding.bottom - 5);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public final void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Applies the same padding rule as setBackground, on the older setBackgroundDrawable path.
        if (background instanceof NinePatchDrawable) {
            Rect padding = new Rect();
            background.getPadding(padding);
            if (listView != null) {
                listView.setPadding(5, padding.top - 5, 15, padding.bottom - 5);
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void layoutSize(int width, int height) {
        super.layoutSize(width, height);
    }

    @Override
    public final void clearLayers() {
        // Undoes the end of onPageReset: removes the list's hardware layer when it is accelerated,
        // and otherwise stops drawing children from cache.
        if (listView.isHardwareAccelerated()) {
            if (Build.VERSION.SDK_INT >= 16) {
                listView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        } else {
            setChildrenDrawnWithCacheEnabled(false);
        }
        // Detaches the current row views before a new adapter is set.
        listView.removeAllViewsInLayout();
        if (Build.VERSION.SDK_INT >= 16) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public final int getContentType() {
        return 1;
    }

    @Override
    public final void clearChildKeyListeners() {

    }

    @Override
    public final void onPageReset() {
        // Does nothing until the constructor has created the list.
        if (listView != null) {
            // the list built again keeps its place (the launcher back with the drawer open), also
            // when built twice before it is laid out
            keepPlace();
            clearLayers();
            // Only requests a collection after the old rows are dropped; the runtime may ignore
            // it.
            System.gc();

            AppsCustomizePagedView apcv = (AppsCustomizePagedView) pagedView;
            ArrayList<AppInfo> list_info = new ArrayList<AppInfo>();
            ArrayList<Object> list_object = new ArrayList<Object>();

            // A named tab shows only its group's members; otherwise all apps plus folders
            boolean commit = true;
            // The APPS tab skips the group search. For any other tag, the first group whose name
            // equals the tag supplies its members and no folders. If no group matches, commit
            // stays true and the tab shows all apps and folders, like APPS.
            if (!TextUtils.equals(tag, "APPS")) {
                for (GroupInfo info : (Iterable<GroupInfo>) apcv.groups) {
                    if (TextUtils.equals(tag, info.name)) {
                        list_info.addAll(info.members);
                        list_object.clear();
                        commit = false;
                        break;
                    }
                }
            }

            if (commit) {
                list_info.addAll(AppsCustomizePagedView.allApps);
                // Replaces the empty folder list with every folder, sorted by TitleComparator3.
                list_object = getAllAppsSorted();
            }

            adapter = new AppsGridAdapter(launcher, listView);
            // Sort mode 1 or 2 selects recency sections; any other value gives the recent row plus
            // alphabetic sections.
            int sort = SettingsPrefs.getSortMode(this.launcher);
            adapter.setup(getCellWidth(), getCellHeight(), deviceProfile);

            switch (sort) {
                case 1:
                case 2:
                    addSectionsByRecency(adapter, list_info, list_object, sort);
                    break;
                default:
                    // Only with an app source does the page register for page callbacks and fill
                    // the recent row, its count and the banner. Without one, the list has just the
                    // alphabetic sections.
                    AppSource c = getCallbacks();
                    if (c != null) {
                        launcher.addPageCallbacks((AppsPageCallbacks) this);
                        adapter.addRecentApps(c.filterItems(list_info, getContext()));
                        adapter.setRecentCount(c.getCount());
                        adapter.setHighlightBitmap(c.getBanner());
                    }
                    // in name order whatever the drawer's order, so each letter has one section
                    // (after the recent row, which looks its apps up by their place in the list)
                    Collections.sort(list_info, LauncherModel.getAppNameComparator());
                    addAlphabeticSections(adapter, list_info, list_object);
            }
            // Called after every section is added and before the adapter is set on the list.
            adapter.build();

            @SuppressLint("InflateParams")
            TextView header = (TextView) LayoutInflater.from(launcher).inflate(R.layout.pinned_header_listview_section_divider, listView, false);
            listView.setPinnedHeaderView(header);

            // The header is 70% of the scaled icon size wide and the label height plus 40 px tall.
            // For example, icon 100 px and label 20 px give a 70 × 60 header.
            header.setWidth((int) (deviceProfile.iconSizeScaledPx * 0.7));
            header.setHeight(deviceProfile.labelHeightPx + 40);
            listView.setAdapter(adapter);
            // Restores the place saved by keepPlace or takePlaceOf. Both fields start at 0, so a
            // first build opens at the top.
            listView.setSelectionFromTop(firstRow, rowTop);
            listView.refreshHeader();

            // Mirrors clearLayers: a hardware layer for an accelerated list, otherwise cached
            // drawing of the list's rows.
            if (listView.isHardwareAccelerated()) {
                listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                setChildrenDrawnWithCacheEnabled(true);
                setChildrenDrawingCacheEnabled(true);
            }
        }
    }

    /**
     * When the second list is non-empty, it is copied into a leading folders section, whichever
     * sort direction is used. Empty age buckets get no section.
     */
    private void addSectionsByRecency(AppsGridAdapter adapter, ArrayList<AppInfo> list, ArrayList<Object> hidden_list, int sort) {
        Resources res = launcher.getResources();
        if (hidden_list.size() > 0) {
            adapter.addItems(res.getString(R.string.app_filter_folders), new ArrayList<Object>(hidden_list));
        }

        ArrayList<AppInfo> list_today = new ArrayList<AppInfo>();
        ArrayList<AppInfo> list_week = new ArrayList<AppInfo>();
        ArrayList<AppInfo> list_month = new ArrayList<AppInfo>();
        ArrayList<AppInfo> list_older = new ArrayList<AppInfo>();

        // Buckets each app by age, and every bound is inclusive: within 24 hours is today, within
        // 7 days is week, within 30 days is month, and anything else is older. For example, 3 days
        // old goes to week, and exactly 30 days goes to month. A timestamp in the future gives a
        // negative age and lands in today.
        for (AppInfo appInfo : list) {
            if (appInfo != null) {
                long time = appInfo.timestamp;
                long now = System.currentTimeMillis();
                if (now - time <= 24 * DateUtils.HOUR_IN_MILLIS) {
                    list_today.add(appInfo);
                } else if (now - time <= 7 * DateUtils.DAY_IN_MILLIS) {
                    list_week.add(appInfo);
                } else if (now - time <= 30 * DateUtils.DAY_IN_MILLIS) {
                    list_month.add(appInfo);
                } else {
                    list_older.add(appInfo);
                }
            }
        }

        // Sort 2 lists the oldest bucket first; sort 1 lists the newest first.
        if (sort == 2) {
            if (list_older.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_older), list_older);
            }
            if (list_month.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_month), list_month);
            }
            if (list_week.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_week), list_week);
            }
            if (list_today.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_today), list_today);
            }
        } else {
            if (list_today.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_today), list_today);
            }
            if (list_week.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_week), list_week);
            }
            if (list_month.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_month), list_month);
            }
            if (list_older.size() > 0) {
                adapter.addItems(res.getString(R.string.app_filter_older), list_older);
            }
        }
    }

    /**
     * Adds the folders under "#", then each app under a section key. With a label transformer, the
     * transformer's section is used, upper-cased. Otherwise the key is the first character of
     * PinyinUtil's output: empty titles and non-letters, including a non-breaking space, go under
     * "#". Apps whose converted name is empty are left out.
     */
    private void addAlphabeticSections(AppsGridAdapter adapter, ArrayList<AppInfo> list, ArrayList<Object> folders) {
        // Folders come first under "#"; an empty folder list adds no section.
        adapter.addItems("#", new ArrayList<Object>(folders));

        String name;
        PinyinUtil util = PinyinUtil.getInstance();

        for (AppInfo appInfo : list) {
            if (appInfo != null) {
                CharSequence title = appInfo.title;
                if (labelTransformer != null) {
                    name = labelTransformer.getSection(title);
                } else {
                    if (TextUtils.isEmpty(title)) {
                        adapter.addItem("#".toUpperCase(), appInfo);
                        continue;
                    }

                    String wholeName = util.toPinyin(title.toString());
                    if (TextUtils.isEmpty(wholeName)) {
                        // An app whose converted name is empty joins no section.
                        continue;
                    }

                    name = wholeName.substring(0, 1);
                    int ascii = name.codePointAt(0);
                    // 160 is a non-breaking space
                    if (PackageUtils.isNotLetter(name) || ascii == 160) {
                        name = "#";
                    }
                }

                // Every key is upper-cased, so "a" and "A" share one section.
                name = name.toUpperCase();
                adapter.addItem(name, appInfo);
            }
        }
    }

    /**
     * Collects every folder from LauncherModel.folders; the sort by TitleComparator3 replaces the
     * map's iteration order.
     */
    private ArrayList<Object> getAllAppsSorted() {
        ArrayList<Object> objects = new ArrayList<Object>();
        for (FolderInfo info : LauncherModel.folders.values()) {
            objects.add(info);
        }
        Collections.sort(objects, new TitleComparator3(this));
        return objects;
    }

    /**
     * Saves nothing when the list has no rows, so an earlier saved place survives. The offset is
     * measured from the padding: a first row at getTop 6 under a 10 px top padding gives rowTop
     * -4.
     */
    private void keepPlace() {
        if (listView.getChildCount() > 0) {
            firstRow = listView.getFirstVisiblePosition();
            rowTop = listView.getChildAt(0).getTop() - listView.getPaddingTop();
        }
    }

    /** Takes the place of the tab's list that this one replaces (the drawer built again). */
    final void takePlaceOf(AppsListPage old) {
        // Only a page with the same tag inherits the place. The old page's place is refreshed
        // first, in case it scrolled since its last reset.
        if (TextUtils.equals(tag, old.tag)) {
            old.keepPlace();
            firstRow = old.firstRow;
            rowTop = old.rowTop;
        }
    }

    public final ListView getListView() {
        return listView;
    }

    @Override
    protected final void setChildrenDrawingCacheEnabled(boolean drawingCacheEnabled) {
        // Acts on the list's rows, not on this layout's direct children; enabling also builds each
        // row's cache at once.
        final int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = listView.getChildAt(i);
            view.setDrawingCacheEnabled(drawingCacheEnabled);
            if (drawingCacheEnabled) {
                view.buildDrawingCache(true);
            }
        }
    }

    @Override
    public final void onPageSelected(int index) {
        // Jumps without animation, and reads the adapter from the list rather than from the field.
        int position = ((AppsGridAdapter) listView.getAdapter()).getPositionForSection(index);
        listView.setSelection(position);
    }

    @Override
    public final void onPageScrolled(int page) {
        // Scrolls smoothly to the section's first row; 500 ms later it runs a pulse animation for
        // that section's first item.
        int position = adapter.getPositionForSection(page);
        listView.smoothScrollToPosition(position);

        Object obj = adapter.getSectionFirstItem(page);
        TagPulseAnimationRunnable runnable = new TagPulseAnimationRunnable(this, obj);
        postDelayed(runnable, 500L);
    }

    final boolean isListAtTop() {
        // True only when child 0 is a list showing position 0 within 3 px of its top padding, or a
        // ScrollView at scroll 0. Any exception, such as an empty list with no child 0, yields
        // false.
        boolean result = false;

        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof ListView) {
                try {
                    ListView listView = (ListView) view;
                    View child = listView.getChildAt(0);
                    int top = child.getTop();
                    int paddingTop = listView.getListPaddingTop();
                    result = Math.abs(top - paddingTop) < 3 && listView.getFirstVisiblePosition() == 0;
                } catch (Exception ignored) {}
            } else if (view instanceof ScrollView) {
                result = ((ScrollView) view).getScrollY() == 0;
            }
        }

        return result;
    }

    @Override
    public final void reloadAdapter() {
        // Refreshes only the recent row and its count, always from all apps, even on a group tab;
        // without an app source nothing changes.
        AppSource callbacks = getCallbacks();
        if (callbacks != null) {
            PagedView apcv = pagedView;
            adapter.updateRecentApps(callbacks.filterItems(AppsCustomizePagedView.allApps, getContext()));
            adapter.setRecentCount(callbacks.getCount());
            adapter.notifyDataSetChanged();
        }
    }
}
