package com.rallalia.launcher.marshmallow.launcher;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.list.ArrayAdapterBase;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Drawer grid adapter. A row of recent apps comes first, then the items. It also supplies section
 * positions and names for fast scrolling.
 */
public final class AppsGridAdapter extends ArrayAdapterBase implements View.OnClickListener,View.OnLongClickListener, SectionNameProvider
{
    private String[] sectionTitles;
    private Integer[] sectionIndices;
    private ArrayList items;

    private AppsCustomizePagedView pagedView;


    private int selectedSection;
    ViewGroup parent;
    private Runnable selectionViewHider;
    private ItemInfo selectedItem;
    private Runnable enlargeRunnable;
    Launcher launcher;


    private LauncherGridProfile deviceProfile;
    private boolean stableFlag;


    private int recentCount;
    private ArrayList recentApps;


    @Override
    public final int getCount() {
        // Recent slots come before the items, so the count includes recentCount.
        return items.size() + recentCount;
    }

    @Override
    public final Object getItem(int n) {
        // Positions below recentCount map to recent apps; the rest shift down. With recentCount 4,
        // position 6 is items[2].
        return n < recentCount ? ((recentCount < recentApps.size()) ? recentApps.get(n) : null) : items.get(n - recentCount);
    }

    @Override
    public final long getItemId(int n) {
        final Object item = this.getItem(n);
        // Recent entries are not ItemInfo, so they get id -1.
        return (item instanceof ItemInfo) ? ((ItemInfo) item).id : -1L;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final int getItemViewType(int n) {
        final Object item = this.getItem(n);
        if (item instanceof ItemInfo) {
            final ItemInfo itemInfo = (ItemInfo) item;
            if (itemInfo.itemType == 0) {
                return 0;
            }
            if (itemInfo.itemType == 2) {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        int viewType = 1;
        boolean init = false;
        View root = new View(launcher);
        // Recent slots reuse a LinearLayout convertView. A fresh one is inflated with its height
        // scaled by the drawer icon scale.
        if(n<recentCount){
            PagedViewIcon recentView;
            if (view != null&& view instanceof LinearLayout) {
                root = (LinearLayout)view;
                recentView = (PagedViewIcon)((LinearLayout) root).getChildAt(0);
                recentView.setVisibility(View.VISIBLE);
            } else {
                root = (LinearLayout)launcher.getLayoutInflater().inflate(com.rallalia.launcher.marshmallow.R.layout.all_apps_icon_recent, this.parent, false);
                recentView = (PagedViewIcon)((LinearLayout) root).getChildAt(0);
                recentView.setHeight((int) (SettingsPrefs.getDrawerIconScale(launcher) * deviceProfile.labelHeightPx));
            }
            ResolveInfo resolveInfo = n < recentApps.size()? (ResolveInfo) recentApps.get(n):null;
            // A ResolveInfo is shown with its label and icon, and its tag drives onClick below.
            if(resolveInfo!= null){
                PackageManager packageManager = launcher.getPackageManager();
                String appLabel = (String) resolveInfo.loadLabel(packageManager);
                Drawable icon = resolveInfo.loadIcon(packageManager);
                IconUtils.setIconBounds(launcher, icon, 2);
                recentView.setText(appLabel);
                recentView.setCompoundDrawables(null, icon, null, null);
                recentView.setTag(resolveInfo);
                recentView.setOnClickListener(this);
                recentView.setOnLongClickListener(this);
            }
            else{
                // With no recent app a placeholder is shown, and its click explains that there is
                // none.
                Drawable ic = launcher.getResources().getDrawable(com.rallalia.launcher.marshmallow.R.drawable.ic_recent_other);
                IconUtils.setIconBounds(launcher, ic, 2);
                recentView.setCompoundDrawables(null, ic, null, null);
                recentView.setText("Recent app");
                recentView.setOnClickListener(new RecentPlaceholderClickListener(this));
                // Only the first placeholder stays visible.
                if (n != 0) {
                    recentView.setClickable(false);
                    recentView.setVisibility(View.INVISIBLE);
                }
            }
            viewType = 0;
        }
        else{
            final ItemInfo itemInfo = (ItemInfo)this.getItem(n);
            if (itemInfo.itemType == 0) {
                PagedViewIcon icon;
                // App icons reuse a PagedViewIcon convertView. Listeners and scale are reset
                // because a reused view may carry old state.
                if (view != null && view instanceof PagedViewIcon) {
                    icon = (PagedViewIcon) view;
                    init = false;
                } else {
                    icon = (PagedViewIcon) launcher.getLayoutInflater().inflate(com.rallalia.launcher.marshmallow.R.layout.all_apps_icon, parent, false);
                    init = true;
                }
                root = icon;
                icon.setOnClickListener(pagedView);
                // The NEWWIDGETS content type gets no long-click handler.
                if (!TextUtils.equals(this.pagedView.contentTypeName, "NEWWIDGETS")) {
                    icon.setOnLongClickListener(pagedView);
                }
                icon.setOnTouchListener(pagedView);
                icon.setOnKeyListener(pagedView);
                icon.setScaleX(1f);
                icon.setScaleY(1f);
                icon.applyFromAppInfo((AppInfo)itemInfo, this.pagedView);
                viewType = 0;
            } else if (itemInfo.itemType == 2) {
                // Folders always get a new FolderIcon, so init is set and layout params are
                // applied.
                root = FolderIcon.create(this.launcher, parent, (FolderInfo)itemInfo);
                FolderIcon.prepareForDrawer();
                ((FolderIcon)root).setTitleVisible(true);
                if (!TextUtils.equals(this.pagedView.contentTypeName, "NEWWIDGETS")) {
                    ((FolderIcon)root).setOnLongClickListener(pagedView);
                }
                root.setScaleX(1f);
                root.setScaleY(1f);
                root.setOnTouchListener(pagedView);
                root.setOnKeyListener(pagedView);
                ((FolderIcon)root).setTitleColor(SettingsPrefs.getDrawerLabelColor(this.launcher));
                init = true;
            } else {
                viewType = 2;
            }
        }
        // Only new views get layout params, and these carry the view type used for recycling.
        if (init) {
            boolean flag;
            if (this.stableFlag) {
                flag = true;
            }
            else {
                flag = false;
            }
            root.setLayoutParams(new AbsListView.LayoutParams(-2, -2, viewType));
        }
        return root;
    }

    @Override
    public final Object[] getSections() {
        return (Object[])this.sectionTitles;
    }

    @Override
    public final int getPositionForSection(int n) {
        // Sections out of range return position 1.
        if (n >= 0 && n < this.sectionIndices.length) {
            String tag = "getPositionForSection = indexs ";


            tag += this.sectionIndices[n];

            return this.sectionIndices[n];
        }
        return 1;
    }

    @Override
    public final int getSectionForPosition(int n) {
        // The bounds use items.size(), which does not count recent slots.
        if (n < 0 || n >= this.items.size()) {
            return -1;
        }
        int binarySearch;
        // sectionIndices must be sorted ascending. A miss returns -(insertion) - 1, so -r - 2
        // picks the section that starts before n. With [0, 5, 9] and n 7: -3, then 1.
        if ((binarySearch = Arrays.binarySearch((Object[])this.sectionIndices, (int)n)) < 0) {
            binarySearch = -binarySearch - 2;
        }
        return binarySearch;
    }

    /**
     * Called on each scroll; restarts the 800 ms hide timer. On a section change it shrinks the
     * previous item after 200 ms and enlarges the new one after 100 ms.
     */
    public final void showSectionPreview(int n) {
        final int section = findSectionIndex(n);
        final String logText = "showSelctionView" + section;

        parent.removeCallbacks(selectionViewHider);
        parent.postDelayed(selectionViewHider, 800L);
        if (section >= 0 && section < this.sectionIndices.length && this.selectedSection != section) {
            // A selectedSection below 0 means no item has been enlarged yet.
            if (this.selectedSection >= 0) {
                final int previousIndex = this.sectionIndices[this.selectedSection];
                final ItemInfo previousItem = (ItemInfo) this.items.get(previousIndex);
                final String shrinkText = "\u53d8\u5c0f" + previousItem.title;
                final ScaleUpRunnable scaleUpRunnable = new ScaleUpRunnable(this,previousItem);
                if (this.parent != null) {
                    this.parent.postDelayed(scaleUpRunnable, 200L);
                }
            }
            this.selectedSection = section;
            final int selectedIndex = this.sectionIndices[this.selectedSection];
            this.selectedItem = (ItemInfo) this.items.get(selectedIndex);
            final String enlargeText = "\u53d8\u5927" + this.selectedItem.title;
            this.parent.removeCallbacks(this.enlargeRunnable);
            this.parent.postDelayed(this.enlargeRunnable, 100L);
        }
    }

    /**
     * Sections are half-open ranges [indices[i], indices[i+1]), and the last one matches only its
     * exact start. With [0, 5, 9]: 7 gives 1, 9 gives 2, 10 gives -1. Null or empty gives -1.
     */
    private int findSectionIndex(int n) {
        if (this.sectionIndices != null && this.sectionIndices.length > 0) {
            for (int i = 0; i < this.sectionIndices.length - 1; ++i) {
                if (n >= this.sectionIndices[i] && n < this.sectionIndices[i + 1]) {
                    return i;
                }
            }
            if (n != this.sectionIndices[this.sectionIndices.length - 1]) {
                return -1;
            }
            return this.sectionIndices.length - 1;
        }
        return -1;
    }

    @Override
    public final String getSectionName(int n) {
        n = this.findSectionIndex(n);
        // Returns null when the position has no section.
        return (String)((n >= 0 && n < this.sectionTitles.length) ? this.sectionTitles[n] : null);
    }

    @Override
    public final void onClick(View v) {
        // Recent-app views carry their ResolveInfo as tag, and the app is launched by package and
        // activity name.
        ResolveInfo tag = (ResolveInfo)v.getTag();
        String appPackageName = tag.activityInfo.packageName;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", appPackageName);
        EventLogger.logEventWithType(v.getContext(),"drawer_recent_app_click_app_para",appPackageName);
        if (tag != null) {
            PackageUtils.launchApp(launcher, tag.activityInfo.packageName, tag.activityInfo.name);
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        EventLogger.logEvent(v.getContext(), "drawer_recent_app_long_click");
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
