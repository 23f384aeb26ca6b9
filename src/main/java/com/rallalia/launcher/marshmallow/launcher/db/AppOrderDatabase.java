/*
 * Keeps the custom drawer order as rows of title, flattened component and position in one SQLite
 * table, behind a single shared helper. getAllEntries reads every row sorted by position.
 * addEntry, insertEntry and updateEntry all write through toValues, which maps an entry's fields
 * to columns and leaves _id to SQLite unless insertEntry sets it. reset closes the shared helper
 * so that the next getInstance opens a new one.
 */
package com.rallalia.launcher.marshmallow.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom drawer order the order editor saves (table app_order of apporder.db).
 */
public final class AppOrderDatabase extends SQLiteOpenHelper {
    private static AppOrderDatabase instance;

    private AppOrderDatabase(Context context) {
        super(context, "apporder.db", null, 1);
    }

    public static synchronized AppOrderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppOrderDatabase(context.getApplicationContext());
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
        // position has no unique constraint, so two entries can share a position; the query in
        // getAllEntries then leaves their relative order open.
        db.execSQL("CREATE TABLE app_order (_id INTEGER PRIMARY KEY, title TEXT, component TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final List<AppOrderEntry> getAllEntries() {
        ArrayList<AppOrderEntry> entries = new ArrayList<AppOrderEntry>();
        // The column indexes 0 to 3 read below follow this projection's order, so changing one
        // means changing the other.
        Cursor c = getReadableDatabase().query("app_order", new String[]{"_id", "title", "component", "position"},
                null, null, null, null, "position");
        try {
            while (c.moveToNext()) {
                AppOrderEntry entry = new AppOrderEntry();
                entry.id = c.getInt(0);
                entry.title = c.getString(1);
                entry.componentKey = c.getString(2);
                entry.position = c.getInt(3);
                entries.add(entry);
            }
        } finally {
            c.close();
        }
        return entries;
    }

    /**
     * _id is left out, so insert lets SQLite choose the id and update never rewrites the key.
     */
    private static ContentValues toValues(AppOrderEntry entry) {
        ContentValues values = new ContentValues();
        values.put("title", entry.title);
        values.put("component", entry.componentKey);
        values.put("position", entry.position);
        return values;
    }

    /**
     * Adds the entry with a new row id, which it then holds.
     */
    public final void addEntry(AppOrderEntry entry) {
        // insert returns the new row id, or -1 when the insert fails, and that value becomes the
        // entry's id.
        entry.id = (int) getWritableDatabase().insert("app_order", null, toValues(entry));
    }

    /**
     * Adds the entry under the given row id; -1 when that failed.
     */
    public final long insertEntry(AppOrderEntry entry, long rowId) {
        ContentValues values = toValues(entry);
        // If a row already has this _id, the insert fails and returns -1 instead of replacing that
        // row.
        values.put("_id", rowId);
        return getWritableDatabase().insert("app_order", null, values);
    }

    public final void updateEntry(AppOrderEntry entry) {
        // The row is matched by entry.id; an id that matches no row changes nothing.
        getWritableDatabase().update("app_order", toValues(entry), "_id = ?", new String[]{String.valueOf(entry.id)});
    }
}
