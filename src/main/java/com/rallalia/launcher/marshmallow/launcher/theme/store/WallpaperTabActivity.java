/*
 * Hosts the wallpaper store as two swipeable tabs, online and local, kept in step with a tab bar.
 * onCreate builds both views, wires the pager and the tabs, registers for config updates, and then
 * asks WpaperConfigService for fresh config. Lifecycle calls and activity results are passed on to
 * both views. Destroying the activity ends the whole process.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.WpaperConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.tracking.agent.ActivityTracker;

import java.util.ArrayList;

public class WallpaperTabActivity extends Activity implements
        ViewPager.OnPageChangeListener {
    private boolean needsRefresh;
    private TabView localView;
    private TabView onlineView;
    private ThemeTab tabBar;
    private ViewPager pager;
    private int currentPage;
    /**
     * Page order here matches the tab indices given to addTab: 0 is online and 1 is local.
     */
    private ArrayList pages = new ArrayList();
    /** The list fetched at the opening shows when it comes. */
    private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the online list from the newly saved config and refreshes its grid.
            onlineView.refresh();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Runs before any view is built, since both views read files from these folders during
        // setup.
        WallpaperFiles.ensureDirectories();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.w_tab_layout);
        this.onlineView = new WallpaperOnLineView(this);
        // Each view gets initView before it is added to the pager, so its grid and listeners exist
        // before the page is first shown.
        this.onlineView.initView(savedInstanceState);
        this.localView = new WallpaperLocalView(this);
        this.localView.initView(savedInstanceState);
        this.tabBar = (ThemeTab) this.findViewById(R.id.tab);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pages.add(this.onlineView);
        this.tabBar.addTab(0, this.getString(R.string.online),
                new WallpaperTabFirstClickListener(this));
        this.pages.add(this.localView);
        this.tabBar.addTab(1, this.getString(R.string.local),
                new WallpaperTabSecondClickListener(this));
        this.currentPage = 0;
        this.pager.setAdapter(new LockerThemePagerAdapter(this.pages));
        this.pager.setCurrentItem(this.currentPage);
        this.tabBar.selectTab(this.currentPage);
        this.pager.setOnPageChangeListener(this);

        // Registered before requestUpdate, so a config update that finishes quickly is still
        // delivered.
        registerReceiver(this.configReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_UPDATE_WALLPAPERS"));
        WpaperConfigService.requestUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onActivityPause(this);
    }

    protected final void selectPage(final int index) {
        // The guard breaks the loop between the pager and the tab bar: a swipe calls
        // onPageSelected, which lands here, and repeated calls for the current page do nothing.
        if ((currentPage != index) && (pager != null)) {
            currentPage = index;
            pager.setCurrentItem(currentPage);
            tabBar.selectTab(currentPage);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Both views get onShow whichever page is visible; the online view builds its grid only on
        // the first call.
        if (this.localView != null) {
            this.localView.onShow();
        }
        if (this.onlineView != null) {
            this.onlineView.onShow();
        }
        if (this.needsRefresh) {
            this.onlineView.refresh();
            this.localView.refresh();
            this.needsRefresh = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.localView != null) {
            this.localView.onHide();
        }
        if (this.onlineView != null) {
            this.onlineView.onHide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in onCreate; leaving it registered would
        // leak the receiver.
        unregisterReceiver(this.configReceiver);
        if (this.localView != null) {
            this.localView.onDestroyView();
        }
        if (this.onlineView != null) {
            this.onlineView.onDestroyView();
        }
        // Ends the app's process after teardown, so static state, such as the loaded device
        // metrics, starts fresh the next time.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // Every result goes to both views; each one checks the request code and the extras itself.
        this.onlineView.onResult(requestCode, resultCode, data);
        this.localView.onResult(requestCode, resultCode, data);
    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int,
     *      float, int)
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset,
            final int positionOffsetPixels) {
    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(final int position) {
        // A swipe updates currentPage and the tab bar highlight through the same path that a tab
        // click uses.
        this.selectPage(position);
    }

}
