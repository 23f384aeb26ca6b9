/*
 * Sidebar container that loads the recent applications while it is being built and shows them in a
 * ViewPager with one page, an AppIconRowView. On API 21 and above it uses one LauncherUtils query,
 * and below that it uses a legacy query. Showing the container starts LoadRecentAppsTask, and
 * hiding it cancels the task.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;

import java.util.ArrayList;

/**
 * Sidebar container that shows recently used applications.
 */
public class RecentAppsContainerView extends BaseContainer {

    Context context;
    /** Recent applications. */
    ArrayList apps;
    private ViewPager pager;
    private ArrayList adapters;
    /**
     * The pager's single page, which receives the apps list and the handler.
     */
    AppIconRowView appsAdapter;
    private ContainerPagerAdapter pagerAdapter;
    private LoadRecentAppsTask loadTask;
    private Handler  handler;
    private boolean flag;

    public RecentAppsContainerView(Context context, Handler mHandler, boolean flag1) {
        super(context);
        handler = mHandler;
        flag = flag1;

        init(context);
    }

    @Override
    public final void onShow() {
        super.onShow();
        // A new task each time, since an AsyncTask can run only once; onHide cancels it with
        // interruption.
        loadTask = new LoadRecentAppsTask(this);
        loadTask.execute();
    }

    @Override
    public final void onHide() {
        super.onHide();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * This constructor leaves handler null, so the page is built with a null handler.
     */
    public RecentAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sidebar_container_recent_apps, this);

        TextView title = (TextView) findViewById(R.id.container_title);

        pager = (ViewPager) findViewById(R.id.container_pager);

        //字体样式等设置
        Typeface customTypeface =
                FontEntryLoader.getTypeface(this.context);
        if (customTypeface != null) {
            int fontStyle = FontEntryLoader.getTypefaceStyle(this.context);
            title.setTypeface(customTypeface, fontStyle);
        }

        if (adapters == null) {
            adapters = new ArrayList();
        }
        adapters.clear();

        // The platform level picks the LauncherUtils query; the result becomes the apps field that
        // the page is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            apps = LauncherUtils.getRecentAppsApi21(context);
        } else {
            apps = LauncherUtils.getRecentAppsLegacy(context);
        }
        adapters = new ArrayList();
        // handler must be set before init runs, as the three-argument constructor does, because it
        // is passed to the page here.
        appsAdapter = new AppIconRowView(context, apps, handler);
        adapters.add(appsAdapter);

        pagerAdapter =
                new ContainerPagerAdapter(adapters);
        pager.setAdapter(pagerAdapter);
    }
}
