/*
 * Lists the themes that can be applied, in a grid, and lets the user act on one. The first two
 * entries are always built in; after them come packages that answer any of several theme intents
 * or categories, each listed once. initView must run before onShow, because it sets up the grid,
 * the package-to-position map and the handler. setCurrentTheme should come before the first load,
 * since every entry's selected flag is worked out from it. Tapping an entry opens a menu dialog
 * that ThemeInstalledItemClickListener handles. installTheme shows a progress dialog and posts
 * ThemeApplyRunnable, and dismissProgressAndRefresh hides that dialog again.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;
import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeInstalledView extends TabView
        implements AdapterView.OnItemClickListener {

    private ThemeListAdapter adapter;
    private GridView gridView;
    /**
     * Entries in list order; an entry's index equals its sortOrder, and onItemClick and
     * installTheme read entries by grid position.
     */
    List items;
    /**
     * Compared with each entry's thumbUri to set its selected flag.
     */
    String currentPackage;
    /**
     * Maps each listed thumbUri to its index in items; isBusy uses it to tell the built-in entries
     * at 0 and 1 apart from packages.
     */
    HashMap positionByPackage;
    /**
     * When true, applyWallpaperFromPackage still looks up the drawable but sets nothing and
     * returns false.
     */
    boolean skipWallpaperSet = false;
    ProgressDialog progressDialog;
    /**
     * Starts true so the first onShow builds the list and adapter; cleared afterwards, so later
     * shows reuse them and only refresh reloads.
     */
    private boolean needsReload = true;
    Handler handler;
    Context context;

    public ThemeInstalledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public ThemeInstalledView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.theme_tab_content, this, true);
    }

    @Override
    protected final void initView(Bundle bundle) {
        // Everything found or created here is needed by onShow, onItemClick and installTheme, so
        // those must not run before this.
        super.initView(bundle);
        this.gridView = (GridView) findViewById(R.id.themes);
        this.gridView.setOnItemClickListener(this);
        this.positionByPackage = new HashMap();
        this.handler = new ThemeInstalledHandler(this);
    }

    @Override
    public final void setCurrentTheme(String theme) {
        this.currentPackage = theme;
        // A null theme is taken to mean the launcher's own package, so an entry with that package
        // is marked selected; super still receives the argument as passed.
        if (this.currentPackage == null) {
            this.currentPackage = context.getPackageName();
        }
        super.setCurrentTheme(theme);
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // Reloads only while needsReload is set; in the shown code that happens on the first show.
        if (this.needsReload) {
            loadThemes();
            // Any earlier adapter is released before a new one replaces it on the grid.
            if (this.adapter != null) {
                this.adapter.release();
            }
            this.adapter = new ThemeListAdapter(context, items);
            this.gridView.setAdapter(this.adapter);
            this.needsReload = false;
        }
    }

    private void loadThemes() {
        // The same list object is cleared and refilled rather than replaced, so refresh can reload
        // it in place and then only notify the adapter.
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList();
        }
        if (this.positionByPackage == null) {
            this.positionByPackage = new HashMap();
        } else {
            this.positionByPackage.clear();
        }
        // First built-in entry, fixed at position 0; thumbUri holds its key and uri holds its
        // display label.
        WallpaperData androidL = new WallpaperData();
        androidL.uri = context.getString(R.string.theme_name_android_l);
        androidL.thumbUri = "com.rallalia.launcher.marshmallow.androidL";
        androidL.selected = isCurrentPackage(androidL.thumbUri);
        androidL.sortOrder = 0;
        this.items.add(androidL);
        this.positionByPackage.put(androidL.thumbUri, Integer.valueOf(0));
        // Second built-in entry, fixed at position 1.
        WallpaperData nativeTheme = new WallpaperData();
        nativeTheme.uri = context.getString(R.string.theme_name_native);
        nativeTheme.thumbUri = "native";
        nativeTheme.selected = isCurrentPackage(nativeTheme.thumbUri);
        nativeTheme.sortOrder = 1;
        this.items.add(nativeTheme);
        this.positionByPackage.put(nativeTheme.thumbUri, 1);
        // The query order decides which entry a package keeps when it answers several intents. Any
        // exception or OutOfMemoryError is swallowed, leaving the entries added before it.
        try {
            PackageManager pm = context.getPackageManager();
            addResolvedThemes(pm, pm.queryIntentActivities(
                    new Intent("com.gau.go.launcherex.theme"), 0));
            addResolvedThemes(pm, pm.queryIntentActivities(
                    new Intent("org.adw.launcher.THEMES"), 0));
            addResolvedThemes(pm, pm.queryIntentActivities(
                    new Intent("com.kk.launcher.themes"), 0));
            Intent iconPackIntent = new Intent("android.intent.action.MAIN");
            iconPackIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            addResolvedThemes(pm, pm.queryIntentActivities(iconPackIntent, 0));
            Intent anddoesIntent = new Intent("android.intent.action.MAIN");
            anddoesIntent.addCategory("com.anddoes.launcher.THEME");
            addResolvedThemes(pm, pm.queryIntentActivities(anddoesIntent, 0));
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Appends one query's results. A package already listed by a built-in entry or an earlier
     * query keeps its first entry, so a theme answering several intents appears once. sortOrder is
     * the entry's place in the list, which the apply reads back as its index.
     */
    private void addResolvedThemes(PackageManager pm, List themes) {
        for (int index = 0; index < themes.size(); index++) {
            ResolveInfo theme = (ResolveInfo) themes.get(index);
            WallpaperData item = new WallpaperData();
            item.thumbUri = theme.activityInfo.packageName;
            item.uri = theme.activityInfo.loadLabel(pm).toString();
            item.selected = isCurrentPackage(item.thumbUri);
            // Taken before the duplicate check; an entry that is skipped is never added, so no gap
            // appears. For example, with the two built-ins and one package listed, the next new
            // package gets 3.
            item.sortOrder = this.items.size();
            boolean allReadyExists = false;
            // Linear scan over every entry, the built-ins included, so a package whose name equals
            // a built-in key is also skipped.
            for (Object e : this.items) {
                if (TextUtils.equals(((WallpaperData) e).thumbUri, item.thumbUri)) {
                    allReadyExists = true;
                    break;
                }
            }
            if (!allReadyExists) {
                this.items.add(item);
                this.positionByPackage.put(item.thumbUri, Integer.valueOf(item.sortOrder));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        final ItemMenuDialog dialog = new ItemMenuDialog(context);
        // The grid position indexes items directly; thumbUri is the package or built-in key, and
        // uri is the label.
        final String pkg = ((WallpaperData) this.items.get(position)).thumbUri;
        final String uri = ((WallpaperData) this.items.get(position)).uri;
        ListView content = new ListView(context);
        List strlist = new ArrayList();
        strlist.add(context.getString(R.string.menu_apply_theme));
        strlist.add(context.getString(R.string.menu_default_launcher));
        strlist.add(context.getString(R.string.menu_preview));
        // The remove option is offered for every package except the launcher's own and the two
        // built-in themes (positions 0 and 1), which are no packages.
        if (position > 1 && !TextUtils.equals(context.getPackageName(), pkg)) {
            strlist.add(context.getString(R.string.menu_remove_theme));
        }
        content.setAdapter(new StringListAdapter(context, strlist));
        dialog.setContent(content);
        // The width is changed on the params object the list holds once setContent has run.
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.dialog_width);
        // The listener receives the tapped position, label, package and dialog.
        content.setOnItemClickListener(new ThemeInstalledItemClickListener(this, position, uri, pkg, dialog));
        dialog.show();
    }

    public final void installTheme(int position) {
        // An entry that is already selected is ignored, and no dialog is shown.
        if (!((WallpaperData) this.items.get(position)).selected) {
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage(context.getString(R.string.applying_theme));
            this.progressDialog.show();
            // The runnable runs at least 100 ms later on the handler, after this call returns, so
            // the progress dialog has already been shown when the apply begins.
            this.handler.postDelayed(new ThemeApplyRunnable(this, position), 100L);
        }
    }

    protected final boolean applyWallpaperFromPackage(String pkg) {
        try {
            // A package that cannot be found makes this throw; the catch below logs it and the
            // method returns false.
            Resources resources = context.createPackageContext(
                    pkg, Context.CONTEXT_IGNORE_SECURITY).getResources();
            // The theme names its wallpaper through a string resource called theme_wallpaper;
            // getIdentifier returns 0 when there is none, hence the checks for a value above 0.
            int resId = resources.getIdentifier("theme_wallpaper",
                    "string", pkg);
            if (resId > 0) {
                String wallpaperName = resources.getString(resId);
                int drawableId = resources.getIdentifier(wallpaperName,
                        "drawable", pkg);
                // Returns true only when the named drawable exists and the wallpaper was set.
                if (drawableId > 0 && !this.skipWallpaperSet) {
                    PackageUtils.setWallpaper(LauncherApplication.getAppContext(), resources, drawableId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Set while an apply waits for its package. */
    boolean applying;

    /**
     * True while a listed theme package cannot be found, as while an update replaces it; the two
     * built-in entries are never busy.
     */
    final boolean isBusy(String pkg) {
        Integer position = (Integer) this.positionByPackage.get(pkg);
        return position != null && position.intValue() > 1 && !PackageUtils.isAppInstalled(context, pkg);
    }

    final void refreshAdapter() {
        // The adapter stays null until the first onShow.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private boolean isCurrentPackage(String pkg) {
        // TextUtils.equals matches null against null, and otherwise compares the strings by
        // content.
        return TextUtils.equals(pkg, this.currentPackage);
    }

    // Hides the progress dialog shown while applying a theme and updates the list.
    static void dismissProgressAndRefresh(ThemeInstalledView view) {
        // The dialog is null when no apply has been started.
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
        }
        view.refreshAdapter();
    }

    @Override
    public final void refresh() {
        // Rebuilds the entries and recomputes every selected flag from currentPackage.
        loadThemes();
        refreshAdapter();
    }

    @Override
    protected final void onDestroyView() {
        super.onDestroyView();
        // Keeps onShow from rebuilding after teardown; the adapter is released and the list and
        // map are emptied.
        this.needsReload = false;
        this.adapter.release();
        this.items.clear();
        this.positionByPackage.clear();
    }
}
