/*
 * Hosts the theme store: a ViewPager whose page 0 is the online tab and page 1 the installed tab,
 * with a tab bar kept in step through setCurrentTab. The activity drives the tab views' lifecycle:
 * onStart calls onShow, onStop calls onHide, and onDestroy calls onDestroyView and then ends the
 * process. Package changes and the theme-update broadcast reach ThemeTabChangeReceiver.
 * markNeedsRefresh sets the flag that the next onResume reads to refresh both tabs.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.analytics.agent.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ThemeTabActivity extends Activity
        implements ViewPager.OnPageChangeListener {
    private int currentPage;
    private TabView installedView;
    private BroadcastReceiver packageReceiver;
    TabView onlineView;
    private ThemeTab tabBar;
    private ViewPager viewPager;
    boolean needsRefresh;
    /**
     * Only ever set to true here; the process ends in onDestroy, so each launch works it out
     * again.
     */
    public static boolean isSmallScreen = false;
    private ArrayList pages = new ArrayList();

    static void markNeedsRefresh(ThemeTabActivity activity) {
        activity.needsRefresh = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_tab);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int xdpi = metrics.densityDpi;
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Screen diagonal in inches
        float inches = (float) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight) / xdpi;
        if (inches < 4.1F) {
            isSmallScreen = true;
        }
        String theme = SettingsPrefs.getCurrentTheme(this);
        this.onlineView = new ThemeOnlineView(this);
        this.onlineView.initView(savedInstanceState);
        this.installedView = new ThemeInstalledView(this);
        // Set before the first onShow in onStart, so the installed list marks the current theme
        // when it loads.
        this.installedView.setCurrentTheme(theme);
        this.installedView.initView(savedInstanceState);
        this.tabBar = (ThemeTab) findViewById(R.id.tab);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        // The order in which pages are added must match the tab ids, because ThemeTab.selectTab
        // selects by child index.
        this.pages.add(this.onlineView);
        this.tabBar.addTab(0, getString(R.string.theme_tab_title_more),
                new ThemeTabFirstClickListener(this));
        this.pages.add(this.installedView);
        this.tabBar.addTab(1,
                getString(R.string.theme_tab_title_installed), new ThemeTabSecondClickListener(this));
        // The store opens on the installed tab.
        this.currentPage = 1;
        this.viewPager.setAdapter(new LockerThemePagerAdapter(this.pages));
        this.viewPager.setCurrentItem(this.currentPage);
        this.tabBar.selectTab(this.currentPage);
        this.viewPager.setOnPageChangeListener(this);
        this.packageReceiver = new ThemeTabChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry package: data, so this filter needs the data scheme. The custom
        // action gets its own filter, because a filter with a data scheme does not match an intent
        // that carries no data.
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(this.packageReceiver, filter);
        registerReceiver(this.packageReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_UPDATE_THEMES"));
        // the themes the desktop's store icon marked as new are seen now
        ThemeConfigService.setThemeNew(this, false);
        ThemeConfigService.startUpdate(this);

        // Make the overflow menu available even on devices with a menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws instead of returning null when the field is missing; the
            // catch below covers that.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackResume(this);
        // Runs after onShow (onStart) so that both adapters exist before refresh notifies them, and
        // also after a dialog over the store, such as the uninstall confirmation.
        if (this.needsRefresh) {
            this.onlineView.refresh();
            this.installedView.refresh();
            this.needsRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.trackPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.theme_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_go_to_iconpack:
                // Opens a market search for icon packs; the menu item still passes on to super.
                PackageUtils.searchMarket(this, "icon pack");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected final void setCurrentTab(int position) {
        // currentPage is updated before setCurrentItem, so the onPageSelected this may trigger
        // finds the page already current and returns without looping.
        if (this.currentPage != position && this.viewPager != null) {
            this.currentPage = position;
            this.viewPager.setCurrentItem(this.currentPage);
            this.tabBar.selectTab(this.currentPage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.installedView != null) {
            this.installedView.onShow();
        }
        if (this.onlineView != null) {
            this.onlineView.onShow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.installedView != null) {
            this.installedView.onHide();
        }
        if (this.onlineView != null) {
            this.onlineView.onHide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.installedView != null) {
            this.installedView.onDestroyView();
        }
        if (this.onlineView != null) {
            this.onlineView.onDestroyView();
        }
        unregisterReceiver(this.packageReceiver);
        // Ends the whole process after cleanup, so static state such as isSmallScreen starts fresh
        // next time.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping the pager moves the tab bar through the same path a tab tap uses.
        this.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
