/*
 * Keeps the launcher's placed items (favorites) and the order of its desktop screens
 * (workspaceScreens) in a SQLite database. The content-provider methods reach both tables: a URI's
 * first path segment names the table, and an optional second segment names one row by id. Item ids
 * and screen ids come from in-memory counters. Each counter is seeded on first use from its
 * table's largest _id and then raised by one per call. saveScreens rewrites the whole screen order
 * in one transaction, and the remaining helpers read or change favorites directly, without URIs.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The launcher's own database: the items placed on screens (favorites) and the order of the
 * desktop screens (workspaceScreens). Other parts reach its tables through content URIs
 * (content://AUTHORITY/table, or table/id for one row).
 */
public final class LauncherProvider extends ContentProvider {
    static final String AUTHORITY = "com.rallalia.launcher.marshmallow.settings";
    static final String DATABASE_NAME = "launcher.db";
    static final String TABLE_FAVORITES = "favorites";
    static final String TABLE_SCREENS = "workspaceScreens";
    static final Uri SCREENS_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SCREENS);

    private Context context;
    private SQLiteOpenHelper database;
    /**
     * -1 means not yet read. The first generate or getMaxId call reads MAX(_id), so an empty table
     * gives 0 and the first id handed out is 1.
     */
    private long maxItemId = -1;
    private long maxScreenId = -1;

    @Override
    public final boolean onCreate() {
        context = getContext();
        // At version 1 onUpgrade does nothing, so onCreate's two tables are the only schema this
        // helper builds.
        database = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A row inserted without appWidgetId gets -1, from the column default.
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                        + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER,"
                        + " iconType INTEGER, icon BLOB, iconResource TEXT, appWidgetId INTEGER NOT NULL DEFAULT -1, appWidgetProvider TEXT)");
                db.execSQL("CREATE TABLE workspaceScreens (_id INTEGER PRIMARY KEY, screenRank INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private SQLiteDatabase getWritableDatabase() {
        return database.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDatabase() {
        return database.getReadableDatabase();
    }

    final void close() {
        database.close();
    }

    /**
     * A URI names a table, or one row of it by its id; the id is added to the selection.
     */
    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() == 1) {
            return selection;
        }
        return "_id=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] selectionArgs(Uri uri, String[] args) {
        if (uri.getPathSegments().size() == 1) {
            return args;
        }
        // The row id goes first so it lines up with the leading "_id=?". For favorites/12 with
        // args {"3"} the result is {"12", "3"}; with null args it is {"12"}.
        String[] all = new String[(args == null ? 0 : args.length) + 1];
        all[0] = uri.getPathSegments().get(1);
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection(uri, selection),
                selectionArgs(uri, args), null, null, sortOrder);
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when no row was written, which gives null here.
        // Otherwise the new row's URI is the given URI with the id appended.
        long id = getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] args) {
        return getWritableDatabase().update(uri.getPathSegments().get(0), values, selection(uri, selection),
                selectionArgs(uri, args));
    }

    @Override
    public final int delete(Uri uri, String selection, String[] args) {
        return getWritableDatabase().delete(uri.getPathSegments().get(0), selection(uri, selection),
                selectionArgs(uri, args));
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    private long maxId(String table) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + table, null);
        try {
            // MAX over an empty table still returns one row, holding NULL, so the isNull check is
            // what turns an empty table into 0.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Synchronized so two callers on one provider instance never receive the same id. The counter
     * is not stored anywhere, so it is seeded again from the table by each new instance.
     */
    public final synchronized long generateNewItemId() {
        if (maxItemId < 0) {
            maxItemId = maxId(TABLE_FAVORITES);
        }
        return ++maxItemId;
    }

    /**
     * The last item id given out (or reserved).
     */
    public final synchronized long getMaxId() {
        // Unlike generateNewItemId this does not advance the counter. Right after a first generate
        // call on an empty table it returns 1.
        if (maxItemId < 0) {
            maxItemId = maxId(TABLE_FAVORITES);
        }
        return maxItemId;
    }

    /**
     * Works like generateNewItemId but against workspaceScreens, with its own counter.
     */
    public final synchronized long generateNewScreenId() {
        if (maxScreenId < 0) {
            maxScreenId = maxId(TABLE_SCREENS);
        }
        return ++maxScreenId;
    }

    /**
     * True when the installed app declares itself a game.
     */
    public final boolean isGamePackage(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // ApplicationInfo.category is from API 26; before it the manifest's isGame sets a flag (API 21).
            return Build.VERSION.SDK_INT >= 26 ? info.category == ApplicationInfo.CATEGORY_GAME
                    : Build.VERSION.SDK_INT >= 21 && (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    final void insertItem(ContentValues values) {
        getWritableDatabase().insert(TABLE_FAVORITES, null, values);
    }

    final void deleteItem(long id) {
        getWritableDatabase().delete(TABLE_FAVORITES, "_id=?", new String[]{String.valueOf(id)});
    }

    final Cursor queryItems() {
        return getReadableDatabase().query(TABLE_FAVORITES, null, null, null, null, null, "_id");
    }

    /**
     * Screen ids by rank.
     */
    final TreeMap<Integer, Long> loadScreens() {
        TreeMap<Integer, Long> screens = new TreeMap<Integer, Long>();
        Cursor c = getReadableDatabase().query(TABLE_SCREENS, new String[]{"_id", "screenRank"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // Rank is the key, so the TreeMap iterates screen ids in rank order. If two rows
                // share a rank, only the id read later is kept.
                screens.put(c.getInt(1), c.getLong(0));
            }
        } finally {
            c.close();
        }
        return screens;
    }

    final void saveScreens(ArrayList<Long> screenIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting every row first makes the given list the complete new order. Ranks become
            // the list positions 0, 1, 2, and a screen id missing from the list keeps no row. If
            // any insert throws, endTransaction rolls the delete back.
            db.delete(TABLE_SCREENS, null, null);
            for (int rank = 0; rank < screenIds.size(); rank++) {
                ContentValues values = new ContentValues();
                values.put("_id", screenIds.get(rank));
                values.put("screenRank", rank);
                db.insert(TABLE_SCREENS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
