package com.rallalia.launcher.marshmallow.launcher.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package lists for the drawer's recent and new apps, one list per type, newest first. Changes
 * stay in memory until save() writes them to the "recent_apps" preferences.
 */
public final class RecentAppsStore {
    /** Type of the newly installed packages. */
    private static final String TYPE_NEW = "0";
    /** The drawer shows at most six of them. */
    private static final int MAX_PACKAGES = 6;
    private static final String KEY_PREFIX = "packages_";

    private static RecentAppsStore instance;

    private final SharedPreferences prefs;
    private final Map<String, ArrayList<String>> lists = new HashMap<>();
    private boolean changed;

    private RecentAppsStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("recent_apps", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String value = (String) entry.getValue();
            if (entry.getKey().startsWith(KEY_PREFIX) && !TextUtils.isEmpty(value)) {
                lists.put(entry.getKey().substring(KEY_PREFIX.length()),
                        new ArrayList<>(Arrays.asList(value.split(","))));
            }
        }
    }

    /**
     * Reads the stored lists; called once when the app starts.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RecentAppsStore(context);
        }
    }

    public static synchronized RecentAppsStore getInstance(Context context) {
        init(context);
        return instance;
    }

    /**
     * A newly installed package goes to the front of the new apps; the oldest beyond six drops out.
     */
    public final synchronized void addPackage(String packageName) {
        ArrayList<String> packages = lists.get(TYPE_NEW);
        if (packages == null) {
            packages = new ArrayList<>();
            lists.put(TYPE_NEW, packages);
        }
        packages.remove(packageName);
        packages.add(0, packageName);
        while (packages.size() > MAX_PACKAGES) {
            packages.remove(packages.size() - 1);
        }
        changed = true;
    }

    /**
     * Drops an uninstalled package from every list.
     */
    public final synchronized void removePackage(String packageName) {
        for (ArrayList<String> packages : lists.values()) {
            if (packages.remove(packageName)) {
                changed = true;
            }
        }
    }

    /**
     * A copy of the list of the given type, empty when there is none.
     */
    public final synchronized List<String> getPackageNames(String type) {
        ArrayList<String> packages = lists.get(type);
        return packages == null ? new ArrayList<String>() : new ArrayList<>(packages);
    }

    /**
     * Writes the lists when something changed since the last save.
     */
    public final synchronized void save() {
        if (!changed) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ArrayList<String>> entry : lists.entrySet()) {
            editor.putString(KEY_PREFIX + entry.getKey(), TextUtils.join(",", entry.getValue()));
        }
        editor.apply();
        changed = false;
    }
}
