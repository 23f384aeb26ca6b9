/*
 * Hosts the app drawer as a TabHost: a visible Applications tab, two hidden widget tabs and any
 * group tabs read from settings, all filled by one AppsCustomizePagedView through a single
 * PagedViewTabFactory. Selecting a tab runs onTabChanged, which either jumps the paged view to a
 * group's first page, scrolls the tab strip, or posts a TabChangeRunnable for an animated switch,
 * while setTab and selectTab detach the listener so none of that runs. The Launcher calls
 * onTransitionPrepare, onTransitionStart and onTransitionEnd around each transition; they set
 * isOpen and lastAnimated, which decide touch interception and whether a reload asked for by
 * resumePending runs now or at the next prepare. A drop-down menu opens system app settings, the
 * apps manager, the sort, layout and colour dialogs and the drawer settings, and setRevealRadius
 * clips what draw paints to a circle.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.rallalia.launcher.marshmallow.launcher.locker.UnlockPatternActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;
import com.rallalia.launcher.marshmallow.launcher.widget.RulerView;
import com.rallalia.launcher.marshmallow.launcher.widget.SimpleSpinner;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerAdapter;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerItem;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerListener;

import java.util.ArrayList;

public class AppsCustomizeTabHost extends TabHost
        implements TabHost.OnTabChangeListener, RectChangeListener,
        SpinnerListener, LauncherVisibilityListener {
    /**
     * These three tags are the only strings tabFromTag and tagFromTab map to a ContentType; any
     * other tag, a group tab's included, maps to Applications.
     */
    public static final String APPS_TAB_TAG = "APPS";
    public static final String WIDGETS_TAB_TAG = "WIDGETS";
    public static final String NEWWIDGETS_TAB_TAG = "NEWWIDGETS";

    private final LayoutInflater inflater;
    public LinearLayout contentLayout;
    /**
     * Scroller around the tab strip; onTabChanged looks it up again if it is still null.
     */
    HorizontalScrollView horizontalScroll;
    AppsCustomizePagedView pagedView;
    ViewGroup tabContainer;
    /**
     * The TabWidget; onMeasure gives it the paged view's page content width while its layout width
     * is not yet positive.
     */
    ViewGroup tabStrip;

    private View drawerBackground;

    FrameLayout contentFrame;
    /**
     * Holds the pages of the old tab while they fade out in an animated tab change.
     */
    FrameLayout animationBuffer;
    /**
     * The radius of the circle, around the middle of the bottom edge, that the "Circle" drawer
     * style shows the drawer in while it opens or closes; below 0 all of it shows.
     */
    private float revealRadius = -1f;
    /**
     * Rewound and refilled on each clipped draw, so no Path is allocated per frame.
     */
    private final Path revealClip = new Path();
    // 101 is the default; 102 forces the animated switch; 103 only scrolls the tab strip
    protected int tabChangeState = 101;

    /**
     * The last insets handed to onRectChanged.
     */
    private final Rect contentRect = new Rect();
    /**
     * Scratch rect for onTouchEvent, reused so a touch allocates nothing.
     */
    private final Rect pagesRect = new Rect();

    View tabBar;

    Context context;

    RulerView ruler;
    private SimpleSpinner layoutSpinner;
    private IconListPreference iconListPreference;
    private View topBar;
    /**
     * True from onTransitionPrepare until onTransitionEnd.
     */
    private boolean isOpen;
    /**
     * The animationEnabled flag of the last onTransitionPrepare; together with isOpen it makes
     * onInterceptTouchEvent take every touch.
     */
    private boolean lastAnimated;
    /**
     * Set by resumePending during a transition, so the reload waits for the next
     * onTransitionPrepare.
     */
    private boolean pendingRefresh;

    public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AppsCustomizeTabHost(Context context) {
        this(context, null);
    }

    /**
     * Switches tab without running onTabChanged: the listener is removed around
     * setCurrentTabByTag, so no page jump or animated switch happens, and refreshPages then
     * redraws for the new content type. Asking for the tab that is already current does nothing,
     * and only the three fixed tags can be reached, since tagFromTab yields no group tag.
     */
    final void setTab(ContentType tab) {
        if (pagedView.getCurrentTab() == tab) {
            return;
        }
        setOnTabChangedListener(null);
        updatePagedTab(tab);
        setCurrentTabByTag(tagFromTab(tab));
        setOnTabChangedListener(this);
        pagedView.refreshPages();
    }

    /**
     * Caches the tab bar on first use, paints it the saved colour and then sets the saved alpha on
     * the colour background that call created; with no tabs_bar view nothing changes.
     */
    final void applyTabColors() {
        if (tabBar == null) {
            tabBar = findViewById(R.id.tabs_bar);
        }
        if (tabBar != null) {
            final int default_bar_color = SettingsPrefs.getTabBarColor(context);
            tabBar.setBackgroundColor(default_bar_color);
            final int alpha = SettingsPrefs.getTabBarAlpha(context);
            tabBar.getBackground().setAlpha(alpha);
        }
    }

    /**
     * Each side of the rect becomes a margin of the content layout, so it is an inset, not a
     * coordinate: a rect of (0, 24, 0, 48) puts the content 24 px below the top and 48 px above
     * the bottom.
     */
    @Override
    public final void onRectChanged(Rect rect) {
        contentRect.set(rect);
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        topBar.getLayoutParams();
        lp.topMargin = rect.top;
        lp.bottomMargin = rect.bottom;
        lp.leftMargin = rect.left;
        lp.rightMargin = rect.right;
        contentLayout.setLayoutParams(lp);
    }

    static private Drawable layoutIcon = null;

    @Override
    protected void onFinishInflate() {
        // TabHost needs setup before any tab is added; it finds the standard tab widget and tab
        // content views.
        setup();

        final Resources res = getResources();

        final SimpleSpinner layoutSpinner = (SimpleSpinner) findViewById(R.id.spinner_layout);
        ArrayList mItems = new ArrayList();

        // Static, so the icon chosen by the last inflated instance is shared by all instances.
        // The layout in use, as saved (in a new process no settings screen has shown its label).
        String currentMode = SettingsPrefs.getDrawerLayoutMode(getContext());
        // The layout item's icon follows the saved mode: the two vertical modes are matched by
        // their exact names and anything else gets the grid icon.
        if (currentMode.equals("Vertical")) {
            layoutIcon = getResources().getDrawable(R.drawable.ic_drawer_tab_vertical);
        } else if (currentMode.equals("Vertical with category")) {
            layoutIcon = getResources().getDrawable(R.drawable.ic_drawer_tab_vertical_with_category);
        } else {
            layoutIcon = getResources().getDrawable(R.drawable.ic_drawer_tab_grid);
        }

        // Each id chooses the action in onItemSelected; only the layout item carries an icon.
        mItems.add(new SpinnerItem(303, res.getString(R.string.button_manage_apps), null));
        mItems.add(new SpinnerItem(301, res.getString(R.string.button_app_info), null));
        mItems.add(new SpinnerItem(307, res.getString(R.string.button_layout), layoutIcon));
        mItems.add(new SpinnerItem(305, res.getString(R.string.sort_by_title), null));
        mItems.add(new SpinnerItem(309, res.getString(R.string.drawerscreen_tab_appearance), null));
        mItems.add(new SpinnerItem(308, res.getString(R.string.preference_settings), null));

        layoutSpinner.setAdapter(new SpinnerAdapter(context, mItems));
        layoutSpinner.setSpinnerListener((SpinnerListener) this);
        layoutSpinner.setOnDismissListener(new DrawerMenuDismissListener(this));

        this.layoutSpinner = layoutSpinner;

        final ViewGroup tabContainer = (ViewGroup) findViewById(R.id.tabs_container);

        TextView settingsButton = (TextView) tabContainer.findViewById(R.id.apps_customize_settings_button);
        settingsButton.setOnClickListener(new OpenAppsClickListener(this));

        TabWidget tabs = getTabWidget();
        AppsCustomizePagedView pagedView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);

        tabStrip = tabs;
        horizontalScroll = (HorizontalScrollView) findViewById(R.id.hvs_tabstrip);
        this.tabContainer = tabContainer;
        this.pagedView = pagedView;
        contentFrame = (FrameLayout) findViewById(R.id.apps_customize_drawer_pane);
        animationBuffer = (FrameLayout) findViewById(R.id.animation_buffer);
        contentLayout = (LinearLayout) findViewById(R.id.apps_customize_content);
        topBar = findViewById(R.id.apps_customize_pane);

        // With the custom drawer style the nine-patch background is tinted with the saved drawer
        // colour and the settings text, search icon and menu icon take the saved text colour;
        // otherwise only the tab bar colours are applied.
        if (Launcher.customDrawerStyle) {
            final int default_drawer_color = SettingsPrefs.getDrawerBackgroundColor(context);

            drawerBackground = findViewById(R.id.apps_customize_background);
            NinePatchDrawable d = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.drawer);
            if (d != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    drawerBackground.setBackground(d);
                } else {
                    drawerBackground.setBackgroundDrawable(d);
                }
            }
            tintView(drawerBackground, default_drawer_color);

            final int default_text_color = SettingsPrefs.getDrawerTextColor(context);

            if (settingsButton != null && settingsButton != null) {
                settingsButton.setTextColor(default_text_color);
            }

            ImageView searchButton = (ImageView) findViewById(R.id.apps_customize_search_button);

            if (searchButton != null) {
                tintImageView(searchButton, default_text_color);
            }

            ImageView tabIcon = (ImageView) findViewById(R.id.spinner_layout);
            if (tabIcon != null) {
                tintImageView(tabIcon, default_text_color);
            }
        } else {
            applyTabColors();
        }

        // Both are needed below, by the ruler and by addTabs; without them inflation stops with a
        // resource error.
        if (tabs == null || pagedView == null) {
            throw new Resources.NotFoundException();
        }

        ruler = (RulerView) findViewById(R.id.apps_customize_ruler);
        ruler.setPagedView(pagedView);
        // Needs the ruler just found; updateRulerPadding returns early while it is null.
        updateRulerPadding();

        addTabs(tabs, pagedView);

        setOnTabChangedListener(this);

        // The search button opens the app search over the drawer's apps.
        View searchButton = findViewById(R.id.apps_customize_search_button);
        if (searchButton != null) {
            searchButton.setOnClickListener(new TabClickListener(this));
        }

        TabKeyListener keyDispatchListener = new TabKeyListener();
        // The last tab and the tabs-end view share one TabKeyListener, so both ends of the strip
        // handle keys the same way.
        tabs.getChildTabViewAt(tabs.getTabCount() - 1).setOnKeyListener(keyDispatchListener);
        findViewById(R.id.apps_customize_tabs_end).setOnKeyListener(keyDispatchListener);
        // The tab strip's scroller takes no focus: in a drawer opened from a key it took the focus
        // itself, and then turned Back into a move to a tab.
        findViewById(R.id.hvs_tabstrip).setFocusable(false);
        // The tab container starts fully transparent, whatever its visibility is later set to.
        tabContainer.setAlpha(0f);
    }

    /**
     * Tabs are added as Applications, Widgets, NewWidgets, then the groups in saved order, all
     * sharing one content factory, so child 0 of the widget is the Applications indicator.
     */
    private void addTabs(ViewGroup tabs, AppsCustomizePagedView pagedView) {
        PagedViewTabFactory tabContentFactory = new PagedViewTabFactory(this, pagedView);
        
        String appsTabName = getContext().getString(R.string.applications_tab);
        TextView appsTab = (TextView) inflater.inflate(R.layout.apps_customize_tab, tabs, false);
        appsTab.setText(appsTabName);
        appsTab.setContentDescription(appsTabName);
        
        addTab(newTabSpec(APPS_TAB_TAG).setIndicator(appsTab).setContent(tabContentFactory));
        
        String widgetsTabName = getContext().getString(R.string.widgets_tab);
        TextView widgetsTab = (TextView) inflater.inflate(R.layout.apps_customize_tab, tabs, false);
        widgetsTab.setText(widgetsTabName);
        widgetsTab.setContentDescription(widgetsTabName);
        // Both widget tabs stay selectable by tag; only their indicators are hidden.
        widgetsTab.setVisibility(View.GONE);
        addTab(newTabSpec(WIDGETS_TAB_TAG).setIndicator(widgetsTab).setContent(tabContentFactory));
        
        String newWsTabName = getContext().getString(R.string.applications_tab);
        TextView newWsTab = (TextView) inflater.inflate(R.layout.apps_customize_tab, tabs, false);
        newWsTab.setText(newWsTabName);
        newWsTab.setContentDescription(newWsTabName);
        newWsTab.setVisibility(View.GONE);
        addTab(newTabSpec(NEWWIDGETS_TAB_TAG).setIndicator(newWsTab).setContent(tabContentFactory));

        // Group tabs are stored as entries of four fields, starting with tag, title and visibility flag
        String[] orderTabs = SettingsPrefs.getAppsDrawerGroups(context).split(";");
        boolean hasGroupTab = false;

        // A field count not divisible by four adds no group tabs. For example
        // "g1;Games;1;x;g2;Tools;0;y" adds two tabs, Games shown and Tools hidden.
        if (orderTabs.length % 4 == 0) {
            for (int i = 0; i < orderTabs.length; i += 4) {
                String tag = orderTabs[i];
                String tabName = orderTabs[i + 1];
                // Only the exact text "0" hides a tab; any other flag shows it.
                boolean visible = !orderTabs[i + 2].equals("0");

                TextView tab = (TextView) inflater.inflate(R.layout.apps_customize_tab, tabs, false);
                tab.setText(tabName);
                tab.setContentDescription(tabName);
                if (!visible) {
                    tab.setVisibility(View.GONE);
                } else {
                    hasGroupTab = true;
                }
                addTab(newTabSpec(tag).setIndicator(tab).setContent(tabContentFactory));
            }
        }

        // Applications gets the focus background only when at least one group tab is shown.
        // Selecting Widgets and then Applications makes TabHost select the first tab again, since
        // setting the tab that is already current does nothing; when a listener is attached,
        // onTabChanged runs for Applications.
        if (hasGroupTab) {
            tabs.getChildAt(0).setBackgroundResource(R.drawable.tab_focus);
            setCurrentTabByTag(WIDGETS_TAB_TAG);
            setCurrentTabByTag(APPS_TAB_TAG);
        } else {
            tabs.getChildAt(0).setBackgroundResource(0);
        }
        // on the custom drawer's colour, with no tab bar behind them, in its text colour as the menu
        for (int i = 0; Launcher.customDrawerStyle && i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(SettingsPrefs.getDrawerTextColor(context));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only while the strip has no positive width yet does this measure twice: once so the
        // paged view can size its pages, then again after the strip takes that page content width
        // and TabHostRefreshRunnable has run. If the content width is still 0, the next pass tries
        // again.
        boolean needMeasure = tabStrip.getLayoutParams().width <= 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (needMeasure) {
            final int width = pagedView.getPageContentWidth();
            if (width > 0 && tabStrip.getLayoutParams().width != width) {
                tabStrip.getLayoutParams().width = width;
                new TabHostRefreshRunnable(this).run();
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During an animated transition this view takes every touch, so no child receives one.
        if (isOpen && lastAnimated) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOpen && lastAnimated) {
            return super.onTouchEvent(event);
        } else {
            // Outside an animated transition, touches above the paged view's bottom edge (in this
            // view, below the tab bar) are consumed without being handled.
            pagedView.getDrawingRect(pagesRect);
            offsetDescendantRectToMyCoords(pagedView, pagesRect);
            // With the paged view ending at y 1700 in this view, a touch at y 1650 returns true
            // unhandled and one at y 1750 goes to TabHost.
            return event.getY() < pagesRect.bottom || super.onTouchEvent(event);
        }
    }

    /**
     * An animated tab change starts: the drawer counts as switched until it is closed.
     */
    static void onTabChangeStart() {
        Launcher.tabChanged = true;
    }

    /**
     * The pages of the new tab, from its first one.
     */
    final void setContentType(ContentType type) {
        updatePagedTab(type);
        pagedView.jumpToPage(0);
    }

    final void onTabChangeEnd() {
        focusCurrentPage();
    }

    /**
     * Updates the paged view's current page and then gives it focus.
     */
    void focusCurrentPage() {
        pagedView.updatePage(pagedView.getCurrentPage());
        pagedView.requestFocus();
    }

    final void updatePagedTab(ContentType paramContentType) {
        pagedView.setCurrentTab(paramContentType);
    }

    /**
     * Marks the drawer as switched, then picks a path from tabChangeState and
     * Launcher.skipTabAnimation: with the skip flag set and the state not 102, state 103 only
     * scrolls the strip and any other state moves the paged view in place; otherwise a
     * TabChangeRunnable is posted with the configured duration. The state goes back to 101 on
     * every path, so a forced mode lasts for one change only.
     */
    public void onTabChanged(String tag) {
        Launcher.tabChanged = true;
        final ContentType paramContentType = tabFromTag(tag);
        if (tabChangeState != 102 && Launcher.skipTabAnimation) {
            if (tabChangeState == 103) {

                if (horizontalScroll == null) {
                    horizontalScroll = (HorizontalScrollView) findViewById(R.id.hvs_tabstrip);
                }
                if (horizontalScroll != null) {
                    View childView = getCurrentTabView();
                    if (childView != null) {
                        // Scrolls so the selected tab sits one tab width right of the strip's left
                        // edge: a tab at left 600 and 200 wide scrolls to 400; for the first tab
                        // the negative value is clamped to 0 by HorizontalScrollView.
                        int scrollX = childView.getLeft() - childView.getWidth();
                        horizontalScroll.scrollTo(scrollX, 0);
                    }
                }
            } else {
                // Only a PagedCellLayout page moves. A group tab opens at the count stored in the
                // GroupInfo whose id equals the tag, so a group with count 3 opens on page 3;
                // Applications or an unmatched tag opens page 0.
                if (pagedView.getChildAt(pagedView.getCurrentPage()) instanceof PagedCellLayout) {
                    int newPage = 0;

                    if (!TextUtils.equals(tag, APPS_TAB_TAG)) {
                        for (GroupInfo app : pagedView.groups) {
                            if (TextUtils.equals(tag, app.id)) {
                                newPage = app.count;
                                break;
                            }
                        }
                    }
                    pagedView.jumpToPage(newPage);
                    pagedView.currentTabTag = tag;
                }
            }
        } else {
            // Posted rather than run now, so it starts after the current tab switch has returned.
            int time = getResources().getInteger(R.integer.config_tabTransitionDuration);
            post(new TabChangeRunnable(this, paramContentType, time));
        }
        tabChangeState = 101;
    }

    /**
     * Moves the selection without running onTabChanged and, unlike setTab, leaves the paged view's
     * content type and pages as they are.
     */
    public final void selectTab(ContentType tab) {
        setOnTabChangedListener(null);
        setCurrentTabByTag(tagFromTab(tab));
        setOnTabChangedListener(this);
    }

    /**
     * A null tag throws NullPointerException.
     */
    public static ContentType tabFromTag(String tag) {
        if (tag.equals(APPS_TAB_TAG))
            return ContentType.Applications;
        else if (tag.equals(WIDGETS_TAB_TAG))
            return ContentType.Widgets;
        else if (tag.equals(NEWWIDGETS_TAB_TAG))
            return ContentType.NewWidgets;
        return ContentType.Applications;
    }

    /**
     * A null or unlisted ContentType maps to the Applications tag.
     */
    public static String tagFromTab(ContentType tab) {
        if (tab == ContentType.Applications)
            return APPS_TAB_TAG;
        else if (tab == ContentType.Widgets)
            return WIDGETS_TAB_TAG;
        else if (tab == ContentType.NewWidgets)
            return NEWWIDGETS_TAB_TAG;
        return APPS_TAB_TAG;
    }

    @Override
    public int getDescendantFocusability() {
        // While the drawer is not visible none of its children can take focus, so key navigation
        // cannot land inside it.
        if (getVisibility() != View.VISIBLE) {
            return FOCUS_BLOCK_DESCENDANTS;
        }
        return super.getDescendantFocusability();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // An open menu is closed when the drawer stops being visible, so it is not left showing.
        if (visibility != View.VISIBLE && layoutSpinner != null) {
            layoutSpinner.dismiss();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * When no transition is under way the paged view reloads at once; otherwise the reload runs at
     * the next onTransitionPrepare.
     */
    final void resumePending() {
        if (isOpen) {
            pendingRefresh = true;
        } else {
            pagedView.reload();
        }
    }

    /**
     * Rebuilds every tab from the saved groups. While tabStrip is still null no tabs were added
     * yet, so there is nothing to clear.
     */
    final void resetTabs() {
        if (tabStrip == null) {
            tabStrip = getTabWidget();
        } else {
            // The tabs go, indicators and specs, before they are added again.
            clearAllTabs();
        }
        if (pagedView == null) {
            pagedView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        }
        addTabs(tabStrip, pagedView);
    }

    /**
     * A radius below 0 turns the clip off; each call forces a redraw.
     */
    public final void setRevealRadius(float radius) {
        revealRadius = radius;
        invalidate();
    }

    public final float getRevealRadius() {
        return revealRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (revealRadius < 0) {
            super.draw(canvas);
            return;
        }
        revealClip.rewind();
        // The circle is centred at the middle of the bottom edge: on a 1080 by 1920 view that is
        // (540, 1920), and a radius of 960 shows only the half disc above that point. Save and
        // restore keep the clip from reaching later drawing on the canvas.
        revealClip.addCircle(getWidth() / 2f, getHeight(), revealRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(revealClip);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final View getContent() {
        // Hands out the inner content layout rather than TabHost's own content frame.
        return contentLayout;
    }

    /**
     * Runs before each transition. When animation is enabled the siblings drawn beneath the drawer
     * are made visible so they show through; otherwise the content shows at once and the current
     * page's pages load. A reload deferred by resumePending runs here.
     */
    @Override
    public final void onTransitionPrepare(Launcher launcher, boolean animate, boolean animationEnabled) {
        pagedView.onTransitionPrepare(launcher, animate, animationEnabled);
        isOpen = true;
        lastAnimated = animationEnabled;
        if (animationEnabled) {
            setSiblingsVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            pagedView.loadPages(pagedView.getCurrentPage(), true);
        }

        if (pendingRefresh) {
            pagedView.reload();
            pendingRefresh = false;
        }
    }

    @Override
    public final void onTransitionStart(Launcher launcher, boolean animate) {
        // An animated transition on a hardware-accelerated view draws through a hardware layer,
        // built right away; onTransitionEnd removes it. An exception from buildLayer is dropped
        // and the transition goes on.
        if (animate && isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            try {
                buildLayer();
            } catch (Exception e) {
            }
        }
        launcher.dismissWorkspaceCling(null);
    }

    @Override
    public final void onTransitionStep(float alpha) {
    }

    /**
     * Clears isOpen. Without animation it also resets the paged view, updates its current page and
     * hides the siblings drawn beneath the drawer.
     */
    @Override
    public final void onTransitionEnd(Launcher launcher, boolean animate, boolean animationEnabled) {
        pagedView.onTransitionEnd(launcher, animate, animationEnabled);
        isOpen = false;
        if (animate) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (!animationEnabled) {
            pagedView.resetState();
            pagedView.updatePage(pagedView.getCurrentPage());
            setSiblingsVisibility(INVISIBLE);
        }
    }

    /**
     * Walks the parent's children by index, which is drawing order only while no custom drawing
     * order is set, hence the exception. It stops at this view, so only views drawn beneath the
     * drawer change, and GONE children and the drag layer are skipped. The context must be a
     * Launcher or the cast throws.
     */
    private void setSiblingsVisibility(int visibility) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            View dragLayer = ((Launcher) getContext()).getDragLayer();
            int childCount = parent.getChildCount();
            if (isChildrenDrawingOrderEnabled()) {
                throw new RuntimeException("Failed; can't get z-order of views");
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child == this) {
                        return;
                    }
                    if (child.getVisibility() != GONE && child != dragLayer)
                        child.setVisibility(visibility);
                }
                return;
            }
        }
    }

    /**
     * Only while this view is visible: the content hides while the hidden-apps screen is showing,
     * and in either case the current page's pages are loaded and updated.
     */
    public final void updateVisibility() {
        if (getVisibility() == VISIBLE) {
            if (HideAppsShowActivity.isShowing) {
                contentLayout.setVisibility(INVISIBLE);
            } else {
                contentLayout.setVisibility(VISIBLE);
            }
            pagedView.loadPages(pagedView.getCurrentPage(), true);
            pagedView.updatePage(pagedView.getCurrentPage());
        }
    }

    public final void showContentView() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    public final void hideContentView() {
        contentLayout.setVisibility(View.GONE);
        pagedView.onContentHidden();
    }

    final boolean isOpenState() {
        return isOpen;
    }

    /**
     * Applications shows the tab container unless the tab bar is set hidden, either widget tab
     * hides it, and null or any other value leaves it unchanged.
     */
    public final void updateSiblingsForTab(ContentType tab) {
        if (tab == ContentType.Applications) {
            if (!SettingsPrefs.isTabBarHidden(context)) {
                tabContainer.setVisibility(VISIBLE);
            } else {
                tabContainer.setVisibility(GONE);
            }
        } else if (ContentType.Widgets == tab || ContentType.NewWidgets == tab) {
            tabContainer.setVisibility(GONE);
        }
    }

    /**
     * Opens the menu, passing the spinner itself to show.
     */
    public final void refreshSpinner() {
        if (layoutSpinner != null) {
            layoutSpinner.show(layoutSpinner);
        }
    }

    @Override
    public final void onItemSelected(final SpinnerItem item) {
        switch (item.id) {
            // SDK 9 and above open the all-applications settings screen. NEW_TASK lets the
            // activity start from any context, and any exception from startActivity is dropped.
            case 301: {
                String action = null;
                if (Build.VERSION.SDK_INT >= 9) {
                    action = Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS;
                } else {
                    action = Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS;
                }
                try {
                    context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                }
                break;
            }
            // With the lock on and a non-empty saved pattern the unlock screen opens first; with
            // no lock or an empty pattern the apps manager opens at once.
            case 303: {
                Context context = this.context;
                if (SettingsPrefs.isLockEnabled(context)) {
                    String password = SettingsPrefs.getLockPattern(context);
                    if (password != null && !password.isEmpty()) {
                        UnlockPatternActivity.start(context, 1101, null, null);
                    } else openSettings();
                } else openSettings();

                break;
            }
            case 305: {
                // Sort and layout mark the settings as changed before their dialog opens, so the
                // mark stays even if the dialog is dismissed.
                LauncherSetting.setSettingsChanged(true);
                iconListPreference = new IconListPreference(context.getApplicationContext());
                MaterialDialog.Builder builder_sort = new MaterialDialog.Builder(context);
                builder_sort.a(R.string.sort_by_title);
                builder_sort.theme(Theme.LIGHT);
                iconListPreference.setEntriesResource(R.array.prefEntries_sortMode);
                iconListPreference.setValuesResource(R.array.prefValues_sortMode);
                // The stored sort mode is an int, handed to the list as a string so it can match
                // an entry of the values array.
                iconListPreference.setSelectedValue(String.valueOf(SettingsPrefs.getSortMode(context)));
                iconListPreference.showDialog(builder_sort, null, 305);
                break;
            }
            case 307: {
                LauncherSetting.setSettingsChanged(true);
                iconListPreference = new IconListPreference(context);
                MaterialDialog.Builder builder_layout = new MaterialDialog.Builder(context);
                builder_layout.a(R.string.drawerscreen_tab_layout);
                builder_layout.theme(Theme.LIGHT);
                // The icons are given in grid, vertical, vertical-with-category order, beside the
                // layout entries set below.
                Drawable[] icons = new Drawable[]{
                        getResources().getDrawable(R.drawable.ic_drawer_tab_grid),
                        getResources().getDrawable(R.drawable.ic_drawer_tab_vertical),
                        getResources().getDrawable(R.drawable.ic_drawer_tab_vertical_with_category)
                };
                iconListPreference.setEntriesResource(R.array.prefEntries_drawerTabLayout);
                iconListPreference.setValuesResource(R.array.prefValues_drawerTabLayout);
                iconListPreference.setSelectedValue(SettingsPrefs.getDrawerLayoutMode(context));
                iconListPreference.showDialog(builder_layout, icons, 307);
                break;
            }
            case 308:
                DrawerPrefActivity.start(context);
                break;
            case 309: {
                iconListPreference = new IconListPreference(context);
                MaterialDialog.Builder builder_color = new MaterialDialog.Builder(context);
                builder_color.a(R.string.drawerscreen_tab_appearance);
                builder_color.theme(Theme.LIGHT);
                iconListPreference.setKey("pref_drawer_color_type");
                iconListPreference.setSelectedValue(SettingsPrefs.getDrawerColorType(context));
                iconListPreference.setEntriesResource(R.array.prefEntries_drawer_background_type);
                iconListPreference.setValuesResource(R.array.prefValues_drawer_background_type);
                // Only the colour dialog gets a change listener: an enabled
                // PreferenceChangeHandler that calls IconListColorListener on this host.
                PreferenceChangeHandler preferenceChangeHandler = new PreferenceChangeHandler();
                preferenceChangeHandler.setCallback(new IconListColorListener(AppsCustomizeTabHost.this));
                preferenceChangeHandler.enable();
                iconListPreference.setOnPreferenceChangeListener(preferenceChangeHandler);
                iconListPreference.showDialog(builder_color, null, 309);
                break;
            }
        }
    }

    public final void openSettings() {
        // Hides the content before asking the Launcher, which the context must be, to open the
        // apps manager.
        contentLayout.setVisibility(INVISIBLE);
        ((Launcher) this.context).openAppsManager();
    }

    final void updateRulerPadding() {
        if (ruler == null) {
            return;
        }
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // With the default style, or with the layout equal to value 1 of
        // prefValues_drawerTabLayout, the ruler gets 7 dp top and 8 dp bottom padding and no
        // margins; the custom style in any other layout gets margins of 6 dp at the top, 7 dp at
        // the right and qsb_bar_height plus 9 dp at the bottom.
        if (!Launcher.customDrawerStyle || SettingsPrefs.getDrawerLayoutMode(context)
                .equals(context.getResources().getStringArray(R.array.prefValues_drawerTabLayout)[1])) {
            ruler.setPadding(0, DimensionUtil.dpToPx(7f, metrics), DimensionUtil.dpToPx(5f, metrics), DimensionUtil.dpToPx(8f, metrics));
            ((MarginLayoutParams) ruler.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ruler.setPadding(0, 0, DimensionUtil.dpToPx(5f, metrics), 0);
            MarginLayoutParams rulerLP = (MarginLayoutParams) ruler.getLayoutParams();
            rulerLP.setMargins(0, DimensionUtil.dpToPx(6f, metrics), DimensionUtil.dpToPx(7f, metrics),
                    resources.getDimensionPixelOffset(R.dimen.qsb_bar_height) + DimensionUtil.dpToPx(9f, metrics));
        }
    }

    final void updateRulerVisibility(ContentType tab) {
        // Visibility depends on the tab passed in: the ruler shows only for sort mode 0 with the
        // ruler setting on and neither widget tab.
        boolean useRuler = SettingsPrefs.getSortMode(context) == 0 &&
                SettingsPrefs.isRulerEnabled(context) &&
                (tab != ContentType.Widgets && tab != ContentType.NewWidgets);

        // Alpha depends on the paged view's current tab: on Applications in layout value 1 the
        // ruler stays laid out but is transparent, disabled and unfocusable; in any other case it
        // is opaque again.
        if (pagedView != null && ruler != null && pagedView.getCurrentTab() == ContentType.Applications) {
            if (TextUtils.equals(SettingsPrefs.getDrawerLayoutMode(context),
                    context.getResources().getStringArray(R.array.prefValues_drawerTabLayout)[1])) {
                ruler.setFocusable(false);
                ruler.setEnabled(false);
                ruler.setAlpha(0);
            } else {
                ruler.setFocusable(true);
                ruler.setEnabled(true);
                ruler.setAlpha(1f);
            }
        } else {
            ruler.setAlpha(1f);
        }

        if (useRuler) {
            setRulerVisibility(View.VISIBLE);
        } else {
            setRulerVisibility(GONE);
        }
    }

    final void setRulerVisibility(int visibility) {
        if (ruler != null) {
            ruler.setVisibility(visibility);
        }
    }

    final RulerView getRuler() {
        return ruler;
    }

    public final void refreshBackground() {
        // drawerBackground is set only when the custom style was on at inflation; otherwise
        // tintView skips it and only the pages refresh.
        final int default_drawer_color = SettingsPrefs.getDrawerBackgroundColor(context);
        tintView(drawerBackground, default_drawer_color);
        if (pagedView != null) {
            pagedView.refreshPages();
        }
    }

    /**
     * MULTIPLY keeps the background's shading: white pixels become exactly the colour and darker
     * ones get darker. With no background the view gets a plain colour background instead.
     */
    static private void tintView(View drawerBackground, int default_drawer_color) {
        if (drawerBackground != null) {
            Drawable icon = drawerBackground.getBackground();
            if (icon != null) {
                icon.setColorFilter(default_drawer_color, PorterDuff.Mode.MULTIPLY);
            } else {
                drawerBackground.setBackgroundColor(default_drawer_color);
            }
        }
    }

    static private void tintImageView(ImageView imageView, int color) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // SRC_IN repaints every visible pixel with the color and keeps the icon's
                // transparency; on a copy, as the picture's paint is shared with every later
                // drawer built in this process (one without the custom colours too)
                drawable = drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
