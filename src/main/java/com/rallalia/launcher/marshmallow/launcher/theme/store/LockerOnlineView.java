/*
 * Shows locker themes offered online in a grid that LockerOnlineThemeLoadTask fills, and opens a
 * theme's market page when it is tapped. The first onShow starts a load of type 1, and refresh
 * cancels any running task and starts type 2; both run on the shared thread pool. The static
 * helpers resetAdapter, showList and notifyAdapter take the view and update its adapter from
 * outside. readResourceList reads the raw locker package list, and filterInstalled keeps the
 * packages not yet installed.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LockerOnlineView extends TabView implements AdapterView.OnItemClickListener {

    /**
     * WallpaperData rows for the grid; onItemClick uses each row's thumbUri as a package name.
     */
    List items;
    /**
     * This lets only the first onShow start a load; onDestroyView sets it false as well.
     */
    private boolean needsLoad = true;

    Context context;

    GridView gridView;
    ThemeListAdapter adapter;
    /**
     * The load in progress, or null; refresh and onDestroyView cancel it.
     */
    LockerOnlineThemeLoadTask loadTask;

    /**
     * It is given by LockerThemeTabActivity, which shows it while loaded is false, and it is null
     * when an XML constructor built the view.
     */
    ProgressDialog progressDialog;

    int loadCount = 0;
    /**
     * LockerThemeTabActivity.selectPage reads this static flag to decide whether to show the
     * progress dialog.
     */
    public static boolean loaded = false;

    public LockerOnlineView(Context paramContext, ProgressDialog paramProgressDialog) {
        super(paramContext);
        context = paramContext;
        inflateLayout();
        progressDialog = paramProgressDialog;
    }

    public LockerOnlineView(Context paramContext,
                            AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        inflateLayout();
    }

    public LockerOnlineView(Context paramContext,
                            AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.locker_tab_view, this, true);
    }

    @Override
    protected final void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected final void onShow() {
        super.onShow();
        if (needsLoad) {
            startLoad(1);
            needsLoad = false;
        }
    }

    @Override
    protected final void onHide() {
    }

    static void resetAdapter(LockerOnlineView view) {
        // The old adapter is released before a new one is built on items. gridView is needed here,
        // so initView must have run.
        if (view.adapter != null) {
            view.adapter.release();
        }
        view.adapter = new ThemeListAdapter(view.context, view.items);
        view.gridView.setAdapter(view.adapter);
    }

    /**
     * Type 1 is the first load and type 2 is a refresh. The items list, and the grid its place, stay
     * until the task puts its themes in. THREAD_POOL_EXECUTOR lets the task run alongside other
     * AsyncTasks instead of queuing behind them.
     */
    private void startLoad(int type) {
        if (items == null) {
            items = new ArrayList();
        }

        loadTask = new LockerOnlineThemeLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {type});
    }

    /**
     * The end of a load other than the first: the refresh after a package change (startLoad(2)),
     * whose list the grid then shows (its own adapter when that refresh cancelled the first load).
     */
    static void showList(LockerOnlineView view) {
        if (view.adapter == null) {
            resetAdapter(view);
        } else {
            notifyAdapter(view);
        }
    }

    /**
     * True when the package equals the installed view's current package, and also when both are
     * null.
     */
    static boolean isCurrentTheme(String packageName) {
        return TextUtils.equals(packageName, LockerInstalledView.currentPackage);
    }

    /**
     * Returns a new list of the packages that are not installed, in input order; null gives null.
     * For example, [a, b] with only b installed gives [a].
     */
    public static List filterInstalled(Context context, List packages) {
        if (packages != null) {
            List temp = new ArrayList();
            Iterator iterator = packages.iterator();

            while (iterator.hasNext()) {
                String packageName = (String) iterator.next();
                if (!PackageUtils.isAppInstalled(context, packageName))
                    temp.add(packageName);
            }

            return temp;
        } else {
            return null;
        }
    }

    @Override
    protected final void onDestroyView() {
        super.onDestroyView();
        needsLoad = false;

        if (items != null) {
            items.clear();
        }

        if (adapter != null) {
            adapter.release();
        }

        if (loadTask != null) {
            // A task that is still running is asked to stop before the view is gone, and the field
            // is cleared.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
        // The position indexes items directly, so the grid order must match the list order.
        WallpaperData app = (WallpaperData) items.get(paramInt);
        PackageUtils.openMarketPage(context, app.thumbUri);
    }

    /**
     * Returns the raw locker_package_list resource as one trimmed String, or null when nothing is
     * read or an IOException occurs.
     */
    final String readResourceList() {
        Resources resource = getResources();
        InputStream inputStream = resource.openRawResource(R.raw.locker_package_list);

        try {
            // The buffer is sized by available() and filled by one read, and only the count
            // actually read becomes text.
            byte[] buffer = new byte[inputStream.available()];
            int read = inputStream.read(buffer);
            if (read > 0) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                return new String(buffer, 0, read).trim();
            }
        } catch (IOException e) {
        } finally {
            // The stream is closed in finally, whether the read returned, failed or read nothing.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    static void notifyAdapter(LockerOnlineView view) {
        // This does nothing until an adapter exists.
        if (view.adapter != null) {
            view.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void refresh() {

        // The running load is cancelled: a cancelled load puts nothing in.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = null;
        startLoad(2);
    }


}
