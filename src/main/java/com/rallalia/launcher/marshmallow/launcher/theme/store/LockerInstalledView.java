/*
 * Lists the locker themes installed on the device in a grid, found as the activities that resolve
 * the locker theme action. A tap opens a dialog with preview, apply, uninstall and, for some rows,
 * rate entries. Each theme is a WallpaperData whose thumbUri holds the package name and whose uri
 * holds the label. The static currentPackage marks the selected theme. onShow builds the list and
 * adapter only while needsReload is true, refresh reloads and notifies the existing adapter, and
 * applyTheme either asks the user to install the locker app or selects a row and broadcasts its
 * package. onDestroyView releases the adapter and empties the lists.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LockerInstalledView extends TabView implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private ThemeListAdapter adapter;
    /**
     * Maps each kept theme's label to its sortOrder. If two themes share a label, the later one's
     * order replaces the earlier one's.
     */
    private HashMap positions;

    /**
     * This is true until onShow first builds the grid; onDestroyView also sets it false, so a
     * later onShow does not rebuild.
     */
    private boolean needsReload = true;

    Context context;

    /**
     * Holds WallpaperData in query order, and onItemClick and applyTheme index it by grid
     * position.
     */
    List apps;
    /**
     * This is static, so every instance shares it, and LockerOnlineView.isCurrentTheme compares
     * against it.
     */
    public static String currentPackage;
    public static int currentIndex = 0;

    private List placeholders = new ArrayList();

    /**
     * loadApps finds themes as the activities that resolve this action.
     */
    private String themeAction = "com.rallalia.launcher.marshmallow.locker.theme.action";

    public LockerInstalledView(Context paramContext) {
        super(paramContext);
        context = paramContext;
        inflateLayout();
    }

    public LockerInstalledView(Context paramContext,
                               AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        context = paramContext;
        inflateLayout();
    }

    public LockerInstalledView(Context paramContext,
                               AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        context = paramContext;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.locker_tab_view, this,
                true);
    }

    @Override
    protected final void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        positions = new HashMap();

    }

    @Override
    public final void setCurrentTheme(String theme) {
        // LockerThemeTabActivity calls this before initView and onShow, so the first loadApps
        // already marks this package as selected.
        currentPackage = theme;
        super.setCurrentTheme(theme);
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // The grid is built on the first show only; later shows keep the current list until
        // refresh is called.
        if (needsReload) {
            loadApps();
            if (adapter != null)
                adapter.release();
            adapter = new ThemeListAdapter(context, apps);
            gridView.setAdapter(adapter);
            needsReload = false;
        }
    }

    @Override
    protected final void onHide() {
    }

    private void loadApps() {
        if (apps != null) {
            // A list that already exists is cleared rather than replaced, so anything that holds
            // it sees the reload.
            apps.clear();
        } else {
            apps = new ArrayList();
        }
        if (positions == null) {
            positions = new HashMap();
        } else {
            positions.clear();
        }

        // Any Exception or OutOfMemoryError during the query or the collecting is swallowed, and
        // apps keeps whatever was added before the failure, possibly nothing.
        try {
            PackageManager pm = context.getPackageManager();
            Intent launcherIntent = new Intent(themeAction);
            List launcherActivities = pm.queryIntentActivities(launcherIntent, 0);
            collectApps(pm, launcherActivities);

        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Collect locker theme applications
     */

    private void collectApps(PackageManager pm, List resolveInfos) {
        // This is the count before this batch, added to each index. After loadApps clears the list
        // it is 0, so sortOrder starts at 0.
        int myApps = apps.size();

        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);

            WallpaperData app = new WallpaperData();
            app.thumbUri = resolveInfo.activityInfo.packageName;
            app.uri = resolveInfo.activityInfo.loadLabel(pm).toString();
            // A theme is selected when its package equals currentPackage, so a null currentPackage
            // selects none.
            app.selected = TextUtils.equals(app.thumbUri, currentPackage);
            app.sortOrder = i + myApps;

            boolean duplicate;

            duplicate = false;
            // Keeps one entry per package. For example, two matching activities at indexes 0 and 1
            // in the same package, then another package at index 2, give orders 0 and 2, because
            // the skipped one still used up index 1.
            Iterator iterator = apps.iterator();
            WallpaperData wallpaperData;
            do {
                if (!iterator.hasNext())
                    break;
                wallpaperData = (WallpaperData) iterator.next();
                if (!TextUtils.equals(wallpaperData.thumbUri, app.thumbUri))
                    continue;
                duplicate = true;
                break;
            } while (true);

            if (!duplicate) {
                apps.add(app);
                positions.put(app.uri, app.sortOrder);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView,
                            final int position, long paramLong) {
        int flags = getContext().getApplicationInfo().flags;

        ItemMenuDialog itemMenuDialog = new ItemMenuDialog(context);

        // Both values are read from apps by the grid position, so the list and the grid must be in
        // the same order.
        final String packageName = ((WallpaperData) apps.get(position)).thumbUri;
        final String uri = ((WallpaperData) apps.get(position)).uri;

        ListView listView = new ListView(context);
        List<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.menu_preview_tryout));
        list.add(context.getString(R.string.menu_set_applied));
        list.add(context.getString(R.string.menu_item_uninstall));

        // Rows 0 to 3 never get the rate entry, and neither does a theme from this app's own
        // package; those rows show three entries.
        if (!(position == 0 || position == 1 || position == 2 || position == 3)) {
            if (!TextUtils.equals(context.getPackageName(), packageName)) {
                list.add(context.getString(R.string.menu_item_rate));
            }
        }

        StringListAdapter adapter = new StringListAdapter(context, list);
        listView.setAdapter(adapter);

        itemMenuDialog.setContent(listView);

        // Layout params exist only once setContent has put the list in a parent, so setContent
        // must come first, or getLayoutParams returns null here.
        listView.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        listView.setOnItemClickListener(new LockerInstalledItemClickListener(this, position, packageName, uri, itemMenuDialog));

        itemMenuDialog.show();
    }

    // Asks to install the locker when it is missing, otherwise marks the theme at position as selected and tells the locker
    static void applyTheme(LockerInstalledView view, int position) {
        if (!PackageUtils.isAppInstalled(view.context, "com.rallalia.launcher.marshmallow.locker")) {
            new com.afollestad.materialdialogs.j(view.context).a(com.afollestad.materialdialogs.r.LIGHT).a(R.string.dialog_tip_title)
                    .b(R.string.locker_install_message).d(R.string.lockpattern_cancel).c(R.string.locker_install_button).a(new LockerInstalledDialogCallback(view)).f();
        } else if (!((WallpaperData) view.apps.get(position)).selected) {
            for (int i = 0; i < view.apps.size(); i++) {
                ((WallpaperData) view.apps.get(i)).selected = false;
            }
            ((WallpaperData) view.apps.get(position)).selected = true;
            currentPackage = ((WallpaperData) view.apps.get(position)).thumbUri;
            String uri = ((WallpaperData) view.apps.get(position)).uri;
            // The locker gets only the package, under the package_name extra.
            Intent intent = new Intent("com.rallalia.launcher.marshmallow.locker.action_change_theme");
            intent.putExtra("package_name", currentPackage);
            view.context.sendBroadcast(intent);
            // This redraws the grid so the moved selection shows.
            view.refreshAdapter();
            return;
        }
    }

    final void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public final void refresh() {
        // Before onShow has made an adapter, only the list is rebuilt.
        loadApps();
        refreshAdapter();
    }

    @Override
    protected final void onDestroyView() {
        super.onDestroyView();
        needsReload = false;
        if (adapter != null)
            adapter.release();
        if (apps != null)
            apps.clear();
        // positions is created in initView or loadApps, so one of them must have run before this.
        positions.clear();
    }
}
