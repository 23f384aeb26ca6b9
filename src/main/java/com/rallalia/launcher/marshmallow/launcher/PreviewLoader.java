package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.rallalia.launcher.marshmallow.launcher.compat.AppUser;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetCell;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.concurrent.FutureTask;

/**
 * Makes the preview pictures of the widgets edit mode offers (a system widget's preview image or
 * icon, a built-in widget's preview drawable) off the main thread, at the size the pages give them.
 * They are kept in a database by provider, size and the provider app's version; the bitmaps of
 * cancelled loads are used again, and so are each thread's decode options and canvas.
 */
public final class PreviewLoader implements BitmapSink {
    private static final String TABLE = "shortcut_and_widget_previews";
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final HashSet<Bitmap> unusedBitmaps = new HashSet<Bitmap>();
    String sizeKey = "0x0";
    private int previewWidth;
    private int previewHeight;
    private final Context context;
    private final SQLiteOpenHelper database;
    private final ObjectCreator cachedOptions = new BitmapOptionsCreator();
    private final ObjectCreator cachedCanvas = new CanvasCreator();

    PreviewLoader(Context context) {
        this.context = context.getApplicationContext();
        database = new SQLiteOpenHelper(this.context, "widgetpreviews.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (componentName TEXT NOT NULL, profileId INTEGER NOT NULL,"
                        + " size TEXT NOT NULL, packageName TEXT NOT NULL, lastUpdated INTEGER NOT NULL DEFAULT 0,"
                        + " version INTEGER NOT NULL DEFAULT 0, preview_bitmap BLOB,"
                        + " PRIMARY KEY (componentName, profileId, size))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The size the previews of the page are made at; an unmeasured size is at least a pixel.
     */
    void setPreviewSize(int width, int height, CellContainer2 layout) {
        previewWidth = Math.max(1, width);
        previewHeight = Math.max(1, height);
        sizeKey = previewWidth + "x" + previewHeight;
    }

    /**
     * Starts making the preview of a widget (LauncherAppWidgetProviderInfo or ProviderInfoSource)
     * for the cell; the canceller stops it.
     */
    BitmapLoadCanceller getPreview(Object info, WidgetCell cell) {
        WidgetPreviewTask task = new WidgetPreviewTask(this, getObjectKey(info, sizeKey), info, previewWidth, previewHeight, cell);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return new BitmapLoadCanceller(this, task);
    }

    /**
     * Built-in widgets share one provider name: their id tells them apart.
     */
    PreviewCacheKey getObjectKey(Object info, String size) {
        LauncherAppWidgetProviderInfo provider = toProviderInfo(info);
        String label = info instanceof ProviderInfoSource ? size + "#" + ((ProviderInfoSource) info).id : size;
        return new PreviewCacheKey(provider.provider, AppUser.myUser(), label);
    }

    private LauncherAppWidgetProviderInfo toProviderInfo(Object info) {
        return info instanceof ProviderInfoSource ? new LauncherAppWidgetProviderInfo(context, (ProviderInfoSource) info)
                : (LauncherAppWidgetProviderInfo) info;
    }

    /**
     * The version code and last update time of the package, or null when it is not installed.
     */
    long[] getPackageVersion(String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new long[]{info.versionCode, info.lastUpdateTime};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The kept preview, made for the package's current version, or null.
     */
    Bitmap readFromDb(PreviewCacheKey key, Bitmap recycle, WidgetPreviewTask task) {
        long[] versions = getPackageVersion(key.componentName.getPackageName());
        if (versions == null) {
            return null;
        }
        Cursor c = database.getReadableDatabase().query(TABLE, new String[]{"preview_bitmap"},
                "componentName = ? AND profileId = ? AND size = ? AND version = ? AND lastUpdated = ?",
                new String[]{key.componentName.flattenToString(), "0", key.label, String.valueOf(versions[0]),
                        String.valueOf(versions[1])}, null, null, null);
        try {
            if (task != null && task.isCancelled() || !c.moveToNext()) {
                return null;
            }
            byte[] data = c.getBlob(0);
            BitmapFactory.Options options = (BitmapFactory.Options) cachedOptions.get();
            options.inMutable = true;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } finally {
            c.close();
        }
    }

    void writeToDb(PreviewCacheKey key, long[] versions, Bitmap preview) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        preview.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put("componentName", key.componentName.flattenToString());
        values.put("profileId", 0);
        values.put("size", key.label);
        values.put("packageName", key.componentName.getPackageName());
        values.put("version", versions[0]);
        values.put("lastUpdated", versions[1]);
        values.put("preview_bitmap", out.toByteArray());
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Draws the widget's preview picture, or its icon when it has none, as large as fits the
     * bitmap, in the middle.
     */
    Bitmap generatePreview(Launcher launcher, Object info, Bitmap bitmap, int width, int height) {
        LauncherAppWidgetProviderInfo provider = toProviderInfo(info);
        Drawable drawable = null;
        if (provider.previewImage != 0) {
            // loadPreviewImage is from API 21; before it the picture is read from the provider's package.
            drawable = provider.fromProvider ? context.getResources().getDrawable(provider.previewImage)
                    : Build.VERSION.SDK_INT >= 21 ? provider.loadPreviewImage(launcher, 0)
                    : launcher.getPackageManager().getDrawable(provider.provider.getPackageName(), provider.previewImage, null);
        }
        if (drawable == null) {
            drawable = provider.resolveIcon(launcher, launcher.iconCache);
        }
        Canvas canvas = (Canvas) cachedCanvas.get();
        canvas.setBitmap(bitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (drawable != null) {
            drawable = mutateOnMainThread(drawable);
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            float scale = Math.min(width / (float) w, height / (float) h);
            int left = (int) (width - w * scale) / 2;
            int top = (int) (height - h * scale) / 2;
            drawable.setBounds(left, top, left + (int) (w * scale), top + (int) (h * scale));
            drawable.draw(canvas);
        }
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Drawables are shared with the main thread: the copy to draw here is made there.
     */
    private Drawable mutateOnMainThread(Drawable drawable) {
        FutureTask<Drawable> task = new FutureTask<Drawable>(new DrawableMutateCallable(this, drawable));
        mainHandler.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            return drawable;
        }
    }

    /**
     * A cancelled load's bitmap is used again.
     */
    @Override
    public void put(Object key, Bitmap bitmap) {
        synchronized (unusedBitmaps) {
            unusedBitmaps.add(bitmap);
        }
    }
}
