/*
 * Sidebar panel listing the favourite apps in a ViewPager that holds a single FavoriteAppPage.
 * Building it reads the stored favourites from SettingsPrefs, fetches the matching app list
 * through PackageUtils, sizes the pager and sets the adapter. onShow and startLoad then run a
 * FavoriteLoadTask, and onHide cancels it. BaseActivity calls startLoad after the favourites are
 * changed.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;

public class FavoriteAppContainerView extends BaseContainer {
    String groupName = "";
    FavoriteAppPage pageView;
    private ArrayList pageViews;
    Context context;
    private ViewPager viewPager;
    private Handler handler;
    private ContainerPagerAdapter pagerAdapter;
    private boolean useCache;
    private FavoriteLoadTask loadTask;
    ArrayList apps;

    /**
     * The handler goes to the page; the attribute constructor leaves it null.
     */
    public FavoriteAppContainerView(Context context, Handler handler, boolean useCache) {
        super(context);
        this.handler = handler;
        this.useCache = useCache;
        initView(context);
    }

    public FavoriteAppContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void onShow() {
        super.onShow();
        startLoad();
    }

    public final void startLoad() {
        // A new task on each call, since an AsyncTask runs only once. Only the latest task is
        // kept, so onHide cancels that one alone.
        loadTask = new FavoriteLoadTask(this);
        loadTask.execute(new Integer[0]);
    }

    public final void onHide() {
        super.onHide();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    final void loadGroupName() {
        // A null result stays null and is passed on as the group name.
        this.groupName = SettingsPrefs.getFavoriteApps(context);
        if (this.groupName != null) {
            if (this.groupName.isEmpty()) {
                this.groupName = "";
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.favorite_app_container_view, this);
        TextView tabTitle = (TextView) findViewById(R.id.tab_title);
        tabTitle.setText(R.string.favorite);
        viewPager = (ViewPager) findViewById(R.id.pager);

        Typeface tf = FontEntryLoader.getTypeface(this.context);
        if (tf != null) {
            tabTitle.setTypeface(tf, FontEntryLoader.getTypefaceStyle(this.context));
        }
        if (this.pageViews == null) {
            this.pageViews = new ArrayList();
        }
        this.pageViews.clear();
        loadGroupName();
        this.apps = PackageUtils.getAppList(this.context, this.groupName);
        this.pageViews = new ArrayList();
        // More than four apps selects the taller height, which also adds rows for long lists.
        adjustPagerHeight(apps.size() > 4);
        pageView = new FavoriteAppPage(this.context, this.apps, this.groupName, this.handler);
        this.pageViews.add(pageView);
        pagerAdapter = new ContainerPagerAdapter(this.pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    // lets the load task resize the pager
    static void applyPagerHeight(FavoriteAppContainerView view, boolean includeTitle) {
        view.adjustPagerHeight(includeTitle);
    }

    private void adjustPagerHeight(boolean includeTitle) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        if (includeTitle) {
            // and a row more for each five apps from ten on (the last cell adds apps)
            params.height = getResources().getDimensionPixelOffset(R.dimen.favorite_height_including_title)
                    + Math.max(0, apps.size() / 5 - 1) * getResources().getDimensionPixelSize(R.dimen.sidebar_row_height);
        } else {
            params.height = getResources().getDimensionPixelOffset(R.dimen.favorite_height_without_title);
        }

        // Setting the params again makes the pager re-measure with the new height.
        viewPager.setLayoutParams(params);
    }
}
