/*
 * Collects the apps behind the running processes, groups them into sections with a header row
 * before each, and lets the user stop the checked ones. items holds the app rows in sorted order,
 * and visibleItems holds the same rows with headers inserted. compareItems rebuilds visibleItems
 * from items after each change and notifies the adapter, so freezeItems and showFrozenApps both
 * end by calling it. Stopped apps stay in items and move to the last section instead of leaving
 * the list.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the running apps in sections, each under a pinned header: apps that can be stopped
 * (colorIndex 0), system apps (1), and the apps this screen stopped (2). The button stops the
 * checked apps.
 */
public class HibernateActivity extends Activity {
    /**
     * Indexed by colorIndex, so the order here must follow the section numbers 0, 1 and 2.
     */
    private static final int[] SECTION_TITLES = { R.string.hibernate_section_running,
            R.string.hibernate_section_system, R.string.hibernate_section_frozen };

    /**
     * App rows only, sorted in place by compareItems; header rows go only into visibleItems, so
     * showFrozenApps never meets a header here.
     */
    final ArrayList items = new ArrayList();
    final ArrayList visibleItems = new ArrayList();
    boolean firstOpen;
    PackageManager packageManager;
    View progressView;
    PinnedSectionListView listView;
    HibernateAdapter adapter;
    HibernateHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbox_hibernate);
        // True when the key was never written.
        this.firstOpen = getSharedPreferences("com.rallalia.launcher.marshmallow.prefs", 0).getBoolean("first_open_hibernate_key", true);
        this.packageManager = getPackageManager();
        this.progressView = findViewById(R.id.progress);
        this.listView = (PinnedSectionListView) findViewById(R.id.list);
        this.adapter = new HibernateAdapter(this, this);
        this.handler = new HibernateHandler(this);
        findViewById(R.id.hibernate_button).setOnClickListener(new HibernateClickListener(this));
        new Thread(new HibernateRunnable(this)).start();
    }

    /**
     * Takes the apps of the running processes, other than this one, into items: system apps in
     * their own section.
     */
    void freezeItems() {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        ArrayList systemPackages = AppPackageList.listSystemPackageNames(this.packageManager);
        ArrayList<String> seen = new ArrayList<String>();
        // Seeding seen with this app's own package keeps this screen out of its own list.
        seen.add(getPackageName());
        // getRunningAppProcesses may return null; an empty list is used instead, which leaves
        // items empty.
        for (ActivityManager.RunningAppProcessInfo process : processes != null ? processes : new ArrayList<ActivityManager.RunningAppProcessInfo>()) {
            // A process named "com.app:sync" counts as "com.app", and seen keeps an app with
            // several processes to one row.
            String packageName = process.processName.split(":")[0];
            if (seen.contains(packageName)) {
                continue;
            }
            seen.add(packageName);
            try {
                // A process name that is not an installed package throws NameNotFoundException,
                // and that process is skipped.
                ApplicationInfo info = this.packageManager.getApplicationInfo(packageName, 0);
                this.items.add(new HibernateItem(this, info, systemPackages.contains(packageName) ? 1 : 0));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        compareItems();
    }

    /**
     * Orders the items by section, then by label, into visibleItems, with a header before each
     * section that has items.
     */
    void compareItems() {
        Collections.sort(this.items, new Comparator() {
            public int compare(Object first, Object second) {
                HibernateItem a = (HibernateItem) first;
                HibernateItem b = (HibernateItem) second;
                return a.colorIndex != b.colorIndex ? a.colorIndex - b.colorIndex : a.label.compareToIgnoreCase(b.label);
            }
        });
        ArrayList sections = new ArrayList();
        // Starting at -1 makes the first item always open a header, and since items are sorted,
        // each colorIndex opens exactly one; for example, colorIndex 0, 0, 2 gives header 0, app,
        // app, header 2, app, with no header for the empty system section.
        int section = -1;
        for (Object item : this.items) {
            int colorIndex = ((HibernateItem) item).colorIndex;
            if (colorIndex != section) {
                section = colorIndex;
                sections.add(new HibernateItem(this, getString(SECTION_TITLES[section]), section));
            }
            sections.add(item);
        }
        this.visibleItems.clear();
        this.visibleItems.addAll(sections);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Stops the checked apps and shows them in the section of stopped apps.
     */
    void showFrozenApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (Object item : this.items) {
            HibernateItem app = (HibernateItem) item;
            if (app.checked) {
                // killBackgroundProcesses ends only the package's background processes; the app
                // stays installed and stays in items.
                activityManager.killBackgroundProcesses(app.packageName);
                // Unchecking keeps a second press from stopping it again, and colorIndex 2 moves
                // it to the stopped section once compareItems re-sorts.
                app.checked = false;
                app.colorIndex = 2;
            }
        }
        compareItems();
    }
}
