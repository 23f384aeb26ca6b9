/*
 * Stores which app components belong to each drawer group, in one SQLite table with one row per
 * app, behind a single shared helper. Callers get the helper through getInstance, add rows with
 * insert, remove a whole group with deleteGroup and read a group back with loadGroupApps. reset
 * closes the shared helper so that the next getInstance opens a fresh one.
 */
package com.rallalia.launcher.marshmallow.launcher.appgroup;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The apps of each drawer group (table group_apps of appgroups.db).
 */
public final class AppGroupDatabase extends SQLiteOpenHelper {
    /**
     * The one shared helper, guarded by the class lock in both getInstance and reset.
     */
    private static AppGroupDatabase instance;

    private AppGroupDatabase(Context context) {
        super(context, "appgroups.db", null, 1);
    }

    public static synchronized AppGroupDatabase getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the helper from holding on to a short-lived
            // context such as an activity.
            instance = new AppGroupDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Drops the open database; a new one is opened on the next getInstance.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY gets its value from SQLite on each insert, and loadGroupApps
        // sorts by it to give apps back in the order they were added.
        db.execSQL("CREATE TABLE group_apps (_id INTEGER PRIMARY KEY, groupId TEXT, component TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final void insert(AppGroupItem item) {
        ContentValues values = new ContentValues();
        values.put("groupId", item.groupId);
        values.put("component", item.component);
        // Nothing checks for duplicates, so adding the same component twice to a group gives two
        // rows, and loadGroupApps returns it twice.
        getWritableDatabase().insert("group_apps", null, values);
    }

    public final void deleteGroup(String groupId) {
        // Removes every row of the group; an unknown id deletes nothing.
        getWritableDatabase().delete("group_apps", "groupId = ?", new String[]{groupId});
    }

    /**
     * The components of the group's apps, in the order they were added.
     */
    public final ArrayList<ComponentName> loadGroupApps(String groupId) {
        ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
        Cursor c = getReadableDatabase().query("group_apps", new String[]{"component"}, "groupId = ?",
                new String[]{groupId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                // A stored text such as "com.example/.Main" unflattens to package com.example and
                // class com.example.Main; text that cannot be unflattened gives null and is
                // skipped rather than failing the whole load.
                ComponentName cn = ComponentName.unflattenFromString(c.getString(0));
                if (cn != null) {
                    apps.add(cn);
                }
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            c.close();
        }
        return apps;
    }
}
