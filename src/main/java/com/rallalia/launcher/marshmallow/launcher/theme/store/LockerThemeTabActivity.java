/*
 * Shows two locker-theme pages in a ViewPager, online at index 0 and installed at index 1, kept in
 * step with a ThemeTab strip. The activity opens on the installed page, with the theme from
 * EXTRA_CURRENT_THEME marked current. It passes its lifecycle to both views: onStart shows them,
 * onStop hides them and onDestroy destroys them. One receiver handles package added and removed
 * events and the locker theme update action. Creation also starts the config service update, and
 * onDestroy ends the process after cleanup.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.ViewPager;

import com.analytics.tracker.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.LockerThemeConfigService;

import java.util.ArrayList;

public class LockerThemeTabActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * The index shown in the pager and the tabs; selectPage acts only when this changes.
     */
    private int currentPage;
    private ThemeTab tabs;
    private ViewPager pager;

    TabView onlineView;
    TabView installedView;
    private ArrayList views = new ArrayList();
    private ProgressDialog progressDialog;
    /**
     * When true, the next onStart refreshes both views and then clears it.
     */
    private boolean reloadPending;

    private BroadcastReceiver packageReceiver;

    public static String themeAction = "com.rallalia.launcher.marshmallow.locker.theme.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_tabhost);

        progressDialog = new ProgressDialog(this);

        String currentPackage = null;
        if (getIntent() != null) {
            // A null intent or a missing extra leaves this null, so no installed theme is marked
            // selected.
            currentPackage = getIntent().getStringExtra("EXTRA_CURRENT_THEME");
        }
        onlineView = new LockerOnlineView(this, progressDialog);
        onlineView.initView(savedInstanceState);

        installedView = new LockerInstalledView(this);
        installedView.setCurrentTheme(currentPackage);
        installedView.initView(savedInstanceState);

        tabs = (ThemeTab) findViewById(R.id.tabhost);
        pager = (ViewPager) findViewById(R.id.pager);

        views.add(onlineView);
        tabs.addTab(0, getString(R.string.locker_theme),
                new LockerThemeTabFirstClickListener(this));
        views.add(installedView);
        tabs.addTab(1, getString(R.string.locker_my_themes),
                new LockerThemeTabSecondClickListener(this));

        // The page listener is attached after setCurrentItem, so this first selection does not go
        // through selectPage.
        currentPage = 1;
        pager.setAdapter(new LockerThemePagerAdapter(this, views));
        pager.setCurrentItem(currentPage);
        tabs.selectTab(currentPage);
        pager.setOnPageChangeListener(this);

        packageReceiver = new LockerThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package events carry a package: data URI, so this filter needs the scheme. The update
        // action has its own filter without a scheme, because a filter with a data scheme does not
        // match an intent that has no data.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        registerReceiver(packageReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_UPDATE_LOCKER_THEMES"));

        LockerThemeConfigService.startUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result reloads the installed list, whatever the request or result code.
        installedView.refresh();
    }

    protected final void selectPage(int page) {
        if (currentPage != page && pager != null) {
            currentPage = page;
            pager.setCurrentItem(currentPage);
            tabs.selectTab(currentPage);

            // The dialog opens on any page change, to either page, while the online list is not
            // marked loaded.
            if (!LockerOnlineView.loaded) {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.show();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (installedView != null)
            installedView.onShow();
        if (onlineView != null)
            onlineView.onShow();

        if (reloadPending) {
            onlineView.refresh();
            installedView.refresh();
            reloadPending = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (installedView != null)
            installedView.onHide();
        if (onlineView != null)
            onlineView.onHide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installedView != null)
            installedView.onDestroyView();
        if (onlineView != null)
            onlineView.onDestroyView();

        unregisterReceiver(packageReceiver);

        // Killing the process also ends every other component in it, so statics such as
        // LockerOnlineView.loaded and LockerInstalledView.currentPackage start fresh in the next
        // process.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // When selectPage moves the pager itself, this callback comes back with the page already
        // stored in currentPage, so the nested call does nothing.
        selectPage(arg0);
    }
}
