/*
 * Shows one tab of the app drawer as a recycler list inside a paged cell. The constructor links an
 * AllAppsList and an AllAppsAdapter to each other, then gives the recycler view that adapter, the
 * list, a layout manager and an optional decoration, both taken from the adapter. onPageReset
 * fills the list for this page's tag, with folders first and then apps, and refreshes it.
 * onMeasure pushes the column count and a section merge rule to the view, the adapter and the list
 * whenever the profile's columns or hotseat spaces change.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsAdapter;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsList;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsRecyclerView;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsRecyclerViewContainerView;
import com.rallalia.launcher.marshmallow.launcher.allapps.SectionMergeAlgorithm;
import com.rallalia.launcher.marshmallow.launcher.util.LabelTransformer;
import com.rallalia.launcher.marshmallow.launcher.widget.RulerView;

import java.util.ArrayList;
import java.util.Collections;

public final class AllAppsPage extends PagedCellLayout implements AppsPageCallbacks {
    private AllAppsList adapter;
    private AllAppsAdapter appsSectionAdapter;
    /**
     * Holds the layout manager that the section adapter supplies, despite the field's name; the
     * constructor sets it on the recycler view.
     */
    private android.support.v7.widget.RecyclerView.LayoutManager itemDecoration;
    /**
     * Holds the section adapter's item decoration; it may be null, and then no decoration is
     * added.
     */
    private android.support.v7.widget.RecyclerView.ItemDecoration spanLookup;
    AllAppsRecyclerView appsRecyclerView;
    private int extraPadding;
    LabelTransformer helper;
    private SpannableStringBuilder selection;
    private AllAppsRecyclerViewContainerView container;
    private int gridPadding;
    private Launcher launcher;
    private LauncherGridProfile deviceProfile;
    /**
     * Column and hotseat-space counts seen at the last onMeasure setup; both start at 0.
     */
    private int lastColumns;
    private int lastSpaceCount;
    /**
     * Stays null when the paged view has no tab host; RulerTouchListener checks for that before
     * hiding it.
     */
    RulerView ruler;

    public AllAppsPage(Launcher paramContext, AppsCustomizePagedView pagedView, String tag) {
        super(paramContext, pagedView, tag);
        this.launcher = paramContext;
        this.helper = paramContext.getLabelTransformer();
        removeAllViews();
        this.deviceProfile = LauncherApp.getInstance().getGridProvider().getProfile();
        int numColumns = this.deviceProfile.drawerColumns;
        int numRows = this.deviceProfile.numRows;
        Resources localResources = paramContext.getResources();
        this.gridPadding = localResources.getDimensionPixelSize(R.dimen.all_apps_grid_padding);
        this.adapter = new AllAppsList(paramContext);
        // The list and the section adapter refer to each other: the adapter is built over the
        // list, and two lines down the list is given the adapter back.
        this.appsSectionAdapter = new AllAppsAdapter(paramContext, this.adapter, (AppsCustomizePagedView)this.pagedView, paramContext, (AppsCustomizePagedView)this.pagedView, paramContext);
        this.appsSectionAdapter.setSectionTitle(localResources.getString(R.string.recent_and_new_apps));
        this.adapter.setAdapter(this.appsSectionAdapter);
        this.itemDecoration = this.appsSectionAdapter.getLayoutManager();
        this.spanLookup = this.appsSectionAdapter.getItemDecoration();
        this.extraPadding = localResources.getDimensionPixelSize(R.dimen.all_apps_extra_padding);
        this.selection = new SpannableStringBuilder();
        Selection.setSelection(this.selection, 0);
        this.container = ((AllAppsRecyclerViewContainerView)paramContext.getInflater().inflate(R.layout.all_apps_container, null));
        this.appsRecyclerView = (AllAppsRecyclerView)this.container.findViewById(R.id.apps_list_view);
        this.appsRecyclerView.setAdapter(this.appsSectionAdapter);
        this.appsRecyclerView.setApps(this.adapter);
        this.appsRecyclerView.setLayoutManager(this.itemDecoration);
        this.appsRecyclerView.init();
        if (this.spanLookup != null) {
            this.appsRecyclerView.addItemDecoration(this.spanLookup);
        }
        DisplayMetrics localDisplayMetrics = getContext().getResources().getDisplayMetrics();
        if (Launcher.useDrawerIndent) {
            // With drawer indent on, only the left edge gets padding: 6dp converted with the
            // screen's display metrics.
            int paddingLeft = DimensionUtil.dpToPx(6.0F, localDisplayMetrics);
            this.appsRecyclerView.setPadding(paddingLeft, 0, 0, 0);
        }
        // Registers this page with the launcher as an AppsPageCallbacks receiver.
        paramContext.addPageCallbacks(this);
        addView(this.container);
        // This listener only hides the ruler when a touch lifts or is cancelled, and it never
        // consumes the touch.
        this.appsRecyclerView.setOnTouchListener(new RulerTouchListener(this));
        this.appsRecyclerView.stopScroll();
        this.appsRecyclerView.addOnScrollListener(new RulerScrollListener(this));
        if (pagedView.getTabHost() != null) {
            this.ruler = pagedView.getTabHost().getRuler();
        }
    }

    @Override
    public final void setBackground(Drawable paramDrawable) {
        super.setBackground(paramDrawable);
    }

    @Override
    @Deprecated
    public final void setBackgroundDrawable(Drawable paramDrawable) {
        // The drawable's own padding is read into a rect and passed to the recycler view before
        // the background is applied.
        Rect localRect = new Rect();
        paramDrawable.getPadding(localRect);
        this.appsRecyclerView.setBackgroundPadding(localRect);
        super.setBackgroundDrawable(paramDrawable);
    }

    @Override
    public final void layoutSize(int paramInt1, int paramInt2) {
        super.layoutSize(paramInt1, paramInt2);
    }

    @Override
    public final void clearLayers() {
        // With hardware acceleration the recycler's layer is dropped, on API 16 and later only;
        // otherwise the child drawing cache is turned off. The page's own layer is dropped in
        // either case on API 16 and later.
        if (this.appsRecyclerView.isHardwareAccelerated()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.appsRecyclerView.setLayerType(LAYER_TYPE_NONE, null);
            }
        }
        else {
            setChildrenDrawnWithCacheEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public final int getContentType() {
        return 1;
    }

    @Override
    public final void setPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.setPadding(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    public final void clearChildKeyListeners() {
        // Removes the key listener from every child of the children layout; the children
        // themselves stay.
        ShortcutContainer localShortcutContainer = getChildrenLayout();
        int childCount = localShortcutContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            localShortcutContainer.getChildAt(index).setOnKeyListener(null);
        }
    }

    @Override
    public final void onPageReset() {
        if (this.appsRecyclerView != null) {
            this.clearLayers();
            AppsCustomizePagedView localAppsCustomizePagedView = (AppsCustomizePagedView)this.pagedView;
            ArrayList<Object> appsOnPageList = new ArrayList<Object>();
            ArrayList<Object> buildAppList = new ArrayList<Object>();
            boolean checked = false;
            // The tag decides the content. "APPS" gets all apps plus all folders. A tag that
            // matches a group name gets only that group's members and no folders. Any other tag
            // falls back to the "APPS" contents. If several groups share the name, the first one
            // wins.
            if (!TextUtils.equals(this.tag, "APPS")) {
                for (GroupInfo groupInfo : localAppsCustomizePagedView.groups) {
                    if (TextUtils.equals(this.tag, groupInfo.name)) {
                        checked = true;
                        appsOnPageList.addAll(groupInfo.members);
                        buildAppList.clear();
                        break;
                    }
                }
                if (!checked) {
                    appsOnPageList.addAll(AppsCustomizePagedView.allApps);
                    buildAppList.addAll(this.buildAppList());
                }
            }
            else {
                checked = true;
                appsOnPageList.addAll(AppsCustomizePagedView.allApps);
                buildAppList.addAll(this.buildAppList());
            }
            // Folders come first, then apps, in one list. The list is handed to the AllAppsList
            // before its callbacks are set and before it is refreshed.
            ArrayList<Object> appOnPageList = new ArrayList<Object>();
            appOnPageList.addAll(buildAppList);
            appOnPageList.addAll(appsOnPageList);
            this.adapter.setApps(appOnPageList);
            this.adapter.setCallbacks(this.getCallbacks());
            AllAppsList adapter = this.adapter;
            int cellCountX = this.deviceProfile.drawerColumns;
            adapter.refresh();
            // Once the list is filled, the recycler gets a hardware layer again, which reverses
            // clearLayers. Without acceleration the child caches are enabled instead, but
            // setChildrenDrawingCacheEnabled does nothing in this class.
            if (this.appsRecyclerView.isHardwareAccelerated()) {
                this.appsRecyclerView.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
            else {
                this.setChildrenDrawnWithCacheEnabled(true);
                this.setChildrenDrawingCacheEnabled(true);
            }
        }
    }

    /**
     * Collects every folder from the model's folder map and sorts them with TitleComparator, so
     * the map's iteration order does not matter.
     */
    private ArrayList buildAppList() {
        ArrayList<FolderInfo> localArrayList = new ArrayList<FolderInfo>();
        for (FolderInfo attrFolderInfo : LauncherModel.folders.values()) {
            localArrayList.add(attrFolderInfo);
        }
        Collections.sort(localArrayList, new TitleComparator(this));
        return localArrayList;
    }

    /**
     * Left empty, so calling it on this page changes nothing.
     */
    @Override
    protected final void setChildrenDrawingCacheEnabled(boolean paramBoolean) {
    }

    /** Takes the place of the tab's list that this one replaces (the drawer built again). */
    final void takePlaceOf(AllAppsPage old) {
        // Scroll position carries over only between pages with the same tag: the old page's layout
        // manager state is saved and restored into this one.
        if (TextUtils.equals(tag, old.tag)) {
            appsRecyclerView.getLayoutManager().onRestoreInstanceState(
                    old.appsRecyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    public final View getAllAppsView() {
        return this.appsRecyclerView;
    }

    @Override
    public final void onPageSelected(int paramInt) {
        this.appsRecyclerView.selectPage(paramInt);
    }

    @Override
    public final void onPageScrolled(int paramInt) {
    }

    @Override
    public final void reloadAdapter() {
        // Refreshes the list first, then gives the section adapter the profile's current column
        // count.
        AllAppsList localAllAppsGridAdapter = this.adapter;
        int drawerColumns = this.deviceProfile.drawerColumns;
        localAllAppsGridAdapter.refresh();
        this.appsSectionAdapter.setColumnCount(this.deviceProfile.drawerColumns);
    }

    @Override
    protected final void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        // Setup runs only when the profile's column count or hotseat spaces (truncated to int)
        // differ from the last values seen. Both start at 0, so the first measure with any
        // non-zero count triggers it.
        if (this.lastColumns != this.deviceProfile.drawerColumns || this.lastSpaceCount != (int) this.deviceProfile.hotseatSpaces) {
            boolean bool;
            int i;
            this.lastColumns = this.deviceProfile.drawerColumns;
            this.lastSpaceCount = (int) this.deviceProfile.hotseatSpaces;
            // The full merge is chosen when grid padding is 0 or the layout is a tablet layout.
            // Otherwise the partial merge is used with half the columns, rounded up.
            if (this.gridPadding != 0) {
                if (!this.deviceProfile.isTabletLayout) {
                    bool = false;
                }
                else {
                    bool = true;
                }
            }
            else {
                bool = true;
            }
            if (bool) {
                i = 1;
            }
            else {
                i = 0;
            }
            SectionMergeAlgorithm localSectionProvider = null;
            if (i != 0) {
                localSectionProvider = new FullSectionMergeAlgorithm();
            }
            else {
                // For example, 5 columns give ceil(2.5) = 3, and 4 columns give 2.
                localSectionProvider = new PartialSectionMergeAlgorithm((int)Math.ceil((float)this.lastColumns / 2.0f));
            }
            // The view, the section adapter and the list all get the same column count; only the
            // list also gets the space count and the merge algorithm.
            this.appsRecyclerView.setNumAppsPerRow(this.deviceProfile, this.lastColumns);
            this.appsSectionAdapter.setColumnCount(this.lastColumns);
            this.adapter.setNumAppsPerRow(this.lastColumns, this.lastSpaceCount, localSectionProvider);
        }
    }
}
