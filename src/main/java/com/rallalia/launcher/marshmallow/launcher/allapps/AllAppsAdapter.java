/*
 * Supplies the all-apps RecyclerView with one cell per AdapterItem from AppsModel, picking a
 * layout by the item's viewType: 0 is a blank View, 1 and 2 are app BubbleTextViews, 3 is a
 * section header and 4 is a folder icon. While the model is loading, a single type 3 row stands in
 * for the list. AppSpanSizeLookup sets cell widths on its GridLayoutManager. SectionItemDecoration
 * draws labels and the divider from this adapter's package-private fields, so those fields are
 * shared state. Columns should change through setColumnCount so the manager's span count follows.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.ImageLoader;
import com.batmobi.Ad;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.AppSource;
import com.rallalia.launcher.marshmallow.launcher.BubbleTextView;
import com.rallalia.launcher.marshmallow.launcher.FolderIcon;
import com.rallalia.launcher.marshmallow.launcher.FolderInfo;
import com.rallalia.launcher.marshmallow.launcher.DimensionUtil;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherApp;
import com.rallalia.launcher.marshmallow.launcher.LauncherGridProfile;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.facebook.ads.NativeAd;

public final class AllAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shown by every type 3 header, including the loading placeholder; it is read at bind time, so
     * a new value appears only after a rebind.
     */
    private String sectionTitle;

    private AppSpanSizeLookup spanSizeLookup;
    private GridLayoutManager layoutManager;
    private LayoutInflater inflater;

    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    AppsModel appsModel;
    /**
     * Stays 0 until setColumnCount runs; SectionItemDecoration draws nothing while it is 0,
     * because it takes a modulo by it.
     */
    int columnCount;
    Launcher launcher;
    private SectionItemDecoration sectionDecoration;
    /**
     * Only its left edge is read, by SectionItemDecoration for the label x; here it starts empty.
     */
    final Rect padding;
    Paint dividerPaint;
    int dividerOffset;
    /**
     * Width in pixels of the letter column; letters are centred in it, and none are drawn when it
     * is 0 or less.
     */
    int columnWidth;
    /**
     * Read once in the constructor, so a changed setting applies only to a new adapter.
     */
    private boolean allowMultiLine;
    /**
     * Defaults to false; when true, SectionItemDecoration places the letter column against the
     * right edge.
     */
    boolean isRtl;
    /**
     * Space added under a letter's height before the next letter may be drawn.
     */
    int labelGap;
    Paint textPaint;

    /**
     * AppSpanSizeLookup returns columnCount for full-width rows, so it must equal the manager's
     * span count.
     */
    public final void setColumnCount(int i) {
        this.columnCount = i;
        this.layoutManager.setSpanCount(this.columnCount);
    }

    public final void setSectionTitle(String title) {
        this.sectionTitle = title;
    }

    public final GridLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final RecyclerView.ItemDecoration getItemDecoration() {
        return this.sectionDecoration;
    }

    public AllAppsAdapter(Context context, AppsModel appsModel, View.OnTouchListener touchListener,
                          View.OnClickListener clickListener, View.OnLongClickListener longClickListener, Launcher launcher) {
        padding = new Rect();

        Resources res = context.getResources();

        this.touchListener = touchListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        this.appsModel = appsModel;
        this.spanSizeLookup = new AppSpanSizeLookup(this);
        // Starts with one span until setColumnCount gives the real count.
        this.layoutManager = new GridLayoutManager(context, 1);
        this.layoutManager.setSpanSizeLookup(this.spanSizeLookup);

        this.sectionDecoration = new SectionItemDecoration(this);
        this.inflater = LayoutInflater.from(context);
        this.columnWidth = res.getDimensionPixelSize(R.dimen.allapps_icon_width);
        this.labelGap = res.getDimensionPixelSize(R.dimen.allapps_label_margin_top);
        this.textPaint = new Paint();
        this.textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.allapps_alphabet_label_size));
        // The section letters take the drawer's label colour at the faint alpha of white_30_alpha,
        // so they show on a light drawer as well as on a dark one.
        this.textPaint.setColor(SettingsPrefs.getDrawerLabelColor(launcher));
        this.textPaint.setAlpha(Color.alpha(res.getColor(R.color.white_30_alpha)));
        this.textPaint.setAntiAlias(true);
        this.dividerPaint = new Paint();
        this.dividerPaint.setStrokeWidth(DimensionUtil.dpToPx(0.5f, res.getDisplayMetrics()));
        this.dividerPaint.setColor(SettingsPrefs.getDrawerLabelColor(launcher));
        // Alpha 40 of 255, about 16 percent; it is set after setColor, which would otherwise reset
        // the alpha to the colour's own.
        this.dividerPaint.setAlpha(40);
        this.dividerPaint.setAntiAlias(true);
        // The negative icon height makes the offset half of (top margin minus icon height). For
        // example, a margin of 8 and a height of 48 give (8 - 48) / 2 = -20, which puts the
        // divider 20 pixels above a cell's bottom.
        int padding = -res.getDimensionPixelSize(R.dimen.allapps_icon_height);
        this.dividerOffset = (res.getDimensionPixelSize(R.dimen.apps_icon_margin_top_mdpi) + padding) / 2;
        this.launcher = launcher;

        allowMultiLine = SettingsPrefs.isDrawerMultiLineLabel(launcher);
    }

    @Override
    public final int getItemCount() {
        // While loading, exactly one placeholder row is shown, whatever the list holds.
        return this.appsModel.isLoading() ? 1 : this.appsModel.getItems().size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The type 3 returned during loading makes the single placeholder row use the header
        // layout.
        return this.appsModel.isLoading() ? 3 : ((AdapterItem) this.appsModel.getItems().get(position)).viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // A spacer with nothing bound to it; SectionItemDecoration treats a type 1 item
                // after it as the start of a letter row.
                return new AppViewHolder(new View(parent.getContext()));
            case 1:
            case 2:
                // Label colour, size, typeface and line mode come from settings only here, when
                // the holder is created; binding adds the item and listeners.
                final LauncherGridProfile grid = LauncherApp.getInstance().getGridProvider().getProfile();

                final BubbleTextView item = (BubbleTextView) this.inflater.inflate(R.layout.all_app_item, parent, false);
                item.setTextColor(SettingsPrefs.getDrawerLabelColor(parent.getContext()));
                item.setLabelShown(SettingsPrefs.isLabelShown(parent.getContext()));
                // A drawer label size of 0 hides the label. Otherwise it is used as the text size
                // in SP, because unit 2 is TypedValue.COMPLEX_UNIT_SP.
                float labelSp = grid.getTextSize() * SettingsPrefs.getDrawerTextScale(parent.getContext());
                if (labelSp != 0.0f) {
                    item.setTextSize(2, labelSp);

                    item.setLabelWidth(Launcher.DEFAULT_LABEL_WIDTH);

                    if (grid.labelTypeface !=null) {
                        item.setTypeface(grid.labelTypeface, grid.labelColor);
                    }
                } else {
                    item.setLabelVisible(false);
                }
                // Holders created before a settings change keep their old line mode.
                // Multi-line labels take at most two lines, as the icon and label preview shows
                // them (the row grows to them).
                if (allowMultiLine) {
                    item.setSingleLine(false);
                    item.setMaxLines(2);
                }else {
                    item.setSingleLine();
                }
                ViewConfiguration.get(parent.getContext());
                item.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                return new AppViewHolder(item);
            case 3:
                return new AppViewHolder(inflater.inflate(R.layout.apps_section_header, parent, false));
            case 4:
                // Folder cells get their listeners once, at creation, while app cells set theirs
                // on every bind.
                FolderIcon folder = FolderIcon.createEmpty ( launcher, parent);
                folder.setOnTouchListener(this.touchListener);
                folder.setOnClickListener(this.clickListener);
                folder.setOnLongClickListener(this.longClickListener);
                folder.setFocusable(true);
                return new AppViewHolder(folder);

            default:
                // Any viewType outside 0 to 4 ends here.
                throw new RuntimeException("Unexpected view type");
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;

        Object item;
        AppPick ad;
        int i = viewHolder.getItemViewType();
        // Type 0 spacers match no case, so nothing is bound to them.
        switch (i) {
            case 1:
                item = ((AdapterItem) this.appsModel.getItems().get(position)).payload;
                final BubbleTextView icon = (BubbleTextView) viewHolder.contentView;
                icon.applyItemInfo(((AppInfo) item));
                icon.setOnTouchListener(this.touchListener);
                icon.setOnClickListener(this.clickListener);
                icon.setOnLongClickListener(this.longClickListener);
                break;
            case 2:
                AppSource appSource;

                item = ((AdapterItem) appsModel.getItems().get(position)).payload;
                BubbleTextView icon2 = (BubbleTextView) viewHolder.contentView;
                final AppInfo appInfo = (AppInfo) item;
                // An item with no intent has its touch, click and long-click handling cleared,
                // unless an ad listener below sets a click again.
                if (appInfo.intent != null) {

                    icon2.setOnTouchListener(this.touchListener);
                    icon2.setOnClickListener(this.clickListener);
                    icon2.setOnLongClickListener(this.longClickListener);
                } else {
                    icon2.setOnTouchListener(null);
                    icon2.setOnClickListener(null);
                    icon2.setOnLongClickListener(null);

                }
                appSource = appsModel.getAppSource();
                if (appSource != null) {

                    // With getCount() 3, positions 0 to 3 give indexes -1 to 2 and get the banner;
                    // position 4 and later pass null.
                    int index = position - 1;

                    Bitmap appSourceBanner = null;

                    if (appSource != null && index < appSource.getCount()) {
                        appSourceBanner = appSource.getBanner();
                    }

                    // Applied before the AppPick cast, so it is set even for items that are not
                    // AppPick.
                    icon2.applyOverlay(appSourceBanner, 0.41f, 0.1f);
                    try {

                        // If appInfo is not an AppPick, this cast throws and the empty catch skips
                        // the remaining ad steps; binding then continues at applyItemInfo.
                        ad = (AppPick) appInfo;

                        if (ad.iconBitmap != null) {
                            icon2.applyOverlay(appSource.getIcon(), 0.56f, 0.515f);
                        }
                        if (ad.facebookAd != null) {
                            final NativeAd nativeAd = ad.facebookAd;
                            icon2.setOnClickListener(new AdClickListener(this, nativeAd));
                            // The ad image loads asynchronously, and BitmapLoadCallback stores it
                            // on appInfo and rebinds icon2 when it arrives.
                            ImageLoader.with(launcher).load(nativeAd.c().a()).into(new BitmapLoadCallback(this, appInfo, icon2));
                        }
                        if (ad.batAd != null) {
                            final Ad batAd = ad.batAd;
                            // This is set after the native ad's listener, so an item carrying both
                            // ads ends up with this click.
                            icon2.setOnClickListener(new BatAdClickListener(this, batAd));

                        }
                    } catch (Exception e) {
                    }
                }
                // Runs last, after the overlays and listeners are in place.
                icon2.applyItemInfo(appInfo);

                break;

            case 3:
                ((TextView) viewHolder.contentView.findViewById(R.id.section_name)).setText(this.sectionTitle);
                break;
            case 4:
                // A folder cell takes its FolderInfo payload from the item and binds it against
                // the launcher.
                FolderInfo folderInfo = (FolderInfo) ((AdapterItem) this.appsModel.getItems().get(position)).payload;
                FolderIcon folderIcon = (FolderIcon) viewHolder.contentView;
                folderIcon.bind(folderInfo, launcher);
                break;
        }
    }

}
