package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The launcher's own database: the items placed on screens (favorites) and the order of the
 * desktop screens (workspaceScreens).
 */
public final class LauncherProvider extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "launcher.db";
    static final String TABLE_FAVORITES = "favorites";
    static final String TABLE_SCREENS = "workspaceScreens";

    private final Context context;
    private long maxItemId = -1;
    private long maxScreenId = -1;

    LauncherProvider(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER,"
                + " iconResource TEXT, appWidgetId INTEGER NOT NULL DEFAULT -1, appWidgetProvider TEXT)");
        db.execSQL("CREATE TABLE workspaceScreens (_id INTEGER PRIMARY KEY, screenRank INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private long maxId(String table) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + table, null);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public final synchronized long generateNewItemId() {
        if (maxItemId < 0) {
            maxItemId = maxId(TABLE_FAVORITES);
        }
        return ++maxItemId;
    }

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
            return info.category == ApplicationInfo.CATEGORY_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    final void insertItem(ContentValues values) {
        getWritableDatabase().insert(TABLE_FAVORITES, null, values);
    }

    final void updateItem(long id, ContentValues values) {
        getWritableDatabase().update(TABLE_FAVORITES, values, "_id=?", new String[]{String.valueOf(id)});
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
