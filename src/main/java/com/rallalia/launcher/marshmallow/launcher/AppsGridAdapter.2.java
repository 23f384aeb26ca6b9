package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.list.ArrayAdapterBase;
import com.rallalia.launcher.marshmallow.launcher.setting.settings2.SettingsPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each entry of pages is one row of at most columnCount items, so adapter positions are rows, not
 * apps. A section is a category title plus the index of its first row. build() must run after
 * adding items so that lookups see the sections.
 */
public final class AppsGridAdapter extends ArrayAdapterBase implements SectionNameProvider {
    private int cellHeight;
    private int cellWidth;
    private Launcher launcher;
    private Bitmap highlightBitmap;
    private ViewGroup parent;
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
     * setup() must run first so that deviceProfile is set. An item of a known category always
     * joins the last row, whatever category that row belongs to. A full row starts a new one.
     */
    public final void addItem(String category, ItemInfo item) {
        if (pages.size() != 0 && sectionTitles.contains(category)) {
            ArrayList page = (ArrayList) pages.get(pages.size() - 1);
            if (page.size() < deviceProfile.columnCount) {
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
            if (pages.size() != 0 && sectionTitles.contains(category)) {
                for (int i = 0; i < items.size(); i++) {
                    ItemInfo item = (ItemInfo) items.get(i);
                    ArrayList page = (ArrayList) pages.get(pages.size() - 1);
                    if (page.size() < deviceProfile.columnCount) {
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
            for (int i = 0; i < (items.size() / deviceProfile.columnCount) + 1; i++) {
                ArrayList page = new ArrayList();
                for (int j = 0; j < deviceProfile.columnCount; j++) {
                    if (i * deviceProfile.columnCount + j < items.size()) {
                        page.add((ItemInfo) items.get((i * deviceProfile.columnCount + j)));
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
        showLabels = SettingsPrefs.getShowLabels(launcher);

        headerDrawable = launcher.getResources().getDrawable(
                R.drawable.panel_loading_cards);
        tintColor = launcher.getResources().getColor(R.color.qsb_icon_color);
        headerDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    public final void setup(int widthSpec, int heightSpec, LauncherGridProfile profile) {
        this.widthSpec = widthSpec;
        this.heightSpec = heightSpec;

        this.deviceProfile = profile;

        // Cell width fits the larger of the two icon sides.
        this.cellWidth = Math.max(this.deviceProfile.iconHeightPx, this.deviceProfile.iconWidthPx);
        int textheight = launcher.getResources().getInteger(
                R.integer.blur_height);

        // Capped at 1 so a larger label setting never makes the cell taller.
        float tsp = Math.min(1f, SettingsPrefs.getLabelSizeScale(launcher));


        // Example: label height 40, scale 0.8 and icon 100 px give 32 + 110 = 142 px.
        this.cellHeight = (int) (textheight * tsp + 1.1 * this.deviceProfile.iconHeightPx);

        Drawable bg = IconUtils.getIconDrawable(launcher, null, 2);
        // Gap between the icon background and the cell. For example, bounds right 120 and cell 100
        // give 20, which is halved to 10 on 4-column grids.
        offsetX = Math.abs(bg.getBounds().right - this.cellWidth);

        if (launcher.getResources().getInteger(R.integer.cellCountX) == 4) {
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


    public final View getView(int position, View view, ViewGroup viewGroup) {
        View infoLayout;
        if (view == null) {
            infoLayout = launcher.getLayoutInflater().inflate(
                    R.layout.apps_customize_pane2, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    cellWidth, cellHeight);
            params.weight = 1f;
            for (int i = 0; i < deviceProfile.columnCount; i++) {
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

        for (int i = 0; i < deviceProfile.columnCount; i++) {
            View child = infoLayout.findViewById(i + 1000);
            if (i < page.size()) {
                ItemInfo item = (ItemInfo) page.get(i);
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

                    int textColor = SettingsPrefs.getTextColor(launcher);
                    ((FolderIcon) child).setTitleColor(textColor);
                    ((ViewGroup) infoLayout).addView(child, i + 1, params);

                }

                // Cells of NEWWIDGETS content get no long-click handler.
                if (!TextUtils.equals(pagedView.contentType, "NEWWIDGETS")) {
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
                ((PagedViewIcon) child).applyFromAppInfo(new AppInfo(), this.pagedView);
                // Empty slots drop their handlers so a recycled cell does not react as its
                // previous item did.
                child.setOnClickListener(null);
                // As in the bind path, the long-click listener of NEWWIDGETS cells is left
                // untouched.
                if (!TextUtils.equals(pagedView.contentType, "NEWWIDGETS")) {
                    child.setOnLongClickListener(null);
                }
                child.setOnTouchListener(null);
                child.setOnKeyListener(null);
            }
        }

        TextView infoText = ((TextView) infoLayout.findViewById(R.id.app_info));
        infoText.setWidth((int)(deviceProfile.iconWidthPx*0.7));
        infoText.setHeight(deviceProfile.iconHeightPx);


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

    @Override
    public final Object[] getSections() {
        return sectionNames;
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
        int index = -1;

        if (sectionStarts != null && sectionStarts.length > 0) {
            // Section i covers rows from its own start up to, but not including, the next start.
            for (int i = 0; i < sectionStarts.length - 1; i++) {
                if ((pagenum >= sectionStarts[i])
                        && (pagenum < sectionStarts[i + 1])) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                // The last section matches only its own start row; rows after it return null.
                if (pagenum == sectionStarts[sectionStarts.length - 1]) {
                    index = sectionStarts.length - 1;
                }
            }

        }

        // sectionNames exists only after build().
        if (index >= 0 && index < sectionNames.length) {
            return sectionNames[index];
        }
        else {
            return null;
        }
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
     * Acts only after addRecentApps has added the row. The refreshed row moves to index 0, and the
     * section starts stay unchanged.
     */
    public final void updateRecentApps(List newapps) {
        if (pages.contains(recentApps)) {
            pages.remove(recentApps);
            fillRecent(newapps);
            pages.add(0,recentApps);
        }
    }

    public final void setRecentCount(int count) {
        this.recentCount = count;
    }

    private void fillRecent(List apps) {
        recentApps.clear();
        // Every element must be an AppInfo, or the cast throws.
        for (AppInfo info : (List<AppInfo>) apps) {
            recentApps.add(info);
        }
    }

    public final void setHighlightBitmap(Bitmap bitmap) {
        highlightBitmap = bitmap;
    }
}
