/*
 * Computes the launcher's grid, icon, label and bar sizes from display sizes, resources and saved
 * settings, then applies them to launcher views as layout params and padding. The name-and-floats
 * constructor only stores a reference profile. The display constructor interpolates a label size
 * from such profiles, reads icon, hotseat and drag settings, and runs initGridSize. It then
 * shrinks icons when the rows overflow the height and writes the hotseat height back to settings.
 * applyToLauncher and applyToWorkspace both go through getHotseatPadding, which also overwrites
 * some size fields, so their results depend on call order.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

import java.util.ArrayList;
import java.util.Collections;

public final class LauncherGridProfile {
    public final int iconHeightLimitPx;
    public final int iconWidthLimitPx;
    int maxWidthPx;
    /**
     * In the display constructor this is loaded from the workspace rows setting and used as the
     * vertical count, e.g. content height = columnCount × labelHeightPx.
     */
    public float columnCount;
    /**
     * Loaded from the workspace columns setting and used across the width, in the tablet side
     * padding and in halfRowPx.
     */
    public float rowCount;
    float iconSizeDp;
    float mainScaleDp;
    /**
     * In the name-and-floats constructor it must be odd unless all apps is disabled.
     */
    float hotseatSpaces;
    public int reservedValue;
    /**
     * In the display constructor dw and dh land here and in cellHeightDp; for reference profiles
     * these two values are the coordinates interpolate measures distance against.
     */
    float hotseatWidthDp;
    float cellHeightDp;
    int drawerTopPx;
    int topBarHeightPx;
    float drawerScaleDp;
    public boolean isTabletLayout;
    boolean isLandscape;
    /**
     * Height of a bottom hotseat, or width of a side one: icon size plus scaled double padding;
     * getHotseatPadding sets it to 0 when the hotseat is off.
     */
    int workspaceBottomPx;
    Rect defaultWidgetPadding;
    public int iconSizePx;
    String profileName;
    int minWidthPx;
    int defaultPaddingPx;
    int workspaceWidth;
    public int iconSizeScaledPx;
    float dragScaleX;
    public float dragScale;
    int fontSizePx;
    int drawerIconSizePx;
    public float dragIconScale;
    float dragScaleFinal;
    int pageIndicatorPx;
    int folderPaddingPx;
    int bottomBarHeightPx;
    public int labelColor;
    public Typeface labelTypeface;
    /**
     * Taken from initGridSize's last size argument; the display constructor shrinks icons once
     * when the rows exceed it.
     */
    public int availableHeightPx;
    public boolean isLargeTablet;
    int hotseatTextPx;
    float alignmentScale;
    int hotseatPaddingTop;
    int cellOffsetPx;
    float dragScaleBase;
    int labelHeightPx;
    /**
     * Twice the top/bottom bar dimension plus one drawer cell height and two paddings; used as the
     * top bar's height, or as its width beside a side bar.
     */
    int totalBarPx;
    int halfRowPx;
    boolean hasSideBar;
    int rowCountPx;
    int hotseatIconPx;
    /**
     * Portrait: columnCount + 1; landscape: how many icon-plus-label cells fit the height.
     */
    int numRows;
    /** The desktop, folder and drawer grids the settings screens show and edit on their own profile. */
    int numColumns;
    int folderNumRows;
    int folderNumColumns;
    int numLandscapeRows;
    int numLandscapeColumns;
    /** Label size in sp before the desktop text scale. */
    float iconTextSize;
    int drawerRowsLandscape;
    int drawerCellHeightPx;
    int drawerRowsPortrait;
    int drawerColumnsPortrait;
    int drawerCellWidthPx;
    int drawerColumns;
    int maxHeightPx;
    int extraBottomPx;
    int doublePaddingPx;
    int drawerColumnsLandscape;
    int columnCountPx;

    /**
     * Stores a reference profile as given: counts are truncated to ints for the Px fields, and the
     * icon and main-scale dp values are truncated into the limit fields without density
     * conversion.
     */
    public LauncherGridProfile(String profileName, float hotseat_width_dp, float cell_height_dp, float columnCount, float rowCount, float icon_size_dp, float main_scale_dp, float hotseatSpaceCount, float drawer_scale_dp) {
        // A float count is tested with %, so 4.0 throws and 5.0 passes; the check is skipped
        // entirely when all apps is disabled.
        if (!AppsCustomizePagedView.disableAllApps && hotseatSpaceCount % 2 == 0) {
            throw new RuntimeException("All Device Profiles must have an odd number of hotseat spaces");
        }
        this.profileName = profileName;
        this.hotseatWidthDp = hotseat_width_dp;
        this.cellHeightDp = cell_height_dp;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.columnCountPx = (int) this.columnCount;
        this.rowCountPx = (int) this.rowCount;
        this.iconSizeDp = icon_size_dp;
        this.mainScaleDp = main_scale_dp;
        this.hotseatSpaces = hotseatSpaceCount;
        this.drawerScaleDp = drawer_scale_dp;
        this.iconWidthLimitPx = (int) this.iconSizeDp;
        this.iconHeightLimitPx = (int) this.mainScaleDp;
    }

    /**
     * Step order matters because later values feed on earlier ones: padding before the bars, icon
     * and font sizes before initGridSize, bar sizes before the height check, and the ten percent
     * scale-up last. initGridSize receives sideLength, minWidth, longAxis and shortAxis, which
     * become workspaceWidth, maxWidthPx, maxHeightPx and availableHeightPx.
     */
    public LauncherGridProfile(Context context, ArrayList<LauncherGridProfile> boundingBox, float dw, float dh, int sideLength, int minWidth, int longAxis, final int shortAxis, Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        ArrayList<WeightedPoint> points = new ArrayList<WeightedPoint>();
        this.hasSideBar = resources.getBoolean(R.bool.has_sidebar);
        this.hotseatWidthDp = dw;
        this.cellHeightDp = dh;
        ComponentName cn = new ComponentName(context.getPackageName(), this.getClass().getName());
        try {
            // Falls back to zero insets where the platform lacks this method and throws
            // NoSuchMethodError.
            this.defaultWidgetPadding = AppWidgetHostView.getDefaultPaddingForWidget(context, cn, null);
        } catch (NoSuchMethodError e) {
            this.defaultWidgetPadding = new Rect(0, 0, 0, 0);
        }
        this.defaultPaddingPx = resources.getDimensionPixelSize(R.dimen.default_workspace_padding);
        this.doublePaddingPx = this.defaultPaddingPx * 2;
        this.topBarHeightPx = resources.getDimensionPixelSize(R.dimen.workspace_top_padding);
        this.bottomBarHeightPx = resources.getDimensionPixelSize(R.dimen.workspace_bottom_padding);

        this.columnCount = SettingsPrefs.getWorkspaceRows(context);
        this.rowCount = SettingsPrefs.getWorkspaceColumns(context);
        // Base size from resources times the user's icon scale, e.g. 48 × 1.25 = 60 dp, converted
        // to pixels on the next line.
        this.iconSizeDp = resources.getInteger(R.integer.app_icon_size) * SettingsPrefs.getIconScale(context);
        this.iconSizePx = DimensionUtil.dpToPx(this.iconSizeDp, dm);
        points.clear();
        // Each reference profile becomes a point at (hotseatWidthDp, cellHeightDp) carrying its
        // mainScaleDp as the value to interpolate.
        for (LauncherGridProfile p : boundingBox) {
            points.add(new WeightedPoint(p.hotseatWidthDp, p.cellHeightDp, p.mainScaleDp));
        }
        // interpolate sorts the points in place, so the second call sorts the already sorted list
        // and yields the same value. iconTextSize keeps it minus 1 before the text scale: e.g. 13
        // − 1 = 12 sp, and 12 × 1.1 = 13.2 sp for mainScaleDp.
        this.iconTextSize = this.interpolate(dw, dh, points) - 1f;
        this.mainScaleDp = (this.interpolate(dw, dh, points) - 1f) * SettingsPrefs.getTextScale(context);
        this.fontSizePx = DimensionUtil.spToPx(this.mainScaleDp, dm);
        this.hotseatSpaces = SettingsPrefs.getHotseatCount(context);
        // Only when the stored preset mode is -1: a hotseat of 7 or more spaces selects "0" for
        // mode and variant, anything smaller selects "2".
        if (SettingsPrefs.getPresetMode(context) == -1) {
            if (this.hotseatSpaces >= 7) {
                SettingsPrefs.setPresetMode(context, "0");
                SettingsPrefs.setPresetVariant(context, "0");
            } else {
                SettingsPrefs.setPresetMode(context, "2");
                SettingsPrefs.setPresetVariant(context, "2");
            }
        }
        this.drawerScaleDp = resources.getInteger(R.integer.app_icon_size) * SettingsPrefs.getDrawerIconScale(context);
        this.drawerIconSizePx = DimensionUtil.dpToPx(this.drawerScaleDp, dm);
        // Truncated half of rowCount, e.g. 5 → 2.
        this.halfRowPx = (int) (this.rowCount / 2.0f);
        // setPrefs is false, so no drawer defaults are written here. The padding initGridSize
        // reads uses totalBarPx, workspaceBottomPx and iconSizeScaledPx before this constructor
        // sets them.
        this.initGridSize(resources, sideLength, minWidth, longAxis, shortAxis, context, false);

        // Repeated after initGridSize because that method only sets these in portrait; here they
        // hold for both orientations.
        this.drawerCellWidthPx = resources.getDimensionPixelSize(R.dimen.workspace_drawer_cell_width);
        this.drawerCellHeightPx = resources.getDimensionPixelSize(R.dimen.workspace_drawer_cell_height);
        this.minWidthPx = Math.min(this.drawerCellWidthPx, sideLength);
        this.totalBarPx = resources.getDimensionPixelSize(R.dimen.workspace_top_bottom_bar_height) * 2 + (this.drawerCellHeightPx + (this.defaultPaddingPx * 2));


        Paint p;
        p = new Paint();
        p.setTextSize(this.fontSizePx);
        Paint.FontMetrics fm = p.getFontMetrics();
        this.iconSizeScaledPx = this.iconSizePx;
        // Label cell = icon plus the ceiling of the font's full line height at fontSizePx, e.g.
        // 144 + ceil(37.4) = 182 px.
        this.labelHeightPx = this.iconSizePx + (int) Math.ceil(fm.bottom - fm.top);
        float hotseatPaddingScale = 1.0F;
        // Levels 2 and 3 double or triple the hotseat's doubled padding; any other level keeps 1.
        switch (SettingsPrefs.getHotseatPaddingLevel(context)) {
            case 2:
                hotseatPaddingScale = 2.0F;
                break;
            case 3:
                hotseatPaddingScale = 3.0F;
                break;
            default:
                break;
        }
        // e.g. icon 144, doublePaddingPx 32, level 2: 144 + 2 × 32 = 208 px.
        this.workspaceBottomPx = (int) (this.iconSizePx + (hotseatPaddingScale * (this.doublePaddingPx)));
        // Uses the workspaceBottomPx and totalBarPx set above, so top and bottom here cover the
        // bars and the hotseat.
        Rect padding = this.getWorkspacePadding(this.isLandscape ? 0 : 1);
        int contentSize = (int) (this.columnCount * this.labelHeightPx);
        int usedHeight = padding.top + contentSize;
        int viewSize = usedHeight + padding.bottom;
        // Shrink the icons when the grid does not fit into the available height
        if (viewSize > this.availableHeightPx) {
            // The overflow is spread over the rows and rounded up; e.g. 2100 px needed, 2000
            // available, 5 rows: ceil(100 / 5) = 20 px off each icon. This runs once and does not
            // re-check the new total.
            int rowOverflow = (int) Math.ceil((viewSize - this.availableHeightPx) / this.columnCount);
            this.iconSizePx -= rowOverflow;
            this.iconSizeDp = DimensionUtil.pxToDp(this.iconSizePx, dm);

            this.iconSizeScaledPx = this.iconSizePx;
            this.labelHeightPx = this.iconSizePx + (int) Math.ceil(fm.bottom - fm.top);
        }
        // Recomputed after the possible shrink so the hotseat tracks the final icon size.
        float hotseatsize = this.iconSizePx + (hotseatPaddingScale * (this.doublePaddingPx));
        this.workspaceBottomPx = (int) hotseatsize;
        this.hotseatIconPx = this.iconSizePx;
        this.hotseatTextPx = this.iconSizePx;

        // Stored before the ten percent scale-up below, so it uses the unscaled sizes: hotseat +
        // top bar + bottom bar + two paddings.
        SettingsPrefs.setHotseatHeight(context, this.workspaceBottomPx + this.topBarHeightPx + this.bottomBarHeightPx + defaultPaddingPx * 2);



        this.pageIndicatorPx = this.iconSizeScaledPx + (3 * this.defaultPaddingPx);
        this.folderPaddingPx = this.labelHeightPx + (int) (1.5f * this.defaultPaddingPx);
        // Negative: cells are pulled up by one padding plus the cell top padding dimension.
        this.cellOffsetPx = -this.defaultPaddingPx - resources.getDimensionPixelSize(R.dimen.workspace_cell_top_padding);

        this.drawerTopPx = this.iconSizePx;
        // Drag scales are multiples of mainScaleDp, the scaled label size, not of the icon size;
        // dragScaleFinal is 90 % of dragScale.
        this.dragScaleX = this.mainScaleDp * SettingsPrefs.getDragScaleX(context);
        this.dragScale = this.mainScaleDp * SettingsPrefs.getDragScale(context);
        this.dragScaleFinal = dragScale * 0.9f;
        this.dragScaleBase = this.dragScale;
        this.dragIconScale = this.mainScaleDp * SettingsPrefs.getDragIconScale(context);
        float fontscale = SettingsPrefs.getFontScale(context);
        // Only scales above 1 enlarge these two; 1 or less leaves them as they are.
        if (fontscale > 1) {
            this.pageIndicatorPx = (int) (this.pageIndicatorPx * fontscale);
            this.folderPaddingPx = (int) (this.folderPaddingPx * fontscale);
        }
        // init runs before the typeface and colour are read.
        FontEntryLoader.init(context);
        this.labelTypeface = FontEntryLoader.getTypeface(context);
        this.labelColor = FontEntryLoader.getTextColor(context);
        this.extraBottomPx = 0;
        if (SettingsPrefs.isTranslucentStatusBar(context) && SettingsPrefs.isStatusBarPaddingEnabled(context)) {
            // Status bar height minus one padding, which goes negative if the bar is shorter than
            // the padding; 0 unless both settings are on.
            this.extraBottomPx = LauncherActions.getStatusBarHeight(context) - defaultPaddingPx;
        }

        // Enlarge all pixel sizes by ten percent
        this.iconSizePx = (int) (this.iconSizePx * 1.1F);
        // Each product truncates, e.g. 144 × 1.1 = 158.4 → 158. numRows, drawerColumns,
        // totalBarPx, the stored hotseat height and iconSizeDp keep their unscaled values.
        this.fontSizePx = (int) (this.fontSizePx * 1.1F);
        this.iconSizeScaledPx = (int) (this.iconSizeScaledPx * 1.1F);
        this.labelHeightPx = (int) (this.labelHeightPx * 1.1F);
        this.drawerTopPx = (int) (this.drawerTopPx * 1.1F);
        this.pageIndicatorPx = (int) (this.pageIndicatorPx * 1.1F);
        this.folderPaddingPx = (int) (this.folderPaddingPx * 1.1F);
        this.hotseatIconPx = (int) (this.hotseatIconPx * 1.1F);
        this.hotseatTextPx = (int) (this.hotseatTextPx * 1.1F);
        this.drawerIconSizePx = (int) (this.drawerIconSizePx * 1.1F);
        this.workspaceBottomPx = (int) (this.workspaceBottomPx * 1.1F);
        // Recomputed from dp rather than scaled, so these limits follow iconSizeDp after any
        // shrink and mainScaleDp, without the ten percent.
        this.iconWidthLimitPx = DimensionUtil.dpToPx(iconSizeDp, dm);
        this.iconHeightLimitPx = DimensionUtil.dpToPx(mainScaleDp, dm);
    }

    /**
     * Records orientation, device class and sizes, then computes numRows and drawerColumns. Drawer
     * grid defaults are derived and stored only when setPrefs is true and any of the four drawer
     * default-size preferences reads 0. The size arguments are stored shifted: sideLength →
     * workspaceWidth, minWidthPx → the maxWidthPx field, maxWidthPx → maxHeightPx, maxHeightPx →
     * availableHeightPx. Below, maxWidthPx and maxHeightPx name the parameters, not the fields.
     */
    final void initGridSize(Resources resources, int sideLength, int minWidthPx, int maxWidthPx, int maxHeightPx, Context context, boolean setPrefs) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        this.isLandscape = resources.getConfiguration().orientation == 2;
        this.isTabletLayout = resources.getBoolean(R.bool.isTablet);
        this.isLargeTablet = resources.getBoolean(R.bool.isLargeTablet);
        this.workspaceWidth = sideLength;
        this.maxWidthPx = minWidthPx;
        this.maxHeightPx = maxWidthPx;
        this.availableHeightPx = maxHeightPx;
        this.alignmentScale = getAlignmentScale(SettingsPrefs.getHotseatAlignment(context));
        // Orientation 0 selects the landscape padding, 1 the portrait one.
        Rect padding = this.getWorkspacePadding(this.isLandscape ? 0 : 1);
        int topContainerHeight = resources.getDimensionPixelSize(R.dimen.header_height);
        int bottomContainerHeight = resources.getDimensionPixelSize(R.dimen.page_indicator_top_padding) + resources.getDimensionPixelSize(R.dimen.page_indicator_height);
        if (this.isLandscape) {
            // Integer division floors: e.g. 1000 − 150 − 100 − 4 × 16 = 686 px over cells of 144 +
            // 40 + 32 = 216 px gives 3 rows.
            this.numRows = (maxHeightPx - bottomContainerHeight - topContainerHeight - this.defaultPaddingPx * 4) / (this.iconSizePx + this.fontSizePx + (2 * this.defaultPaddingPx));
        } else {
            // Portrait rows are one more than the stored count; the drawer cell and top bar sizes
            // are set here only in portrait.
            this.numRows = (int) this.columnCount + 1;
            this.drawerCellWidthPx = resources.getDimensionPixelSize(R.dimen.workspace_drawer_cell_width);
            this.drawerCellHeightPx = resources.getDimensionPixelSize(R.dimen.workspace_drawer_cell_height);
            this.minWidthPx = Math.min(this.drawerCellWidthPx, this.workspaceWidth);
            this.totalBarPx = resources.getDimensionPixelSize(R.dimen.workspace_top_bottom_bar_height) * 2 + (this.drawerCellHeightPx + (this.defaultPaddingPx * 2));
        }
        // Floors, so partial columns are dropped. A column holds the drawer's icon above 100 %.
        this.drawerColumns = (maxWidthPx - padding.left - padding.right - this.defaultPaddingPx * 2) / ((int) (this.iconSizePx * Math.max(1f, SettingsPrefs.getDrawerIconScale(context))) + (this.defaultPaddingPx * 2));
        if (setPrefs && (SettingsPrefs.getInt(context, "pref_drawer_grid_row_sizepref_default_size") == 0 || SettingsPrefs.getInt(context, "pref_drawer_grid_cloumn_sizepref_default_size") == 0 || SettingsPrefs.getInt(context, "pref_drawer_landscape_grid_row_sizepref_default_size") == 0 || SettingsPrefs.getInt(context, "pref_drawer_landscape_grid_cloumn_sizepref_default_size") == 0)) {
            // Phones use a fixed portrait 5 × 4. Landscape rows and columns are computed like
            // numRows and drawerColumns, but with the two axis parameters in each other's place.
            if (this.isPhoneLayout()) {
                this.drawerRowsPortrait = 5;
                this.drawerColumnsPortrait = 4;
                this.drawerRowsLandscape = (maxWidthPx - bottomContainerHeight - topContainerHeight - this.defaultPaddingPx * 4) / (this.iconSizePx + this.fontSizePx + (2 * this.defaultPaddingPx));
                this.drawerColumnsLandscape = (maxHeightPx - padding.top - padding.bottom - this.defaultPaddingPx * 2) / (this.iconSizePx + (2 * this.defaultPaddingPx));
            } else if (this.isLargeTablet) {
                this.drawerRowsPortrait = 6;
                this.drawerColumnsPortrait = 5;
                this.drawerRowsLandscape = 5;
                this.drawerColumnsLandscape = 6;
            } else {
                // Other tablets follow the workspace: e.g. columnCount 5 and rowCount 6 give 5 × 5
                // in portrait and, after the swap and adjustment, 4 rows × 6 columns in landscape.
                this.drawerRowsPortrait = (int) this.columnCount;
                this.drawerColumnsPortrait = (int) this.rowCount - 1;
                this.drawerRowsLandscape = drawerColumnsPortrait;
                this.drawerColumnsLandscape = drawerRowsPortrait;
                this.drawerRowsLandscape -= 1;
                this.drawerColumnsLandscape += 1;
            }
            // Portrait rows are raised to at least 5 before storing. A zero value is not written,
            // so that key stays 0 and the condition above holds again on the next call with
            // setPrefs.
            if (this.drawerRowsPortrait != 0) {
                this.drawerRowsPortrait = this.drawerRowsPortrait < 5 ? 5 : this.drawerRowsPortrait;
                SettingsPrefs.putInt(context, "pref_drawer_grid_row_sizepref_default_size", this.drawerRowsPortrait);
            }
            if (this.drawerColumnsPortrait != 0) {
                SettingsPrefs.putInt(context, "pref_drawer_grid_cloumn_sizepref_default_size", this.drawerColumnsPortrait);
            }
            if (this.drawerRowsLandscape != 0) {
                SettingsPrefs.putInt(context, "pref_drawer_landscape_grid_row_sizepref_default_size", this.drawerRowsLandscape);
            }
            if (this.drawerColumnsLandscape != 0) {
                SettingsPrefs.putInt(context, "pref_drawer_landscape_grid_cloumn_sizepref_default_size", this.drawerColumnsLandscape);
            }
        }
    }

    /**
     * Euclidean distance between two points.
     */
    static float distance(PointF a, PointF b) {
        return (float) Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y));
    }

    /**
     * Weight falls with the fifth power of distance, e.g. distance 2 gives 1/32; a coincident
     * point gets infinity, which interpolate treats as an exact hit.
     */
    private static float distanceWeight(PointF a, PointF b) {
        float distance = LauncherGridProfile.distance(a, b);
        if (distance == 0.0f) {
            return Float.POSITIVE_INFINITY;
        }
        return (float) (1.0 / Math.pow(distance, 5.0));
    }

    // Inverse-distance weighted value of the three nearest points
    private float interpolate(float x, float y, ArrayList<WeightedPoint> points) {
        PointF xy = new PointF(x, y);
        float sum = 0.0f;
        // Sorts the caller's list in place, nearest first, so the caller sees the reordered list.
        Collections.sort(points, new DistanceComparator(this, xy));
        float weightSum = 0.0f;
        // First pass sums the weights of up to three nearest points; an exact hit returns that
        // point's value at once.
        for (int i = 0; i < points.size(); ++i) {
            WeightedPoint point = points.get(i);
            if (i >= 3) continue;
            float weight = LauncherGridProfile.distanceWeight(xy, point.point);
            if (weight == Float.POSITIVE_INFINITY) {
                return point.value;
            }
            weightSum += weight;
        }
        // Second pass normalizes: e.g. values 10 and 20 at distances 1 and 2 have weights 1 and
        // 1/32, giving 10 × 32/33 + 20 × 1/33 ≈ 10.3. An empty list leaves sum at 0 and returns 0.
        for (int i = 0; i < points.size(); ++i) {
            WeightedPoint point = points.get(i);
            if (i >= 3) continue;
            float weight = LauncherGridProfile.distanceWeight(xy, point.point);
            sum += point.value * weight / weightSum;
        }
        return sum;
    }

    /**
     * Orientation 0 means landscape, anything else portrait. Landscape with a side bar puts the
     * top bar on the left and the hotseat on the right. Tablets centre rowCount icons
     * horizontally. Other layouts use double padding less the widget insets on each side, with the
     * bars and hotseat at top and bottom.
     */
    final Rect getWorkspacePadding(int orientation) {
        Rect result = new Rect();
        if (orientation == 0 && this.hasSideBar) {
            result.set(this.totalBarPx, this.defaultPaddingPx, workspaceBottomPx, this.defaultPaddingPx);
        } else if (this.isTabletLayout) {
            // Landscape takes the larger of workspaceWidth and the maxWidthPx field, portrait the
            // smaller.
            int widthPx = orientation == 0 ? Math.max(this.workspaceWidth, this.maxWidthPx) : Math.min(this.workspaceWidth, this.maxWidthPx);
            // The spare width is split into 2 × (rowCount + 1) gaps; e.g. width 1600, padding 16,
            // 6 icons of 144: (1600 − 32 − 864) / 14 = 50, so each side gets 66.
            int paddingPx = (int) ((widthPx - this.defaultPaddingPx * 2 - this.rowCount * this.iconSizeScaledPx) / (2 * (this.rowCount + 1.0F)));
            result.set(this.defaultPaddingPx + paddingPx, this.totalBarPx, this.defaultPaddingPx + paddingPx, workspaceBottomPx + this.topBarHeightPx + this.bottomBarHeightPx);
        } else {
            result.set(this.doublePaddingPx - this.defaultWidgetPadding.left, this.totalBarPx, this.doublePaddingPx - this.defaultWidgetPadding.right, workspaceBottomPx + this.topBarHeightPx + this.bottomBarHeightPx);
        }
        return result;
    }

    /** The label size in sp before the user's text scale (iconTextSize). */
    public final float getTextSize() {
        return iconTextSize;
    }

    final boolean isPhoneLayout() {
        return !this.isTabletLayout && !this.isLargeTablet;
    }

    final boolean isLandscapeWithBar() {
        return this.isLandscape && this.hasSideBar;
    }



     /**
      * Sizes and places the top bar, workspace container, search divider, content container,
      * hotseat, action button and indicator view. getHotseatPadding runs in the content block and
      * can zero topBarHeightPx, bottomBarHeightPx and workspaceBottomPx. The hotseat and button
      * blocks after it therefore read the changed values: with the hotseat off, workspaceBottomPx
      * is 0 there.
      */
     public final void applyToLauncher(Launcher launcher) {
        boolean landscapeWithBar = this.isLandscapeWithBar();
        hotseatPaddingTop = 0;
        // On API 16+ with a translucent status bar this starts at two paddings; getHotseatPadding
        // may then replace it with the status bar height.
        if (Build.VERSION.SDK_INT >= 16 && SettingsPrefs.isTranslucentStatusBar(launcher)) {
            hotseatPaddingTop += 2 * defaultPaddingPx;
        }
        {
            View topBar = launcher.getTopBar();
            FrameLayout.LayoutParams topBarLayoutParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
            if (landscapeWithBar) {
                topBarLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                topBarLayoutParams.width = this.totalBarPx;
                topBarLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                // e.g. padding 16, translucent bar on, no extra: 32 − 32 + 0 = 0.
                int top = 2 * defaultPaddingPx - hotseatPaddingTop  + extraBottomPx;
                topBar.setPadding(0, top, 0, defaultPaddingPx * 2);
            } else {
                topBarLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                topBarLayoutParams.width = minWidthPx;
                // Height includes extraBottomPx, so the bar grows with the status bar allowance.
                topBarLayoutParams.height = totalBarPx + extraBottomPx;
                Rect workspacePadding = getWorkspacePadding(this.isLandscape ? 0 : 1);
                float workspaceCellPaddingXPx = launcher.getResources().getDimension(R.dimen.workspace_cell_padding_px);
                int top = defaultPaddingPx;
                topBar.setPadding(0, top, 0, 0);

            }
            topBar.setLayoutParams(topBarLayoutParams);
        }
        {
            View workspace = launcher.getWorkspaceContainer();
            ViewGroup.LayoutParams workspaceParams = workspace.getLayoutParams();
            workspaceParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            workspaceParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            workspace.setLayoutParams(workspaceParams);
        }
        View quickSearchDropTargetBar = launcher.findViewById(R.id.qsb_divider);

        // Skipped when the top bar is on the side; the width covers half the space beside the top
        // bar plus two icons, e.g. (1080 − 720) / 2 + 288 = 468.
        if (quickSearchDropTargetBar != null && !landscapeWithBar) {
            FrameLayout.LayoutParams QSBlp = (FrameLayout.LayoutParams) quickSearchDropTargetBar.getLayoutParams();
            QSBlp.gravity = Gravity.END | Gravity.TOP;
            QSBlp.width = (this.workspaceWidth - this.minWidthPx) / 2 + (iconSizePx * 2);
            QSBlp.height = totalBarPx;
        }
        {
            View hotseatAndPageIndicator = launcher.findViewById(R.id.content);
            FrameLayout.LayoutParams hotseatAndPageIndicatorLayoutParams = (FrameLayout.LayoutParams) hotseatAndPageIndicator.getLayoutParams();
            hotseatAndPageIndicatorLayoutParams.gravity = Gravity.CENTER;

  // The content padding comes from getHotseatPadding, which overwrites every side of this rect and
  // also shifts this container's margins.
  Rect workspacePadding = getWorkspacePadding(this.isLandscape ? 0 : 1);
            Rect hotseatPadding = getHotseatPadding((this.isLandscape ? 0 : 1), workspacePadding, launcher, hotseatAndPageIndicatorLayoutParams);
            hotseatAndPageIndicator.setPadding(hotseatPadding.left, hotseatPadding.top, hotseatPadding.right, hotseatPadding.bottom);
            hotseatAndPageIndicator.setLayoutParams(hotseatAndPageIndicatorLayoutParams);
        }
        {
            Hotseat hotseat = (Hotseat) launcher.findViewById(R.id.hotseat);
            // Only hides; an enabled hotseat keeps whatever visibility it already has.
            if (!SettingsPrefs.isHotseatEnabled(launcher)) {
                hotseat.setVisibility(View.GONE);
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hotseat.getLayoutParams();
            // Re-read from settings so a changed alignment takes effect here.
            this.alignmentScale = getAlignmentScale(SettingsPrefs.getHotseatAlignment(launcher));

            // With the top bar on the side, the hotseat becomes a right-hand column as wide as
            // workspaceBottomPx.
            if (landscapeWithBar) {
                lp.width = this.workspaceBottomPx;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.RIGHT;
            } else if (this.isTabletLayout) {
                int widthPx = this.workspaceWidth;
                float desiredSize = this.rowCount;
                float actualSize = this.iconSizeScaledPx;

                // Same per-side gap as the tablet branch of getWorkspacePadding, but always from
                // workspaceWidth.
                int paddingMaxWidth = (int) ((widthPx - this.defaultPaddingPx * 2 - actualSize * desiredSize) / (2 * (desiredSize + 1.0F)));
                int offset = (int) (actualSize * desiredSize + paddingMaxWidth * (desiredSize - 1));
                int availableSpace = offset;
                float totalWeight = this.hotseatSpaces;
                float baseWidth = this.hotseatIconPx;
                // Spare span after the hotseat icons, split over the gaps between hotseat spaces
                // and floored at 0; e.g. span 864 + 50 × 5 = 1114 and five icons of 144: (1114 −
                // 720) / 4 = 98.
                int hotseatOffset = (int) Math.max(0.0F, (availableSpace - baseWidth * totalWeight) / (totalWeight - 1));
                lp.gravity = Gravity.BOTTOM;
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = this.workspaceBottomPx;

                int newOffset = paddingMaxWidth + hotseatOffset;
                // startX and endX come out equal, so the alignment scale (0, 0.5, 1 or 1.5)
                // shrinks or grows both sides alike; e.g. 32 + 50 + 98 = 180 px each at scale 1.
                float startX = this.defaultPaddingPx * 2 + newOffset;
                float endX = paddingMaxWidth + this.defaultPaddingPx * 2 + hotseatOffset;
                float hotseatPaddingX = alignmentScale;
                float hotseatPaddingStart = (int) (startX * hotseatPaddingX);
                float hotseatPaddingEnd = (int) (endX * hotseatPaddingX);
                hotseat.setPadding((int) hotseatPaddingStart, 0, (int) hotseatPaddingEnd, this.defaultPaddingPx * 2);
            } else {
                lp.gravity = Gravity.BOTTOM;
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = workspaceBottomPx;
            }

            hotseat.setLayoutParams(lp);
        }
        {
            View floatingActionButton = launcher.findViewById(R.id.fa_btn);
            if (floatingActionButton != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatingActionButton.getLayoutParams();
                // With the indicator hidden the button collapses to 0 × 0; otherwise it sits
                // bottom-centre, lifted above the hotseat except when the hotseat is on the side.
                if (SettingsPrefs.isIndicatorHidden(launcher)) {
                    params.width = 0;
                    params.height = 0;
                } else {
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    if (!landscapeWithBar) {
                        Launcher.getExtraBottomMargin();
                        params.bottomMargin = workspaceBottomPx;
                    }
                }
                floatingActionButton.setLayoutParams(params);
            }
        }
        {
            View harmonyOSIndicatorBar = launcher.findViewById(R.id.harmonyOS_indicator_page);
            if (harmonyOSIndicatorBar != null) {
                // Hidden when the hotseat is off or on the side; otherwise full width at the
                // bottom with a 3 px margin. Visibility is only ever set to gone here.
                if (!SettingsPrefs.isHotseatEnabled(launcher)) {
                    harmonyOSIndicatorBar.setVisibility(View.GONE);
                }
                if (landscapeWithBar) {
                    harmonyOSIndicatorBar.setVisibility(View.GONE);
                } else {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) harmonyOSIndicatorBar.getLayoutParams();
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    params.bottomMargin = 3;
                    harmonyOSIndicatorBar.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Maps the hotseat alignment setting 0, 1 and 3 to 0, 0.5 and 1.5; any other value, 2
     * included, gives 1.
     */
    private static float getAlignmentScale(int tkt) {
        switch (tkt) {
                case 0:
                return 0.0f;
                case 1:
                return 0.5f;
                case 3:
                return 1.5f;
                default:
                return 1.0f;
            }
    }

    // Fills the given rect with the padding of the hotseat and page indicator container
    private Rect getHotseatPadding(int orientation, Rect workspacePadding, Launcher launcher, FrameLayout.LayoutParams lp) {
        // Every branch sets all four sides, so the incoming rect's values are replaced and the
        // same rect is returned. Besides the padding, this method changes profile fields and the
        // given params' margins.
        int sharedNotificationBarPadding = 0;
        boolean sideBar = orientation == 0 && hasSideBar;
        boolean isrtl = SettingsPrefs.isRtl(launcher);
        // Levels 0, 1 and 2 map to 0, 1 and 2 and are applied squared, so a padding of 16 becomes
        // 0, 16 or 64.
        float multiplierX = getWidthScale(SettingsPrefs.getHorizontalPadding(launcher));
        float multiplierY = getWidthScale(SettingsPrefs.getVerticalPadding(launcher));
        // In the phone branch, -1 cancels the vertical multiplier at level 1: 32 × (−1 + 1) = 0.
        // It becomes 0 only when both the hotseat and the indicator are off, which adds 32 ×
        // multiplierY.
        float bottomOffset = -1.0F;
        // Zeroes the bar heights in the profile itself, so later reads in this and other methods
        // see 0.
        if (SettingsPrefs.isIndicatorHidden(launcher)) {
            topBarHeightPx = 0;
            bottomBarHeightPx = 0;
        }
        if (!SettingsPrefs.isHotseatEnabled(launcher)) {
            // The margins are shifted by a third of the hotseat width before workspaceBottomPx is
            // zeroed; swapping these steps would shift them by 0.
            if (sideBar) {
                lp.rightMargin -= workspaceBottomPx / 3;
                lp.leftMargin += workspaceBottomPx / 3;
            }
            workspaceBottomPx = 0;
            if (SettingsPrefs.isIndicatorHidden(launcher)) {
                bottomOffset = 0.0F;
            }
        }
        // Replaces the two-padding value set in applyToLauncher; it is subtracted from the top
        // padding below.
        if (Build.VERSION.SDK_INT >= 16 && SettingsPrefs.isTranslucentStatusBar(launcher) && !SettingsPrefs.isRtl(launcher)) {
            hotseatPaddingTop = LauncherActions.getStatusBarHeight((Context) launcher);
        }
        if (sideBar) {
            // A failed lookup leaves 0, and tablets and API levels below 16 force 0.
            try {
                sharedNotificationBarPadding = launcher.getResources().getDimensionPixelSize(R.dimen.shared_notification_bar_height);
            } catch (Exception ignored) {
            }
            try {
                if (isTabletLayout || isLargeTablet || Build.VERSION.SDK_INT < 16) {
                    sharedNotificationBarPadding = 0;
                }
            } catch (Exception ignored) {
            }
            // RTL puts totalBarPx plus (multiplierX² − 1) paddings on the left. LTR instead shifts
            // the container's two side margins by a third of totalBarPx in opposite directions.
            // Both put the notification bar, padding and hotseat width on the right.
            if (isrtl) {
                workspacePadding.set(totalBarPx + (int) (this.defaultPaddingPx * (multiplierX * multiplierX - 1.0F)), (int) (this.defaultPaddingPx * multiplierY * multiplierY - hotseatPaddingTop + extraBottomPx), sharedNotificationBarPadding + (int) (this.defaultPaddingPx * multiplierX * multiplierX + workspaceBottomPx), (int) (this.defaultPaddingPx * multiplierY * multiplierY) + topBarHeightPx);
            } else {
                lp.rightMargin += totalBarPx / 3;
                lp.leftMargin -= totalBarPx / 3;
                workspacePadding.set((int) (this.defaultPaddingPx * multiplierX * multiplierX), (int) (this.defaultPaddingPx * multiplierY * multiplierY - hotseatPaddingTop + extraBottomPx), sharedNotificationBarPadding + (int) (this.defaultPaddingPx * multiplierX * multiplierX + workspaceBottomPx), (int) (this.defaultPaddingPx * multiplierY * multiplierY) + topBarHeightPx);
            }
        } else if (this.isTabletLayout) {
            int widthPx = orientation == 0 ? Math.max(this.workspaceWidth, this.maxWidthPx) : Math.min(this.workspaceWidth, this.maxWidthPx);
            if (isrtl) {
                workspacePadding.set((int) (this.defaultPaddingPx * multiplierX * multiplierX), this.totalBarPx + (int) (this.defaultPaddingPx * (multiplierY * multiplierY - 1.0F)) - hotseatPaddingTop + extraBottomPx, (int) (this.defaultPaddingPx * multiplierX * multiplierX), workspaceBottomPx + topBarHeightPx + bottomBarHeightPx);
            } else {
                workspacePadding.set((int) (this.defaultPaddingPx * multiplierX * multiplierX), (int) (this.defaultPaddingPx * multiplierY * multiplierY) - hotseatPaddingTop + extraBottomPx, (int) (this.defaultPaddingPx * multiplierX * multiplierX), workspaceBottomPx + topBarHeightPx + bottomBarHeightPx);
            }
        } else {
            // Double padding less the widget's left inset, used for both sides.
            int Padding = this.doublePaddingPx - this.defaultWidgetPadding.left;
            if (isrtl) {
                workspacePadding.set((int) (Padding * multiplierX * multiplierX), this.totalBarPx + (int) (Padding * (multiplierY * multiplierY - 1.0F)) - hotseatPaddingTop + extraBottomPx, (int) (multiplierX * (Padding * multiplierX)), (int) (Padding * (bottomOffset + multiplierY)) + (this.workspaceBottomPx + this.topBarHeightPx + this.bottomBarHeightPx));
            } else {
                // e.g. Padding 32, both multipliers 1, no status bar offset: left, top and right
                // are 32, and bottom is 0 plus hotseat plus both bars. RTL adds totalBarPx to the
                // top.
                workspacePadding.set((int) (Padding * multiplierX * multiplierX), (int) (Padding * multiplierY * multiplierY) - hotseatPaddingTop + extraBottomPx, (int) (multiplierX * (Padding * multiplierX)), (int) (Padding * (bottomOffset + multiplierY)) + (this.workspaceBottomPx + this.topBarHeightPx + this.bottomBarHeightPx));
            }
        }
        return workspacePadding;

    }




    /**
     * Maps padding level 0 to 0 and 2 to 2; any other value gives 1.
     */
    private static float getWidthScale(int state) {
        float scale;
        switch (state) {
            case 0:
                scale = 0.0f;
                break;
            case 2:
                scale = 2.0f;
                break;
            default:
                scale = 1.0f;
                break;
        }
        return scale;
    }

    /**
     * Centres the workspace and pads it like the content container. getHotseatPadding fully
     * overwrites the rect from getWorkspacePadding, shifts the workspace's own margins and repeats
     * the field changes. When this runs after applyToLauncher, it therefore sees fields that call
     * already zeroed.
     */
    public final void applyToWorkspace(Launcher launcher, Workspace workspace) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) workspace.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        Rect workspacePadding = getWorkspacePadding(this.isLandscape ? 0 : 1);
        Rect pagePadding = getHotseatPadding((this.isLandscape ? 0 : 1), workspacePadding, launcher, lp);
        workspace.setPadding(pagePadding.left, pagePadding.top, pagePadding.right, pagePadding.bottom);
    }

}
