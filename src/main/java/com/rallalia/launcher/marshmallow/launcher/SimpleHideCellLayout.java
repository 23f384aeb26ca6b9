/*
 * Shows one page of hidden-app icons as a fixed grid of AppCellView children. The constructor
 * fixes the grid once: cell size comes from phone or tablet dimension resources, column and row
 * counts from the screen diagonal and orientation, and gaps from the screen's short side on phones
 * or a fixed resource on tablets. showPage clears the children and adds one cell per app in that
 * page's slice of appsView.apps, each with a column and row layout parameter. onMeasure turns each
 * parameter into a size and pixel offset through computePosition, and onLayout places children at
 * those offsets, centring the grid horizontally.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;

import java.util.ArrayList;

/**
 * A simple cell layout that places hidden app icons in a fixed grid, one page at a time.
 */
 final class SimpleHideCellLayout extends ViewGroup implements CellContainer {

    /**
     * Grid size in cells, set once in the constructor; their product is the number of apps per
     * page in showPage.
     */
    private int cellCountX;
    private int cellCountY;

    /**
     * Cell size in pixels; each child's laid-out size is this minus its margins.
     */
    private int cellWidth;
    private int cellHeight;

    private int widthGap;
    private int heightGap;

    /**
     * Source of the app list, and the click and touch listener for every cell.
     */
    private SimpleHideAppsView appsView;

    public SimpleHideCellLayout(Context context, SimpleHideAppsView v) {
        super(context);
        appsView = v;

        Resources resources = context.getResources();
        final boolean isPhone = !resources.getBoolean(R.bool.isTablet);

        if (isPhone) {
            cellWidth = resources.getDimensionPixelSize(R.dimen.workspace_cell_width);
            cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height);
        }
        else {
            cellWidth = resources.getDimensionPixelSize(R.dimen.workspace_cell_width_tablet);
            cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height_tablet);
        }

        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The context must be an Activity; any other context fails this cast.
        Activity a = (Activity)context;
        Display display = a.getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int density = metrics.densityDpi;
        int widthPx = display.getWidth();
        int heightPx = display.getHeight();
        // Worked example: 1080 by 1920 pixels at 480 dpi gives sqrt(1080² + 1920²) ≈ 2203 pixels,
        // about 4.59 inches, so the larger-screen branch below applies.
        float diagonalInches = (float) Math.sqrt(widthPx*widthPx + heightPx*heightPx) / density;// screen diagonal in inches

        int defaultColumns, defaultRows;
        boolean switchBetweenColAndRows = false;
        if (diagonalInches < 4.1f) {
            if (landscape) {
                defaultColumns = 4;
                defaultRows = 2;
                switchBetweenColAndRows = true;
            }
            else {
                defaultColumns = 3;
                defaultRows = 3;
                switchBetweenColAndRows = true;
            }
        }
        else {
            defaultColumns = 4;
            if (landscape) defaultRows = 3;
            else defaultRows = 4;
        }

        cellCountX = defaultColumns;
        cellCountY = defaultRows;

        if (isPhone) {
            Point mAppsCustomizeContentSize = new Point();
            Display display1 = a.getWindowManager().getDefaultDisplay();
            try {
                // getRealSize includes system decoration; where it is missing, the resulting Error
                // falls back to getSize.
                display1.getRealSize(mAppsCustomizeContentSize);
            } catch (Error error) {
                display1.getSize(mAppsCustomizeContentSize);
            }
            display1.getMetrics(new DisplayMetrics());

            // Both gaps are based on the short side, so the same space budget applies in either
            // orientation.
            int minSize = Math.min(mAppsCustomizeContentSize.x, mAppsCustomizeContentSize.y);

            int paddedHeight = 0;
            // Only larger screens in landscape reserve twice the bottom bar height from the
            // vertical space.
            if (landscape && !switchBetweenColAndRows) {
                paddedHeight = resources.getDimensionPixelSize(R.dimen.all_apps_bottom_bar_height) * 2;
            }

            // Free space is spread over the cell count plus three slots, using integer division: a
            // short side of 1080 with 4 columns of 200 gives (1080 - 800) / 7 = 40. If the cells
            // alone exceed the short side, the gap becomes negative.
            widthGap = (minSize - cellCountX * cellWidth) / (cellCountX + 3);
            heightGap = (minSize - paddedHeight - cellCountY * cellHeight) / (cellCountY + 3);

        }
        else {// tablets use a fixed gap, doubled horizontally
            widthGap = heightGap = resources.getDimensionPixelSize(R.dimen.workspace_cell_gap_tablet);
            widthGap *= 2;
        }
    }

    @Override
    public int getItemCount() { return 0; }

    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    @Override
    public void removeAllItems() {
        removeAllViewsInLayout();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes ViewGroup convert other params through generateLayoutParams, whose
        // copy keeps width and height but leaves column and row at 0.
        return p instanceof SimpleHideCellLayout$LayoutParams;
    }

    @Override
    protected SimpleHideCellLayout$LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new SimpleHideCellLayout$LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SimpleHideCellLayout$LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The grid cannot size itself without a bound on each axis, so unbounded measuring is
        // refused.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
        }

        final int longAxisPadding = getPaddingLeft() + getPaddingRight();
        final int shortAxisPadding = getPaddingTop() + getPaddingBottom();

        final int longAxisStartPadding = getPaddingLeft();
        final int shortAxisStartPadding = getPaddingTop();

        int shortSpecSize = 0;
        int longSpecSize = 0;

        // Only the width mode decides. Under AT_MOST, both axes wrap the grid exactly: 4 cells of
        // 200 with a gap of 40 and no padding give 800 + 120 = 920 pixels. Any other width mode
        // takes both spec sizes as given.
        if (widthSpecMode == MeasureSpec.AT_MOST) {

            longSpecSize = cellWidth * cellCountX +
                    ((cellCountX - 1) * widthGap) +
                    longAxisPadding;
            shortSpecSize = cellHeight * cellCountY +
                    ((cellCountY - 1) * heightGap) +
                    shortAxisPadding;
        } else {
            longSpecSize = widthSpecSize;
            shortSpecSize = heightSpecSize;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            SimpleHideCellLayout$LayoutParams lp = (SimpleHideCellLayout$LayoutParams) child.getLayoutParams();
            // computePosition must run here, before onLayout, because it fills the pixelX and
            // pixelY that layout reads; each child is then measured exactly at its cell size minus
            // margins.
            lp.computePosition(cellWidth, cellHeight, widthGap, heightGap,
                    longAxisStartPadding, shortAxisStartPadding);

            int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(longSpecSize, shortSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        final int longAxisPadding = getPaddingLeft() + getPaddingRight();

        int longAxisCellSize = (cellWidth);
        // Grid width including padding, with no trailing gap: 4 cells of 200 and gaps of 40 give 4
        // × 240 - 40 = 920.
        final int contentWidth = longAxisPadding + cellCountX * (longAxisCellSize + widthGap) - widthGap;

        // Half the leftover width centres the grid, so a measured width of 1080 with content of
        // 920 gives an offset of 80. Rows are not centred vertically.
        int offsetX = (getMeasuredWidth() - contentWidth) / 2;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                SimpleHideCellLayout$LayoutParams lp = (SimpleHideCellLayout$LayoutParams) child.getLayoutParams();

                int transX = offsetX + lp.pixelX;
                int transY = lp.pixelY;
                // Uses the width and height computed into the params rather than the child's
                // measured size.
                child.layout(transX, transY, transX + lp.width, transY + lp.height);
            }
        }
    }

    public void showPage(int page) {
        removeAllViewsInLayout();
        int pageSize = cellCountX * cellCountY;
        // Pages are contiguous slices of the list; with a 4 by 4 grid, page 2 starts at index 32
        // and stops before 48 or the list size.
        int begin = page * pageSize;

        ArrayList<AppInfo> apps = appsView.apps;
        // A missing list is filled by the hosting activity, which must be a HideAppsShowActivity,
        // and then reread.
        if (apps == null) {
            String info = "apps: " + apps;
            ((HideAppsShowActivity)appsView.activity).loadApps();
            apps = appsView.apps;
        }

        // A page beyond the list gives an end below begin, so no cells are added and the page
        // stays empty.
        int end = Math.min(begin + pageSize, apps.size());

        for (int i = begin; i < end; ++i) {
            AppInfo info = apps.get(i);
            AppCellView cell = new AppCellView(getContext());
            cell.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(info.iconBitmap), null, null);
            // Titles, white text and the chosen font apply only on phones; tablet cells show just
            // the icon.
            final boolean isPhone = !getResources().getBoolean(R.bool.isTablet);
            if (isPhone) {
                CharSequence title = info.title;
                cell.setText(title);
                if (title != null) {
                    cell.setTextColor(getResources().getColor(android.R.color.white));
                    final Typeface tf = FontEntryLoader.getTypeface(getContext());
                    if (tf != null) {
                        cell.setTypeface(tf, FontEntryLoader.getTypefaceStyle(getContext()));
                    }
                }
            }

            cell.setOnClickListener(appsView);
            cell.setOnTouchListener(appsView);
            // The tag carries the AppInfo so appsView's listeners can tell which app a cell stands
            // for.
            cell.setTag(info);

            // Cells fill rows left to right: with 4 columns, index 37 on a page starting at 32 is
            // offset 5, so column 1, row 1.
            int column = (i - begin) % cellCountX;
            int row = (i - begin) / cellCountX;
            SimpleHideCellLayout$LayoutParams lp = new SimpleHideCellLayout$LayoutParams(column, row);
            if (lp.column < 0 || lp.column > cellCountX - 1) {
                continue;
            }

            if (lp.row < 0 || lp.row > cellCountY - 1) {
                continue;
            }

            addView(cell, lp);

        }

        invalidate();
    }
}
