package com.rallalia.launcher.marshmallow.launcher;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.list.ArrayAdapterBase;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drawer's list with categories. Each entry of pages is one row of at most columnCount items,
 * so adapter positions are rows, not apps. A section is a category title plus the index of its
 * first row. build() must run after adding items so that lookups see the sections. A row of recent
 * apps can come first; it also supplies section positions and names for fast scrolling, where the
 * section under the finger is previewed by enlarging its first item.
 */
public final class AppsGridAdapter extends ArrayAdapterBase implements View.OnClickListener, View.OnLongClickListener, SectionNameProvider {
    private int cellHeight;
    private int cellWidth;
    Launcher launcher;
    private Bitmap highlightBitmap;
    ViewGroup parent;
    private boolean showLabels = false;
    private Drawable headerDrawable = new ColorDrawable();
    private int tintColor = 16777215;
    private AppsCustomizePagedView pagedView;
    int widthSpec;
    int heightSpec;
    private int offsetX = 0;
    private String[] sectionNames;
    private Integer[] sectionStarts;
    private List sectionTitles = new ArrayList();
    private List sectionStartList = new ArrayList();
    private Map indexMap = new HashMap();
    /**
     * Used directly as a row. getView finds the recent row by identity, so this list is refilled
     * in place and never replaced.
     */
    private ArrayList recentApps = new ArrayList(4);
    private int recentCount = 0;

    LauncherGridProfile deviceProfile;

    private ArrayList pages = new ArrayList();

    /**
     * The section whose first item is enlarged by the fast-scroll preview; below 0 when none is.
     */
    int selectedSection = -1;
    private Runnable selectionViewHider;
    ItemInfo selectedItem;
    private Runnable enlargeRunnable;

    /**
     * setup() must run first so that deviceProfile is set. An item of the last added category
     * joins the last row; a full row starts a new one. Any other category opens a section of its
     * own, so an item never lands in another category's row.
     */
    public final void addItem(String category, ItemInfo item) {
        if (pages.size() != 0 && sectionTitles.size() > 0 && sectionTitles.get(sectionTitles.size() - 1).equals(category)) {
            ArrayList page = (ArrayList) pages.get(pages.size() - 1);
            if (page.size() < columnCount()) {
                page.add(item);
            }
            else {
                ArrayList newPage = new ArrayList();
                newPage.add(item);
                pages.add(newPage);
            }
            return;
        }

        // A new category always opens a fresh row, whose index becomes the section start.
        sectionTitles.add(category);
        ArrayList newPage = new ArrayList();
        newPage.add(item);
        pages.add(newPage);
        sectionStartList.add(pages.size() - 1);
    }

    /**
     * An empty list is ignored and does not register the category.
     */
    public final void addItems(String category, ArrayList items) {
        if (items.size() > 0) {
            if (pages.size() != 0 && sectionTitles.size() > 0 && sectionTitles.get(sectionTitles.size() - 1).equals(category)) {
                for (int i = 0; i < items.size(); i++) {
                    ItemInfo item = (ItemInfo) items.get(i);
                    ArrayList page = (ArrayList) pages.get(pages.size() - 1);
                    if (page.size() < columnCount()) {
                        page.add(item);
                    }
                    else {
                        ArrayList newPage = new ArrayList();
                        newPage.add(item);
                        pages.add(newPage);
                    }
                }
                return;
            }
            sectionTitles.add(category);
            // Recorded before any rows are appended, so this is the index of the category's first
            // row.
            sectionStartList.add(pages.size());
            // columnCount must be positive. One extra pass covers the remainder: 9 items in 4
            // columns give rows of 4, 4 and 1. With 8 items the third row is empty and is dropped
            // below.
            for (int i = 0; i < (items.size() / columnCount()) + 1; i++) {
                ArrayList page = new ArrayList();
                for (int j = 0; j < columnCount(); j++) {
                    if (i * columnCount() + j < items.size()) {
                        page.add((ItemInfo) items.get((i * columnCount() + j)));
                    }
                }

                if (page.size() > 0) {
                    pages.add(page);
                }
            }
        }
    }


    public AppsGridAdapter(Launcher launcher, ViewGroup parent) {

        this.launcher = launcher;
        this.parent = parent;
        this.pagedView = this.launcher.getAppsCustomizeContent();
        showLabels = SettingsPrefs.isLabelShown(launcher);
        selectionViewHider = new SectionPreviewRunnable(this, false);
        enlargeRunnable = new SectionPreviewRunnable(this, true);

        headerDrawable = launcher.getResources().getDrawable(
                R.drawable.panel_loading_cards);
        tintColor = launcher.getResources().getColor(R.color.qsb_icon_color);
        headerDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    public final void setup(int widthSpec, int heightSpec, LauncherGridProfile profile) {
        this.widthSpec = widthSpec;
        this.heightSpec = heightSpec;

        this.deviceProfile = profile;

        // Cell width fits the icon, which is square.
        this.cellWidth = this.deviceProfile.iconSizePx;
        // The label's line as the profile measures it (ten percent enlarged, as its sizes are), but
        // at the label size before the desktop's text scale: the drawer's own scale follows.
        Paint paint = new Paint();
        paint.setTextSize(DimensionUtil.spToPx(this.deviceProfile.getTextSize(), launcher.getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textheight = (int) Math.ceil(Math.ceil(fm.bottom - fm.top) * 1.1f);

        // Capped at 1 so a larger label setting never makes the cell taller.
        float tsp = Math.min(1f, SettingsPrefs.getDrawerTextScale(launcher));


        // Example: label height 40, scale 0.8 and icon 100 px give 32 + 110 = 142 px.
        // The icons are drawn at the drawer's icon size; one above 100 % makes the cell taller.
        this.cellHeight = (int) (textheight * tsp + 1.1 * this.deviceProfile.iconSizePx * Math.max(1f, SettingsPrefs.getDrawerIconScale(launcher)));

        Drawable bg = IconUtils.createIconDrawable(launcher, null, 2);
        // Gap between the icon background and the cell. For example, bounds right 120 and cell 100
        // give 20, which is halved to 10 on 4-column grids.
        offsetX = Math.abs(bg.getBounds().right - this.cellWidth);

        if (columnCount() == 4) {
            offsetX = offsetX / 2;
        }
    }

    @Override
    public final int getCount() {
        return pages.size();
    }


    @Override
    public final long getItemId(int id) {
        return id;
    }

    public final Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * A row is never an ItemInfo, so every row has type 2 and one row layout is recycled for all.
     */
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

    /**
     * The row's cells: the desktop's columns, which the grid profile holds in rowCount (its
     * columnCount holds the rows).
     */
    private int columnCount() {
        return (int) deviceProfile.rowCount;
    }


    public final View getView(int position, View view, ViewGroup viewGroup) {
        View infoLayout;
        if (view == null) {
            infoLayout = launcher.getLayoutInflater().inflate(
                    R.layout.apps_customize_pane2, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    cellWidth, cellHeight);
            params.weight = 1f;
            for (int i = 0; i < columnCount(); i++) {
                PagedViewIcon icon = (PagedViewIcon) launcher.getLayoutInflater()
                        .inflate(R.layout.apps_customize_application,
                                null);
                // Ids 1000 + i let a recycled row find cell i again, so they must not clash with
                // ids inside the row layout.
                icon.setId(i + 1000);
                ((ViewGroup) infoLayout).addView(icon, params);
            }
        } else {
            infoLayout = view;
        }

        ArrayList page = (ArrayList) pages.get(position);

        for (int i = 0; i < columnCount(); i++) {
            View child = infoLayout.findViewById(i + 1000);
            // a reused row may hold the fast scroll's enlarged app of another row
            child.setScaleX(1f);
            child.setScaleY(1f);
            if (i < page.size()) {
                Object entry = page.get(i);
                if (entry instanceof ResolveInfo) {
                    bindResolveInfo((ViewGroup) infoLayout, child, i, (ResolveInfo) entry);
                    continue;
                }
                ItemInfo item = (ItemInfo) entry;
                if (item instanceof AppInfo) {
                    // A recycled cell may hold a FolderIcon; app slots need a PagedViewIcon.
                    if (child instanceof PagedViewIcon) {
                        //NOP
                    }
                    else {
                        ((ViewGroup) infoLayout).removeView(child);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
                        params.weight = 1f;

                        PagedViewIcon newicon = (PagedViewIcon) launcher.getLayoutInflater().inflate(R.layout.apps_customize_application, null);
                        // Inserted at i + 1, the position of cell i when one view precedes the
                        // cells in the row.
                        newicon.setId(i + 1000);
                        child = newicon;
                        ((ViewGroup) infoLayout).addView(child, i + 1, params);
                    }

                    // Only the first recentCount cells of the recent row get the highlight. Null
                    // clears a highlight left on a recycled view.
                    Bitmap bitmap = null;
                    if (page == recentApps) {
                        if (i < recentCount) {
                            bitmap = highlightBitmap;
                        }
                    }
                    ((PagedViewIcon) child).setHighlight(bitmap);
                    ((PagedViewIcon) child).applyFromAppInfo((AppInfo) item, this.pagedView);
                    child.setOnClickListener(this.pagedView);
                }
                else {
                    ((ViewGroup) infoLayout).removeView(child);
                    // Folder cells are rebuilt on every bind rather than reused.
                    FolderInfo folderInfo = (FolderInfo) item;
                    IconCache iconCache = pagedView.iconCache;
                    child = FolderIcon.create(launcher, null, folderInfo);
                    FolderIcon.noop();
                    ((FolderIcon) child).setTitleVisible(true);


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
                    params.weight = 1f;

                    child.setId(i + 1000);

                    int textColor = SettingsPrefs.getDrawerLabelColor(launcher);
                    ((FolderIcon) child).setTitleColor(textColor);
                    ((ViewGroup) infoLayout).addView(child, i + 1, params);

                }

                // Cells of NEWWIDGETS content get no long-click handler.
                if (!TextUtils.equals(pagedView.contentTypeName, "NEWWIDGETS")) {
                    child.setOnLongClickListener(this.pagedView);
                }
                child.setOnTouchListener(this.pagedView);
                child.setOnKeyListener(this.pagedView);

            }
            else {
                // Nothing here.. let's make an empty cell
                if (child instanceof PagedViewIcon) {
                    // nop
                }
                else {
                    ((ViewGroup) infoLayout).removeView(child);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
                    params.weight = 1f;

                    PagedViewIcon newicon = (PagedViewIcon) launcher.getLayoutInflater().inflate(R.layout.apps_customize_application, null);
                    newicon.setId(i + 1000);
                    child = newicon;
                    ((ViewGroup) infoLayout).addView(child, i + 1, params);
                }

                ((PagedViewIcon) child).setOverlay(null);
                ((PagedViewIcon) child).setHighlight(null);
                ((PagedViewIcon) child).applyFromAppInfo(new AppInfo(), this.pagedView);
                child.setVisibility(View.VISIBLE);
                child.setClickable(true);
                // Empty slots drop their handlers so a recycled cell does not react as its
                // previous item did.
                child.setOnClickListener(null);
                if (page == recentApps && i == 0) {
                    // With no recent app a placeholder is shown, and its click explains that there
                    // is none.
                    Drawable ic = launcher.getResources().getDrawable(R.drawable.ic_recent_other);
                    IconUtils.setIconBounds(launcher, ic, 2);
                    ((PagedViewIcon) child).setCompoundDrawables(null, ic, null, null);
                    ((PagedViewIcon) child).setText("Recent app");
                    child.setOnClickListener(new RecentPlaceholderClickListener(this));
                }
                // As in the bind path, the long-click listener of NEWWIDGETS cells is left
                // untouched.
                if (!TextUtils.equals(pagedView.contentTypeName, "NEWWIDGETS")) {
                    child.setOnLongClickListener(null);
                }
                child.setOnTouchListener(null);
                child.setOnKeyListener(null);
            }
        }

        TextView infoText = ((TextView) infoLayout.findViewById(R.id.app_info));
        infoText.setWidth((int)(deviceProfile.iconSizePx*0.7));
        infoText.setHeight(deviceProfile.iconSizePx);


        if (Launcher.useTintedText) {
            infoText.setTextColor(launcher.getResources().getColor(R.color.qsb_icon_color));
        }

        // The recent row shows the tinted header drawable instead of text. Other rows clear the
        // drawables because views are recycled.
        if (page == recentApps) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(null);
            infoText.setCompoundDrawablesWithIntrinsicBounds(null,headerDrawable, null, null);
        }else {
            infoText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            setInfoText(infoText,position);
        }

        return infoLayout;
    }

    /**
     * A recent entry the system resolved, in cell i of the recent row: its label and icon, and
     * its tag drives onClick below.
     */
    private void bindResolveInfo(ViewGroup infoLayout, View child, int i, ResolveInfo resolveInfo) {
        PagedViewIcon recentView;
        if (child instanceof PagedViewIcon) {
            recentView = (PagedViewIcon) child;
        } else {
            infoLayout.removeView(child);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
            params.weight = 1f;
            recentView = (PagedViewIcon) launcher.getLayoutInflater().inflate(R.layout.apps_customize_application, null);
            recentView.setId(i + 1000);
            infoLayout.addView(recentView, i + 1, params);
        }
        PackageManager packageManager = launcher.getPackageManager();
        String appLabel = String.valueOf(resolveInfo.loadLabel(packageManager));
        Drawable icon = resolveInfo.loadIcon(packageManager);
        IconUtils.setIconBounds(launcher, icon, 2);
        recentView.setHighlight(i < recentCount ? highlightBitmap : null);
        recentView.setText(appLabel);
        recentView.setCompoundDrawables(null, icon, null, null);
        recentView.setTag(resolveInfo);
        recentView.setOnClickListener(this);
        recentView.setOnLongClickListener(this);
        recentView.setOnTouchListener(null);
        recentView.setOnKeyListener(null);
    }

    @Override
    public final Object[] getSections() {
        return sectionNames;
    }

    /**
     * The name of a section, e.g. for the ruler's letters; null outside the sections.
     */
    public final Object getSectionItem(int section) {
        return sectionNames != null && section >= 0 && section < sectionNames.length ? sectionNames[section] : null;
    }

    /**
     * The first item of a section: the first cell of its first row.
     */
    final Object getSectionFirstItem(int section) {
        if (sectionStarts == null || section < 0 || section >= sectionStarts.length) {
            return null;
        }
        ArrayList row = (ArrayList) pages.get(sectionStarts[section]);
        return row.isEmpty() ? null : row.get(0);
    }


    @Override
    public final int getPositionForSection(int section) {

        if (section >= 0 && section < sectionStarts.length) {
            return sectionStarts[section];
        }
        else {
            // Out-of-range sections map to row 1.
            return 1;
        }

    }


    @Override
    public final int getSectionForPosition(int position) {
        int index = -1;
        if (position >= 0 && position < pages.size()) {
            // build() must have run and sectionStarts must be ascending. A miss returns
            // -(insertion point) - 1, so -index - 2 gives the preceding section: starts [0, 3, 7]
            // with position 5 give -3, then 1.
            index = Arrays.binarySearch(sectionStarts, position);
            if (index < 0) {
                return -index - 2;
            }
        }

        // Out-of-range positions give -1.
        return index;
    }

    /**
     * Copies titles and starts into arrays. Sections added later are invisible to lookups until
     * build() runs again.
     */
    public final void build() {

        sectionNames = new String[sectionTitles.size()];
        for (int i = 0; i < sectionTitles.size(); i++) {
            sectionNames[i] = (String) sectionTitles.get(i);
        }


        sectionStarts = new Integer[sectionStartList.size()];
        for (int i = 0; i < sectionStartList.size(); i++) {
            sectionStarts[i] = (Integer) sectionStartList.get(i);
        }


        setSectionNameProvider(this);
    }


    /**
     * Unknown sections give -1 because indexOf returns -1.
     */
    public final int getSectionPosition(String section) {
        int index = 0;
        if (sectionTitles != null) {
            index = sectionTitles.indexOf(section);
        }

        if (index >= 0 && index < sectionStarts.length) {
            return sectionStarts[index];
        }
        else {
            return -1;
        }
    }


    /**
     * position counts single items across all rows: with rows of 4, 4 and 1, item 5 is on row 1.
     * Past the end it returns the total item count, 9 here.
     */
    public final int getPageForPosition(int position) {
        int count = 0;

        if (pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                ArrayList page = (ArrayList) pages.get(i);

                for (int j = 0; j < page.size(); j++) {
                    if (position == count) {
                        return i;
                    }
                    count++;
                }
            }
        }
        return count;
    }




    /**
     * Uses the same flat item indexing as getPageForPosition; returns null past the end.
     */
    public final Object getItemAt(int position) {
        int count = 0;
        if (pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                ArrayList currentPage = (ArrayList) pages.get(i);
                for (int j = 0; j < currentPage.size(); j++) {
                    if (position == count) {
                        return currentPage.get(j);
                    }
                    count++;
                }
            }
        }
        return null;
    }

    @Override
    public final String getSectionName(int pagenum) {
        int index = this.findSectionIndex(pagenum);
        // sectionNames exists only after build(). Returns null when the position has no section.
        if (index >= 0 && index < sectionNames.length) {
            return sectionNames[index];
        }
        else {
            return null;
        }
    }

    /**
     * Sections are half-open ranges [starts[i], starts[i+1]), and the last one runs to the end.
     * With [0, 5, 9]: 7 gives 1, 9 and 10 give 2. Null or empty gives -1.
     */
    private int findSectionIndex(int n) {
        if (this.sectionStarts != null && this.sectionStarts.length > 0) {
            for (int i = 0; i < this.sectionStarts.length - 1; ++i) {
                if (n >= this.sectionStarts[i] && n < this.sectionStarts[i + 1]) {
                    return i;
                }
            }
            if (n < this.sectionStarts[this.sectionStarts.length - 1]) {
                return -1;
            }
            return this.sectionStarts.length - 1;
        }
        return -1;
    }

    /**
     * Called on each fast-scroll move with the row under the finger; restarts the 800 ms hide
     * timer. On a section change it shrinks the previous section's first item after 200 ms and
     * enlarges the new one's after 100 ms.
     */
    public final void showSectionPreview(int n) {
        final int section = findSectionIndex(n);

        parent.removeCallbacks(selectionViewHider);
        parent.postDelayed(selectionViewHider, 800L);
        if (section >= 0 && section < this.sectionStarts.length && this.selectedSection != section) {
            // A selectedSection below 0 means no item has been enlarged yet.
            if (this.selectedSection >= 0) {
                final Object previousItem = getSectionFirstItem(this.selectedSection);
                if (previousItem instanceof ItemInfo && this.parent != null) {
                    this.parent.postDelayed(new ScaleUpRunnable(this, (ItemInfo) previousItem), 200L);
                }
            }
            this.selectedSection = section;
            final Object first = getSectionFirstItem(this.selectedSection);
            this.selectedItem = first instanceof ItemInfo ? (ItemInfo) first : null;
            this.parent.removeCallbacks(this.enlargeRunnable);
            this.parent.postDelayed(this.enlargeRunnable, 100L);
        }
    }

    /**
     * The view showing the item in the list's rows, or null when its row is not laid out.
     */
    final View findItemView(Object item) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            if (row instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    View child = ((ViewGroup) row).getChildAt(j);
                    // Matches by tag identity.
                    if (item != null && child.getTag() == item) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void onClick(View v) {
        // Recent-app views that carry a ResolveInfo as tag launch the app by package and activity
        // name.
        ResolveInfo tag = (ResolveInfo)v.getTag();
        String appPackageName = tag.activityInfo.packageName;
        EventLogger.logEventWithType(v.getContext(),"drawer_recent_app_click_app_para",appPackageName);
        PackageUtils.launchApp(launcher, tag.activityInfo.packageName, tag.activityInfo.name);
    }

    @Override
    public final boolean onLongClick(View v) {
        EventLogger.logEvent(v.getContext(), "drawer_recent_app_long_click");
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Appends the recent row at the current end as a section titled with a single space.
     */
    public final void addRecentApps(List addapp) {
        sectionTitles.add(" ");
        sectionStartList.add(pages.size());

        fillRecent(addapp);
        pages.add(recentApps);
    }

    /**
     * Acts only after addRecentApps has added the row. The refreshed row stays where it was, so
     * the section starts stay right.
     */
    public final void updateRecentApps(List newapps) {
        int index = pages.indexOf(recentApps);
        if (index >= 0) {
            pages.remove(index);
            fillRecent(newapps);
            pages.add(index, recentApps);
        }
    }

    public final void setRecentCount(int count) {
        this.recentCount = count;
    }

    /**
     * Takes AppInfo entries, and ResolveInfo ones the system resolved.
     */
    private void fillRecent(List apps) {
        recentApps.clear();
        for (Object info : apps) {
            recentApps.add(info);
        }
    }

    public final void setHighlightBitmap(Bitmap bitmap) {
        highlightBitmap = bitmap;
    }
}
