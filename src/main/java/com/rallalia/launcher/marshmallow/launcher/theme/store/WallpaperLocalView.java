/*
 * Shows the local wallpaper tab: a grid of thumbnails kept on the device, plus a picker cell for
 * importing a picture. Setup registers a receiver for theme-install updates, starts a refresh task
 * on its own thread, and reads the thumbnail list. loadThemes collects theme packages from several
 * launcher theme intents. cacheThemeWallpapers copies each theme's wallpaper into a cache file,
 * imports it through the cropper, and broadcasts the update that makes InstallReceiver reread the
 * grid. A chosen picture comes back through onResult and goes on to the cropper.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalView extends TabView {
    /**
     * The context passed in must be an Activity; the constructors cast it and would throw
     * ClassCastException for any other context.
     */
    Activity activity;
    WallpaperLocalAdapter adapter;
    /**
     * Set to null once it has been unregistered, whether by InstallReceiver or by onDestroyView.
     */
    BroadcastReceiver installReceiver = new InstallReceiver(this);
    /**
     * Filled by loadThemes and read by cacheThemeWallpapers; it is null until loadThemes first
     * runs.
     */
    List themeInfos;
    /**
     * Replaced with a fresh thumbnail list whenever files change, and followed by a notify on the
     * adapter.
     */
    List cachedWallpapers;
    ColorDrawable placeholder;
    private GridView grid;
    private AdapterView.OnItemClickListener itemClickListener = new LocalItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new LocalItemLongClickListener(this);

    public WallpaperLocalView(final Context context) {
        super(context);
        this.activity = (Activity) context;
        this.initView();
    }

    public WallpaperLocalView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        this.initView();
    }

    public WallpaperLocalView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (Activity) context;
        this.initView();
    }

    private void initView() {
        android.view.LayoutInflater.from(this.activity).inflate(
                R.layout.w_grid_fragment, this, true);
    }

    @Override
    public final void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Registered before the refresh task starts, so an update broadcast sent during the rest
        // of setup still reaches InstallReceiver.
        this.activity.registerReceiver(this.installReceiver,
                new IntentFilter("action_theme_install_update"));
        final LocalViewRefreshTask task = new LocalViewRefreshTask(this);
        new Thread(task).start();
        // Read here on the calling thread, so the adapter built below has a list to show at once.
        this.cachedWallpapers = WallpaperFiles.listThumbs();
        this.placeholder = new ColorDrawable(Color.parseColor("#55666666"));
        this.grid = (GridView) this.findViewById(R.id.thumbnail_grid);
        this.adapter = new WallpaperLocalAdapter(this);
        this.grid.setAdapter(this.adapter);
        this.grid.setOnItemClickListener(this.itemClickListener);
        this.grid.setOnItemLongClickListener(this.itemLongClickListener);
    }

    @Override
    protected final void onDestroyView() {
        super.onDestroyView();
        // Null means InstallReceiver already unregistered itself; unregistering it again would
        // throw.
        if (this.installReceiver != null) {
            this.activity.unregisterReceiver(this.installReceiver);
            this.installReceiver = null;
        }
    }

    /**
     * Caches the wallpaper of every installed theme and imports it; announces
     * the update when at least one wallpaper was imported.
     */
    final void cacheThemeWallpapers() {
        // Set only when both the copy and the import succeed. Because of the short-circuit,
        // saveWallpaper runs only for themes whose copy worked.
        boolean changed = false;
        for (final Object item : this.themeInfos) {
            final WallpaperData theme = (WallpaperData) item;
            if (this.cacheWallpaper(theme)
                    && WallpaperCropperActivity.saveWallpaper(this.activity,
                            Uri.fromFile(new File(theme.description)), true)) {
                changed = true;
            }
        }
        if (changed) {
            // A single broadcast covers all themes imported in this pass; none is sent if every
            // theme failed.
            this.activity.sendBroadcast(new Intent("action_theme_install_update"));
        }
    }

    /**
     * Copies the wallpaper declared by a theme package into its cache file.
     */
    private boolean cacheWallpaper(final WallpaperData theme) {
        boolean cached = false;
        InputStream in = null;
        OutputStream out = null;
        OutputStream buffer = null;
        try {
            // theme.thumbUri holds the theme's package name. A package that is no longer installed
            // throws here and ends in the catch, which returns false.
            final Resources res = this.activity
                    .createPackageContext(theme.thumbUri,
                            Context.CONTEXT_IGNORE_SECURITY).getResources();
            // The theme must declare a string resource "theme_wallpaper" that names one of its
            // drawables; getIdentifier returns 0 when either one is missing.
            final int arrayId = res.getIdentifier("theme_wallpaper", "string",
                    theme.thumbUri);
            if (arrayId > 0) {
                final String element = res.getString(arrayId);
                final int wpId = res.getIdentifier(element, "drawable",
                        theme.thumbUri);
                if (wpId > 0) {
                    in = res.openRawResource(wpId);
                    out = new FileOutputStream(new File(theme.description));
                    buffer = new BufferedOutputStream(out);
                    int i = 0;
                    // Together the two loops copy every byte, one at a time, until read returns
                    // -1; the buffered stream keeps these single-byte writes cheap.
                    while (in.available() >= 1024) {
                        buffer.write(in.read());
                    }
                    while ((i = in.read()) != -1) {
                        buffer.write(i);
                    }
                } else {
                    // The early returns still run the finally block, which copes with streams that
                    // were never opened.
                    return false;
                }
            } else {
                return false;
            }
            cached = true;
        } catch (final Exception e) {
            // Any failure leaves cached false, so cacheThemeWallpapers skips the import for this
            // theme.
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(in);
            // The buffered stream is closed before the file stream, so its pending bytes are
            // flushed into the file first; the later close of out then has nothing left to write.
            StreamUtils.closeQuietly(buffer);
            StreamUtils.closeQuietly(out);
        }
        return cached;
    }

    /**
     * Collects the installed theme packages of the supported launchers.
     */
    final void loadThemes() {
        // The list is reused and emptied, so each call rebuilds it from the current installed
        // packages.
        if (this.themeInfos != null) {
            this.themeInfos.clear();
        } else {
            this.themeInfos = new ArrayList();
        }
        try {
            final PackageManager pm = this.activity.getPackageManager();
            // Several launcher theme formats are queried in turn. A package matching more than one
            // is kept once, under the first query that found it.
            this.collectThemes(pm, pm.queryIntentActivities(
                    new Intent("com.gau.go.launcherex.theme"), 0));
            this.collectThemes(pm, pm.queryIntentActivities(
                    new Intent("org.adw.launcher.THEMES"), 0));
            this.collectThemes(pm, pm.queryIntentActivities(
                    new Intent("com.kk.launcher.themes"), 0));
            final Intent iconPackIntent = new Intent("android.intent.action.MAIN");
            iconPackIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            this.collectThemes(pm, pm.queryIntentActivities(iconPackIntent, 0));
            final Intent themeIntent = new Intent("android.intent.action.MAIN");
            themeIntent.addCategory("com.anddoes.launcher.THEME");
            this.collectThemes(pm, pm.queryIntentActivities(themeIntent, 0));
        } catch (final Exception | OutOfMemoryError e) {
            // failures while querying theme packages are ignored
        }
    }

    final void collectThemes(final PackageManager pm,
            final List<ResolveInfo> ris) {
        // Duplicates are removed by package name with a linear scan of the list, so the pass is
        // quadratic in the number of themes.
        for (int i = 0; i < ris.size(); i++) {
            final ResolveInfo ri = ris.get(i);
            final String key = ri.activityInfo.packageName;
            boolean contains = false;
            final Iterator iterator = this.themeInfos.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    if (TextUtils.equals(((WallpaperData) iterator.next()).thumbUri,
                            key)) {
                        contains = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!contains) {
                final WallpaperData wpd = new WallpaperData();
                wpd.uri = ri.activityInfo.loadLabel(pm).toString();
                wpd.thumbUri = ri.activityInfo.packageName;
                // The cache path is wallpaperDir + "Cache/" + label + ".jpg". For example, a theme
                // labelled "Ocean" gives "<wallpaperDir>Cache/Ocean.jpg", so two themes with the
                // same label share one file.
                wpd.description = new StringBuilder(
                        String.valueOf(WallpaperFiles.wallpaperDir))
                        .append("Cache/").append(wpd.uri).append(".jpg")
                        .toString();
                this.themeInfos.add(wpd);
            }
        }
    }

    @Override
    public final void onResult(final int requestCode, final int resultCode,
            final Intent data) {
        // -1 is RESULT_OK. Both tab views receive every result, so this view acts only on request
        // code 1.
        if ((requestCode == 1) && (resultCode == -1)) {
            if (data != null) {
                // A "finish" order is passed up from the viewer after a wallpaper is applied, and
                // it closes the whole store.
                if ((data.getStringExtra("order") != null)
                        && data.getStringExtra("order").equals("finish")) {
                    this.activity.finish();
                } else if (data.getData() != null) {
                    // The picker's result URI is passed to the cropper, whose own result comes
                    // back here with request code 1 too.
                    final Intent wallpaperCropperIntent = new Intent(
                            this.activity, WallpaperCropperActivity.class);
                    wallpaperCropperIntent.setData(data.getData());
                    this.activity.startActivityForResult(
                            wallpaperCropperIntent, 1);
                }
                super.onResult(requestCode, resultCode, data);
            }
        } else {
            super.onResult(requestCode, resultCode, data);
        }
    }

}
