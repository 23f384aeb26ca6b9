/*
 * Builds two titled rows, recent apps and launchable apps, each backed by its own AppAdapter, and
 * fills them only when refresh runs; until then both adapters hold an empty list. refresh drops
 * every app whose package is hidden in the drawer settings, keeps the recent apps in the order
 * they came in, and sorts the full list by label. A tap in either row looks the app up through
 * that row's adapter, starts it and broadcasts the request to hide the sidebar overlay.
 */
package com.rallalia.launcher.marshmallow.sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.sidebar.ui.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sidebar panel's content: a row of the recently used apps and a row of all apps, each a
 * HorizontalListView of icons. A tap starts the app and closes the sidebar.
 */
public final class SampleListView extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * One adapter per row, so each row's positions index its own list.
     */
    private final AppAdapter recentApps = new AppAdapter();
    private final AppAdapter allApps = new AppAdapter();

    public SampleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addRow(R.string.sidebar_recent_apps, recentApps);
        addRow(R.string.sidebar_all_apps, allApps);
    }

    private void addRow(int title, AppAdapter adapter) {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(0xFFFFFFFF);
        // the panel's backing is the blurred wallpaper, which may be light
        titleView.setShadowLayer(3f, 0f, 1f, 0xFF000000);
        addView(titleView);
        HorizontalListView row = new HorizontalListView(getContext());
        row.setAdapter(adapter);
        row.setOnItemClickListener(this);
        // The row height also sizes each icon in getView, so the icons are squares that fill the
        // row.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.sidebar_row_height)));
    }

    /** Reads the recent and the launchable apps again. */
    public final void refresh() {
        List<ResolveInfo> recent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? LauncherUtils.getRecentAppsApi21(getContext()) : LauncherUtils.getRecentAppsLegacy(getContext());
        PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // the apps hidden from the drawer stay hidden here too, in both rows
        List<String> hidden = PackageUtils.toList(SettingsPrefs.getHiddenAppsString(getContext()));
        // Both lists are filtered in place by package name, so every activity of a hidden package
        // is removed.
        for (List<ResolveInfo> list : Arrays.asList(recent, apps)) {
            // Walking backwards keeps removal from skipping items: removing index i shifts only
            // entries that were already checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (hidden.contains(list.get(i).activityInfo.packageName)) {
                    list.remove(i);
                }
            }
        }
        // Each adapter gets its own copy of its filtered list; the full list is sorted by display
        // label before its copy is taken.
        recentApps.setApps(new ArrayList(recent));
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        allApps.setApps(new ArrayList(apps));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the tapped row's adapter, so the same listener serves both rows.
        ResolveInfo info = (ResolveInfo) parent.getAdapter().getItem(position);
        LauncherUtils.launchApp(getContext(), info.activityInfo.packageName, info.activityInfo.name);
        // The sidebar is closed by a broadcast, not directly, after the launch is requested.
        getContext().sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.toucher.ACTION_HIDE_OVERLAY"));
    }

    private final class AppAdapter extends BaseAdapter {
        /**
         * A raw list of ResolveInfo, replaced as a whole by setApps rather than changed in place.
         */
        private ArrayList apps = new ArrayList();

        final void setApps(ArrayList list) {
            apps = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across a refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResolveInfo info = (ResolveInfo) apps.get(position);
            PackageManager pm = getContext().getPackageManager();
            ImageView icon = new ImageView(getContext());
            int size = getResources().getDimensionPixelSize(R.dimen.sidebar_row_height);
            icon.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            icon.setImageDrawable(info.loadIcon(pm));
            // The app's label becomes the content description, since the icon has no visible text.
            icon.setContentDescription(info.loadLabel(pm));
            return icon;
        }
    }
}
