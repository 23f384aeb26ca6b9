/*
 * Builds the tools grid in the sidebar. Item ids come from a semicolon-separated order string in
 * settings and are parsed into itemIds, and ToolItemAdapter renders them in a GridView whose
 * positions index that list. A click maps the id at that position to an action: the cleaner app or
 * its market page, battery saver, screenshot, mirror, kid zone, or leaving guest mode. Each of
 * these actions also posts message 4097 to the host handler. onShow starts LoadToolsTask and
 * registers the battery and package receivers, onHide cancels the task and unregisters them, and
 * onPrepare unregisters and drops both receivers.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.BatterySaverActivity;
import com.rallalia.launcher.marshmallow.kidzone.KidZoneActivity;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.loscreenshot.LOScreenShotActivity;
import com.rallalia.launcher.marshmallow.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * 功能列表的布局文件：使用的是gridview+adapter的布局模式
 *
 */
public class LOtoolsContainerView extends BaseContainer implements AdapterView.OnItemClickListener {
    /** Menu item ID values from settings. */
    ArrayList itemIds;
    /** Settings menu item order. */
    String itemOrder;
    /** List view for items in this container. */
    private GridView gridView;
    /** Layout inflater. */
    LayoutInflater inflater;
    /** Handler to host activity. */
    private Handler handler;
    /**
     * Stored by the three-argument constructor; the attribute-set constructor leaves it false.
     */
    private boolean isCompact;

    /**
     * Creates a new instance.
     */
    public LOtoolsContainerView(Context context, Handler mHandler, boolean compact) {
        super(context);
        // The handler is stored before init; the attribute-set constructor leaves it null, which
        // turns notifyChanged into a no-op.
        handler = mHandler;
        isCompact = compact;
        init(context);
    }

    public LOtoolsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    ToolItemAdapter adapter;
    TextView titleView;
    Context appContext;
    /**
     * Created with the view; onShow registers it for package added and removed broadcasts with the
     * package data scheme, and onPrepare sets it to null.
     */
    BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    int state = 0;
    /**
     * onShow registers both receivers only while this one is non-null, so after onPrepare nulls
     * it, showing registers nothing.
     */
    BroadcastReceiver batteryReceiver = new BatteryChangeReceiver(this);
    private LoadToolsTask loadTask;

    @Override
    public final void onShow() {
        // A fresh task each time the container is shown, since an AsyncTask instance can execute
        // only once.
        loadTask = new LoadToolsTask(this);
        loadTask.execute(new Integer[0]);
        if (batteryReceiver != null) {
            // Registration errors are swallowed so the container still shows; onHide and onPrepare
            // likewise ignore the exception from unregistering a receiver that is not registered.
            try {
                appContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
                packages.addDataScheme("package");
                appContext.registerReceiver(packageReceiver, packages);
            } catch (Exception e) {
                // tried
            }
        }
        super.onShow();
    }

    @Override
    public final void onHide() {
        // Cancelling with interruption stops a load still running when the container is hidden,
        // and nulling the field lets the next onShow start afresh.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (batteryReceiver != null) {
            try {
                appContext.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                // tried
            }
        }
        if (packageReceiver != null) {
            try {
                appContext.unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                // tried
            }
        }
        super.onHide();
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        appContext = context;
        LayoutInflater inflater =
                (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the layout's children become the container's children
        // and the findViewById calls below find them.
        inflater.inflate(R.layout.sidebar_container_leotools, this);

        TextView title = (TextView) findViewById(R.id.container_title);
        title.setText(R.string.tools_title);

        ImageView close = (ImageView) findViewById(R.id.btn_container_close);
        close.setOnClickListener(new CloseClickListener(this));

        gridView = (GridView) findViewById(R.id.container_grid);
        gridView.setOnItemClickListener(this);
        gridView.setVerticalScrollBarEnabled(false);

        //字体样式等设置
        Typeface customTypeface =
            FontEntryLoader.getTypeface(appContext);
        if (customTypeface != null) {
            int fontStyle = FontEntryLoader.getTypefaceStyle(appContext);
            title.setTypeface(customTypeface, fontStyle);
        }

        // The order is read and parsed before the adapter is built, so the first render already
        // uses the saved order.
        itemOrder = SettingsPrefs.getLoToolsItems(appContext);
        reloadItems();

        adapter = new ToolItemAdapter(this);
        adapter.setItems(itemIds);
        gridView.setAdapter(adapter);
    }

    /**
     * Reloads settings menu items, removes icon/view reference cache.
     */
    final void reloadItems() {
        // A new list replaces the old one, so the adapter keeps the old list until setItems is
        // called with this one, as init and refreshItems do.
        itemIds = new ArrayList();
        itemIds.clear();
        titleView = null;
        if ((itemOrder != null) && (!itemOrder.isEmpty())) {
            // Example: an order of "101;103;104" yields [101, 103, 104], so grid position 1 runs
            // the screenshot case. An entry that is not an integer makes Integer.valueOf throw
            // NumberFormatException out of this method.
            String[] ids = itemOrder.split(";");
            final int count = ids.length;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Integer itemId = Integer.valueOf(ids[i]);
                    itemIds.add(itemId);
                }
            }
        }
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reads the item order from settings again and refreshes the grid.
     */
    static void refreshItems(LOtoolsContainerView view) {
        // Re-parses only when the != check sees a different order string from the stored one.
        // Either way it hands itemIds to the adapter and invalidates the grid, so every row is
        // rebuilt.
        String order = SettingsPrefs.getLoToolsItems(view.appContext);
        if (view.itemOrder != order) {
            view.itemOrder = order;
            view.reloadItems();
        }
        view.adapter.setItems(view.itemIds);
        view.adapter.notifyDataSetInvalidated();
    }

    @Override
    public final void onPrepare() {
        // Unregisters and then drops both receivers, so a later onShow registers nothing and
        // onHide has nothing left to unregister.
        if (batteryReceiver != null) {
            try {
                appContext.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                // tried
            }
            batteryReceiver = null;
        }

        if (packageReceiver != null) {
            try {
                appContext.unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                // tried
            }
            packageReceiver = null;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // All clicks are ignored while the sliding menu's clickEnabled flag is false.
        if (SlidingMenu.clickEnabled) {

            //负责点击跳转到各个内容
            final int itemId = (Integer) itemIds.get(position);
            if (itemId != 0) {
                switch (itemId) {//设置不同的点击事件
                    case 101://清理优化
                        try {
                            // Launches the cleaner package when it is installed and otherwise
                            // opens its market page; notifyChanged runs only if neither call
                            // throws.
                            if (PackageUtils.isAppInstalled(appContext, "com.rallalia.launcher.marshmallow.cleaner")) {
                                PackageUtils.launchApp(appContext, "com.rallalia.launcher.marshmallow.cleaner");
                            } else {
                                PackageUtils.openMarketPage(appContext, "com.rallalia.launcher.marshmallow.cleaner");
                            }
                            notifyChanged();
                        } catch (Exception e) {
                        }
                        break;
                    case 102://省电模式
                        try {
                            Context mContext = getContext();
                            BatterySaverActivity.launch(mContext);
                            // The battery saver action is broadcast after the screen is launched;
                            // if either call throws, notifyChanged is skipped.
                            getContext().sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_ACTIVITY_BATTERY_SAVER"));
                            notifyChanged();
                        } catch (Exception e) {
                        }
                        break;
                    case 103://屏幕截屏
                        // Here the host is notified before the screenshot activity starts, so it
                        // runs even if the start fails. FLAG_ACTIVITY_NEW_TASK is required when
                        // starting an activity from a non-activity context.
                        notifyChanged();
                        try {
                            Intent intent = new Intent(appContext, LOScreenShotActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } catch (Exception e) {

                        }
                        break;
                    case 104://镜子
                        notifyChanged();
                        try {
                            // The mirror screen starts only when a front camera id other than -1
                            // is found; otherwise a short toast is shown.
                            if (PackageUtils.getFrontCameraId() != -1) {
                                Intent intent = new Intent("com.rallalia.launcher.marshmallow.slidingmenu.LOtoolsMirrorActivity");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.lo_tools_no_anticheat, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 105://儿童模式
                        try {
                            Context mContext = getContext();
                            KidZoneActivity.start(mContext);
                            getContext().sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_ACTIVITY"));
                            notifyChanged();
                        } catch (Exception e) {
                        }
                        break;
                    case 106://退出来宾
                        notifyChanged();
                        // This case has no try block and only broadcasts the unlock action after
                        // notifying the host.
                        Intent intentUnlockGuest = new Intent("com.rallalia.launcher.marshmallow.ACTION_UNLOCK_GUEST_MODE");
                        appContext.sendBroadcast(intentUnlockGuest);
                        break;
                }
            }
        }
    }

    /**
     * Sends a notification to the host to refresh containers.
     */
    final void notifyChanged() {
        // Posts message 4097 to the host handler, the same code QuickSettingsContainerView and
        // SidebarSettingsContainerView send; without a handler nothing is sent.
        if (handler != null) {
            handler.obtainMessage(4097).sendToTarget();
        }
    }
}
