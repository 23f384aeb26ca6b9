package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.rallalia.launcher.marshmallow.ad.AdConfig;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.sort.SortComparators;
import com.rallalia.launcher.marshmallow.launcher.store.RecentAppsStore;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactStore;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenStore;
import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetUtils;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher's data: the installed apps, the items placed on screens and their rows in
 * LauncherProvider. Package broadcasts become PackageChangeTasks on the loader thread; results
 * reach the callbacks (the Launcher) on the main thread.
 */
public class LauncherModel extends BroadcastReceiver {
    static final Object lock = new Object();
    /**
     * Every item placed on a screen or in a folder, by id, as the loader read it and the database
     * writes changed it.
     */
    static final HashMap<Long, ItemInfo> itemsById = new HashMap<Long, ItemInfo>();
    /**
     * The items placed on the desktop and in the hotseat, folders among them.
     */
    static final ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
    static final HashMap<Long, FolderInfo> foldersById = new HashMap<Long, FolderInfo>();
    /**
     * The drawer's folders, by id; the drawer shows them before its apps.
     */
    static final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
    static final ArrayList<FolderInfo> folderItems = new ArrayList<FolderInfo>();
    /**
     * Desktop screen ids in rank order.
     */
    static final ArrayList<Long> screenIds = new ArrayList<Long>();

    final LauncherApp appRef;
    final IconCache iconCache;
    public final AppListManager appsList;
    final SortComparators appSorter;
    final Handler handler = new Handler(Looper.getMainLooper());
    WeakReference<AppsListCallbacks> callbacksRef;
    /**
     * Counts the callbacks set so far; a package change reports the value it saw.
     */
    int callbackFlag;
    private LauncherModelLoader loader;
    private volatile boolean flushingWorkerThread;

    LauncherModel(LauncherApp app, IconCache iconCache) {
        this.appRef = app;
        this.iconCache = iconCache;
        this.appsList = new AppListManager(iconCache, null);
        this.appSorter = new SortComparators(LauncherApp.getContext());
    }

    final void setCallbacks(AppsListCallbacks callbacks) {
        synchronized (lock) {
            callbacksRef = new WeakReference<AppsListCallbacks>(callbacks);
            callbackFlag++;
        }
    }

    final AppsListCallbacks getCallbacks() {
        synchronized (lock) {
            return callbacksRef != null ? callbacksRef.get() : null;
        }
    }

    /**
     * Loads the screens on the loader thread and binds them to the callbacks.
     */
    final void startLoader(Context context) {
        synchronized (lock) {
            if (loader != null) {
                loader.stopLocked();
            }
            AppsListCallbacks callbacks = callbacksRef != null ? callbacksRef.get() : null;
            if (callbacks != null) {
                loader = new LauncherModelLoader(this, context.getApplicationContext(), callbacks);
                LauncherApplication.postToLoader(loader);
            }
        }
    }

    /**
     * Blocks until the tasks posted to the loader thread so far have run (NotifyWaitersTask); a
     * loader waiting for the main thread is stopped first.
     */
    final void flushWorkerThread() {
        NotifyWaitersTask waiter = new NotifyWaitersTask(this);
        synchronized (waiter) {
            flushingWorkerThread = true;
            LauncherApplication.postToLoader(waiter);
            synchronized (lock) {
                if (loader != null) {
                    loader.stopLocked();
                }
            }
            while (flushingWorkerThread) {
                try {
                    waiter.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    final void onWaitersNotified() {
        flushingWorkerThread = false;
    }

    final boolean isLoading() {
        return loader != null && loader.isRunning();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.getData() == null) {
            // Another day: the calendar apps' icons take the theme's picture for it (4: updated
            // as by 2, keeping their labels).
            String[] calendars = iconCache.getTheme().getCalendarPackages();
            if (calendars.length > 0) {
                LauncherApplication.postToLoader(new PackageChangeTask(this, 4, calendars));
            }
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        int changeType = 0;
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // activities turned on or off, no update: as 2, but the icons keep their labels
            changeType = 5;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            changeType = replacing ? 0 : 3;
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            changeType = replacing ? 2 : 1;
        }
        if (changeType != 0) {
            LauncherApplication.postToLoader(new PackageChangeTask(this, changeType, new String[]{packageName}));
        }
        // (with no icon pack the theme asks for this app's own package, which is none; its
        // settings turn HomeReset on and off)
        if (changeType != 0 && !packageName.equals(context.getPackageName())
                && packageName.equals(iconCache.getTheme().getRequestedPackage())) {
            // the applied icon pack was updated or installed again (or removed): the home screen is
            // built again with its new pictures (or the apps' own)
            LauncherSetting.setSettingsChanged(true);
            if (getCallbacks() instanceof Launcher) {
                ((Launcher) getCallbacks()).reload();
            }
        }
    }

    /**
     * A newly installed package (one with an added list) is remembered for the recent and new
     * apps when it added an app to that list; one with no app to launch would take a place that
     * shows nothing.
     */
    final void notifyPackageChange(int flag, Context context, String packageName, ArrayList added, int index) {
        for (int i = 0; added != null && i < added.size(); i++) {
            if (packageName.equals(((AppInfo) added.get(i)).componentName.getPackageName())) {
                RecentAppsStore.getInstance(context).addPackage(packageName);
                return;
            }
        }
    }

    /**
     * Places the given apps on the desktop (AddItemsTask) and binds them; added is what the
     * package change brought.
     */
    final void bindAddedApps(Context context, ArrayList apps, AppsListCallbacks callbacks, ArrayList added) {
        if (!apps.isEmpty()) {
            LauncherApplication.postToLoader(new AddItemsTask(this, context, apps, new ArrayList(), callbacks));
        }
    }

    /**
     * Hands the current app list to the callbacks again, in name order (BindWorkspaceTask, on the
     * calling thread: the loader's after a package change).
     */
    final void rebindApps(Context context, AppsListCallbacks callbacks, boolean clearIcons) {
        new BindWorkspaceTask(this, context, clearIcons, callbacks).run();
    }

    /** Set once the installed apps were read into the list in this process. */
    private volatile boolean allAppsLoaded;

    /**
     * Reads the installed apps, but this one, into the app list: the loader at each start, and a
     * screen that lists them first (onlyIfEmpty) when no home screen has loaded them in its
     * process, as after the process was ended while the screen was open (a package change
     * meanwhile puts only its own apps in the list).
     */
    public final void loadAllApps(Context context, boolean onlyIfEmpty) {
        if (onlyIfEmpty && allAppsLoaded) {
            return;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(main, 0);
        synchronized (lock) {
            appsList.racks.clear();
            for (ResolveInfo info : apps) {
                if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                    appsList.addApp(new AppInfo(context.getPackageManager(), info, iconCache, null));
                }
            }
            appsList.addedApps.clear();
            allAppsLoaded = true;
        }
    }

    /**
     * The apps of the list go to the sorter; with reload their icons are loaded again.
     */
    final void loadApps(Context context, boolean reload) {
        if (reload) {
            iconCache.clear();
        }
        synchronized (lock) {
            appSorter.setApps(appsList.racks);
        }
    }

    final void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Saves the desktop's screen order on the loader thread.
     */
    final void updateWorkspaceScreenOrder(Context context, ArrayList<Long> screens) {
        LauncherApplication.postToLoader(new SaveScreenRanksTask(this, context.getContentResolver(), LauncherProvider.SCREENS_URI,
                new ArrayList<Long>(screens)));
    }

    final void updateScreens(Context context, ArrayList<Long> screens) {
        LauncherApp.getLauncherProvider().saveScreens(screens);
        synchronized (lock) {
            screenIds.clear();
            screenIds.addAll(screens);
        }
    }

    private ArrayList<ItemInfo> filterItems(ItemMatcher matcher) {
        ArrayList<ItemInfo> result = new ArrayList<ItemInfo>();
        synchronized (lock) {
            for (ItemInfo info : itemsById.values()) {
                if (info instanceof ShortcutInfo) {
                    ComponentName cn = ((ShortcutInfo) info).getTargetComponent();
                    if (cn != null && matcher.matches(null, info, cn)) {
                        result.add(info);
                    }
                } else if (info instanceof AppWidgetItem && ((AppWidgetItem) info).provider != null
                        && matcher.matches(null, info, ((AppWidgetItem) info).provider)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    final ArrayList<ItemInfo> getItemsByPackage(String packageName) {
        return filterItems(new PackageNameFilter(this, packageName));
    }

    final ArrayList<ItemInfo> getItemsByComponent(ComponentName componentName) {
        return filterItems(new ComponentNameFilter(this, componentName));
    }

    /**
     * Orders apps by their labels, letters and digits first; equal labels by component.
     */
    public static Comparator getAppNameComparator() {
        return LauncherApp.getInstance().getModel().appSorter.getItemComparator();
    }

    static ComponentName getComponentName(ResolveInfo info) {
        return new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
    }

    static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        addItemToDatabase(context, item, LauncherApp.getLauncherProvider().generateNewItemId(), container, screenId, cellX, cellY);
    }

    /**
     * The item is saved under an id reserved for it (LauncherApp.nextRequestCode).
     */
    static void addItemToDatabase(Context context, ItemInfo item, long id, long container, long screenId, int cellX, int cellY) {
        LauncherProvider provider = LauncherApp.getLauncherProvider();
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        item.id = id;
        ContentValues values = new ContentValues();
        item.writeToValues(values);
        values.put("_id", item.id);
        provider.insertItem(values);
        synchronized (lock) {
            addToMaps(item);
        }
        // Once the new icon is bound, its app's unread count is asked for.
        LauncherApplication.postToLoader(new UnreadBroadcastTask(item, container, context));
    }

    /**
     * A new item is added; a placed one moves to the given place.
     */
    static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        if (item.id == -1) {
            addItemToDatabase(context, item, container, screenId, cellX, cellY);
            return;
        }
        synchronized (lock) {
            removeFromMaps(item);
            item.container = container;
            item.screenId = screenId;
            item.cellX = cellX;
            item.cellY = cellY;
            addToMaps(item);
        }
        updateItemInDatabase(context, item);
    }

    private static void addToMaps(ItemInfo item) {
        itemsById.put(item.id, item);
        if (item.container < 0 && !workspaceItems.contains(item)) {
            workspaceItems.add(item);
        }
        if (item instanceof FolderInfo) {
            foldersById.put(item.id, (FolderInfo) item);
            if (!folderItems.contains(item)) {
                folderItems.add((FolderInfo) item);
            }
        }
    }

    /**
     * By id: a view's item may be a copy of the one the model holds (AdIconUpdateTask's AdItemInfo).
     */
    private static void removeFromMaps(ItemInfo item) {
        for (int i = workspaceItems.size() - 1; i >= 0; i--) {
            if (workspaceItems.get(i).id == item.id) {
                workspaceItems.remove(i);
            }
        }
        if (item instanceof FolderInfo) {
            foldersById.remove(item.id);
            folderItems.remove(item);
        }
    }

    static FolderInfo getFolderById(long id) {
        synchronized (lock) {
            return foldersById.get(id);
        }
    }

    /**
     * The row is written on the loader thread (DbUpdateTask), then the item's place in the maps.
     */
    static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.writeToValues(values);
        LauncherApplication.postToLoader(new DbUpdateTask(item.id, values, context.getContentResolver(),
                Favorites.getContentUri(item.id), item, new Throwable().getStackTrace()));
    }

    /**
     * Items moved together (a folder's icons) go to the container and screen in one batch
     * (DbBatchUpdateTask); each keeps its cell.
     */
    static void moveItemsInDatabase(Context context, ArrayList<? extends ItemInfo> items, long container, long screenId) {
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (ItemInfo item : items) {
            item.container = container;
            item.screenId = screenId;
            ContentValues row = new ContentValues();
            item.writeToValues(row);
            values.add(row);
        }
        LauncherApplication.postToLoader(new DbBatchUpdateTask(new ArrayList<ItemInfo>(items), values,
                new Throwable().getStackTrace(), context.getContentResolver()));
    }

    /**
     * After its row is written: an item the model still holds on the desktop or hotseat is among
     * the workspace items, one in a folder or deleted meanwhile is not.
     */
    static void updateItemInMemory(ItemInfo item, long id, StackTraceElement[] trace) {
        synchronized (lock) {
            verifyItemInfo(id, item, trace);
            ItemInfo modelItem = itemsById.get(id);
            if (modelItem != null && modelItem.container < 0) {
                addToMaps(modelItem);
            } else {
                workspaceItems.remove(item);
            }
        }
    }

    /**
     * Checks on the loader thread (DbWriteTask) that the item is the one the model holds.
     */
    static void checkItemInfo(ItemInfo item) {
        LauncherApplication.postToLoader(new DbWriteTask(item.id, item, new Throwable().getStackTrace()));
    }

    /**
     * An item that is not the model's object under its id is reported with the stack of the call
     * that handed it in.
     */
    static void verifyItemInfo(long id, ItemInfo item, StackTraceElement[] trace) {
        ItemInfo modelItem = itemsById.get(id);
        if (modelItem != null && modelItem != item) {
            RuntimeException e = new RuntimeException("item: " + item + " modelItem: " + modelItem
                    + " Error: ItemInfo passed to checkItemInfo doesn't match original");
            e.setStackTrace(trace);
            Log.e("LauncherModel", "item check", e);
        }
    }

    static void deleteItemFromDatabase(Context context, ItemInfo item) {
        LauncherApp.getLauncherProvider().deleteItem(item.id);
        synchronized (lock) {
            itemsById.remove(item.id);
            removeFromMaps(item);
        }
        onItemDeleted(context, item.id);
    }

    /**
     * A folder that gave way to its last icon: only its own row goes.
     */
    static void deleteFolder(Context context, FolderInfo folder) {
        deleteItemFromDatabase(context, folder);
        onFolderDeleted(context, folder);
    }

    /**
     * A removed folder and the icons in it leave the database, on the loader thread.
     */
    static void deleteFolderContentsFromDatabase(Context context, FolderInfo folder) {
        LauncherApplication.postToLoader(new DeleteItemTask(context.getContentResolver(), folder, context));
    }

    /**
     * The settings kept for a deleted item go with it.
     */
    static void onItemDeleted(Context context, long id) {
        SettingsPrefs.clearItemSettings(context, id);
        FreeStyleWidgetUtils.delete(context, (int) id);
        SwitchWidgetUtils.delete(context, (int) id);
        new ContactStore(context).delete(context, (int) id);
        new RahmenStore(context).delete((int) id);
    }

    static void onFolderDeleted(Context context, FolderInfo folder) {
        SettingsPrefs.removeGameFolderId(context, folder.id);
    }

    static TreeMap<Integer, Long> loadScreens(Context context) {
        return LauncherApp.getLauncherProvider().loadScreens();
    }

    /**
     * True when an item with this title and intent is already placed.
     */
    static boolean shortcutExists(Context context, String title, Intent intent) {
        String uri = intent.toUri(0);
        String label = IconUtils.trimLabel(title);
        synchronized (lock) {
            for (ItemInfo info : itemsById.values()) {
                if (info instanceof ShortcutInfo && ((ShortcutInfo) info).intent != null && info.title != null
                        && label.equals(IconUtils.trimLabel(info.title)) && uri.equals(((ShortcutInfo) info).intent.toUri(0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The desktop ad icons in slot order: the shortcuts whose intent action is an ad slot of
     * AdConfig.
     */
    static ArrayList<ShortcutInfo> getDesktopAdShortcuts() {
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        synchronized (lock) {
            for (String slot : AdConfig.placementKeys) {
                for (ItemInfo info : workspaceItems) {
                    if (info instanceof ShortcutInfo && ((ShortcutInfo) info).intent != null
                            && slot.equals(((ShortcutInfo) info).intent.getAction())) {
                        shortcuts.add((ShortcutInfo) info);
                    }
                }
            }
        }
        return shortcuts;
    }

    /**
     * Hands the ads of a desktop ad load to the desktop ad icons, one each in slot order, as
     * UPDATE_DESKTOP_ICON broadcasts (the launcher loads the icon and keeps the ad under the slot's
     * key). Without an ad (a failed load) an icon takes the ad it showed last, kept under its
     * slot's key; an icon with neither stays as it is.
     */
    static void updateNativeAd(Context context, BatNativeAd nativeAd) throws JSONException {
        List<Ad> ads = nativeAd == null ? new ArrayList<Ad>() : nativeAd.getAds();
        ArrayList<ShortcutInfo> shortcuts = getDesktopAdShortcuts();
        for (int i = 0; i < shortcuts.size(); i++) {
            ShortcutInfo shortcut = shortcuts.get(i);
            Intent update = new Intent("com.rallalia.launcher.marshmallow.UPDATE_DESKTOP_ICON")
                    .putExtra("_id", (int) shortcut.id).putExtra("intent_str", shortcut.intent.toUri(0));
            if (i < ads.size()) {
                Ad ad = ads.get(i);
                update.putExtra("pkgname", ad.getPackageName()).putExtra("appname", ad.getName())
                        .putExtra("icon", ad.getIcon()).putExtra("native_ad", ad);
            } else {
                String last = SettingsPrefs.getString(context, shortcut.intent.getAction());
                if (last.length() == 0) {
                    continue;
                }
                JSONObject json = new JSONObject(last);
                update.putExtra("pkgname", json.optString("pkgname")).putExtra("appname", json.optString("appname"))
                        .putExtra("icon", json.optString("icon")).putExtra("tracklink", json.optString("tracklink"))
                        .putExtra("click_callback_url", json.optString("click_callback_url"));
            }
            context.sendBroadcast(update);
        }
    }

    /**
     * With rebind the apps go to the launcher again: the drawer builds its rows again, its recent
     * row with the drawer ad held now (UPDATE_DESKTOP_DRAWER_AD), before the next ad is asked for.
     */
    static void updateDrawerAds(Context context, boolean rebind) {
        AppsListCallbacks callbacks = LauncherApp.getInstance().getModel().getCallbacks();
        if (rebind && callbacks != null) {
            callbacks.updateItems(new ArrayList(LauncherApp.getInstance().getAppList().racks));
        }
    }

    /**
     * The first free cell on the desktop screens from startIndex on, as (screen id, {x, y}), or
     * null when every one is full.
     */
    static Pair<Long, int[]> findEmptyCell(Context context, int startIndex, ArrayList<Long> screens) {
        return findEmptyCell(context, startIndex, screens, new ItemInfo());
    }

    /**
     * The first free area of the item's span, the item's own cells counted free.
     */
    static Pair<Long, int[]> findEmptyCell(Context context, int startIndex, ArrayList<Long> screens, ItemInfo item) {
        int columns = SettingsPrefs.getWorkspaceColumns(context);
        int rows = SettingsPrefs.getWorkspaceRows(context);
        for (int i = startIndex; i < screens.size(); i++) {
            long screenId = screens.get(i);
            boolean[][] occupied = new boolean[columns][rows];
            synchronized (lock) {
                for (ItemInfo info : itemsById.values()) {
                    if (info.container == ItemInfo.CONTAINER_DESKTOP && info.screenId == screenId && info.id != item.id) {
                        for (int x = info.cellX; x < info.cellX + info.spanX && x < columns; x++) {
                            for (int y = info.cellY; y < info.cellY + info.spanY && y < rows; y++) {
                                if (x >= 0 && y >= 0) {
                                    occupied[x][y] = true;
                                }
                            }
                        }
                    }
                }
            }
            for (int y = 0; y + item.spanY <= rows; y++) {
                for (int x = 0; x + item.spanX <= columns; x++) {
                    boolean free = true;
                    for (int cx = x; cx < x + item.spanX; cx++) {
                        for (int cy = y; cy < y + item.spanY; cy++) {
                            free &= !occupied[cx][cy];
                        }
                    }
                    if (free) {
                        return Pair.create(screenId, new int[]{x, y});
                    }
                }
            }
        }
        return null;
    }

    /**
     * The queued shortcuts whose apps are installed now, taken off the install queue.
     */
    static ArrayList loadPendingItems(Context context) {
        return InstallShortcutReceiver.takeInstallableItems(context);
    }

    /**
     * Reads every placed item (icons, folders, widgets) and the screen order from the database.
     */
    static void loadWorkspace(Context context) {
        LauncherProvider provider = LauncherApp.getLauncherProvider();
        TreeMap<Integer, Long> screens = provider.loadScreens();
        HashMap<Long, ItemInfo> items = new HashMap<Long, ItemInfo>();
        Cursor c = provider.queryItems();
        try {
            while (c.moveToNext()) {
                int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                if (itemType < 0 || itemType > 5 || itemType == 3) {
                    continue;
                }
                ItemInfo info;
                if (itemType == 4) {
                    String widgetProvider = c.getString(c.getColumnIndexOrThrow("appWidgetProvider"));
                    info = new AppWidgetItem(c.getInt(c.getColumnIndexOrThrow("appWidgetId")),
                            widgetProvider == null ? null : ComponentName.unflattenFromString(widgetProvider));
                } else if (itemType == 5) {
                    info = new AppWidgetItem(c.getInt(c.getColumnIndexOrThrow("appWidgetId")), 5);
                } else {
                    info = itemType == 2 ? new FolderInfo() : new ShortcutInfo();
                }
                info.itemType = itemType;
                info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.title = c.getString(c.getColumnIndexOrThrow("title"));
                info.container = c.getLong(c.getColumnIndexOrThrow("container"));
                info.screenId = c.getLong(c.getColumnIndexOrThrow("screen"));
                info.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                info.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                info.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
                info.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcut = (ShortcutInfo) info;
                    shortcut.iconResource = c.getString(c.getColumnIndexOrThrow("iconResource"));
                    byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
                    if (c.getInt(c.getColumnIndexOrThrow("iconType")) == 1 && icon != null) {
                        shortcut.setIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
                    }
                    try {
                        shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                    } catch (URISyntaxException e) {
                        continue;
                    } catch (NullPointerException e) {
                        continue;
                    }
                }
                // an app removed while no home screen was there to hear it goes with its rows: its
                // icons, its shortcuts and its widgets; one Android still has for this user (on an SD
                // card not mounted yet, or in the middle of its update) keeps them
                ComponentName owner = info instanceof ShortcutInfo ? ((ShortcutInfo) info).getTargetComponent()
                        : info instanceof AppWidgetItem ? ((AppWidgetItem) info).provider : null;
                if (owner != null && (PackageUtils.isAppInstalled(context, owner.getPackageName())
                        ? itemType == 0 && !Launcher.isInstalled(context, owner)
                        : !PackageUtils.isAppKnown(context, owner.getPackageName()))) {
                    provider.deleteItem(info.id);
                    continue;
                }
                items.put(info.id, info);
            }
        } finally {
            c.close();
        }
        synchronized (lock) {
            itemsById.clear();
            workspaceItems.clear();
            foldersById.clear();
            folderItems.clear();
            for (ItemInfo info : items.values()) {
                addToMaps(info);
            }
            // An icon whose container is a folder goes into it.
            for (ItemInfo info : items.values()) {
                FolderInfo folder = foldersById.get(info.container);
                if (folder != null && info instanceof ShortcutInfo) {
                    folder.contents.add((ShortcutInfo) info);
                }
            }
            for (FolderInfo folder : new ArrayList<FolderInfo>(folderItems)) {
                // a folder whose apps all went while no home screen heard it goes with them; one
                // left with a single app (no home screen showed the removal) gives way to it
                if (folder.contents.isEmpty()) {
                    deleteFolder(context, folder);
                } else if (folder.contents.size() == 1) {
                    ShortcutInfo last = folder.contents.remove(0);
                    deleteFolder(context, folder);
                    addOrMoveItemInDatabase(context, last, folder.container, folder.screenId, folder.cellX, folder.cellY);
                }
                folder.prepare();
            }
            screenIds.clear();
            screenIds.addAll(screens.values());
        }
    }
}
