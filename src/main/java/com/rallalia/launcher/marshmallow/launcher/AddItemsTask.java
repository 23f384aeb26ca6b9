/*
 * Places a batch of apps and shortcuts on the launcher and then posts the result to the main
 * thread through runOnMainThread. A game-category app goes into the first saved game folder. Any
 * other item is skipped if an identical shortcut already exists; otherwise it goes into an empty
 * cell of container -100, and a screen is added when no cell is free. Database writes happen under
 * LauncherModel.lock. Afterwards the screen list is saved with updateScreens, and a BindFinishTask
 * hands the added items, the new screen ids and the given ids to the callbacks.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.TreeMap;

final class AddItemsTask implements Runnable {

    final LauncherModel model;
    private final Context context;
    /**
     * Entries are cast to ItemInfo; null entries are skipped.
     */
    private final ArrayList items;
    /**
     * Only the emptiness of this list affects this task, by deciding whether a bind is posted; the
     * list itself goes on to BindFinishTask, where it arrives as its folders argument.
     */
    private final ArrayList newIds;
    private final AppsListCallbacks callback;

    AddItemsTask(LauncherModel model, Context context, ArrayList items, ArrayList newIds, AppsListCallbacks callback) {
        this.model = model;
        this.context = context;
        this.items = items;
        this.newIds = newIds;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
        // Screen ids created during this run; BindFinishTask receives them as its newIds.
        ArrayList<Long> newLongs = new ArrayList<Long>();
        // Every known screen id in ascending screen-key order, because a TreeMap iterates its keys
        // in ascending order; new screens are appended to it.
        ArrayList<Long> allLongs = new ArrayList<Long>();
        TreeMap<Integer, Long> entries = LauncherModel.loadScreens(context);
        for (Integer i : entries.keySet()) {
            allLongs.add(entries.get(i));
        }

        synchronized (LauncherModel.lock) {
            for (Object obj : items) {
                if (obj != null) {
                    ItemInfo item = (ItemInfo) obj;
                    String title = item.title.toString();
                    Intent intent = item.getIntent();
                    // Only an AppInfo whose category is "game" takes the game-folder path; a
                    // ShortcutInfo never does.
                    boolean isGame = obj instanceof AppInfo && "game".equals(((AppInfo) obj).category);

                    if (isGame) {
                        ShortcutInfo shortcutInfo;
                        if (obj instanceof AppInfo) {
                            shortcutInfo = ((AppInfo) obj).makeShortcut();
                        } else {
                            shortcutInfo = (ShortcutInfo) obj;
                        }

                        // Only the first stored game folder id is used. With none stored, the game
                        // item is neither placed nor reported.
                        long[] longs = SettingsPrefs.getGameFolderIds(this.context);
                        if (longs.length > 0) {
                            LauncherProvider ip = LauncherApp.getLauncherProvider();
                            long container = longs[0];

                            ContentValues values = new ContentValues();
                            values.put("title", title);
                            values.put("container", container);
                            values.put("spanX", 1);
                            values.put("spanY", 1);
                            values.put("intent", intent.toUri(0));
                            values.put("itemType", 1);
                            values.put("_id", ip.generateNewItemId());

                            // Items inside the folder are written with screen 0 and cell (0, 0).
                            LauncherModel.addItemToDatabase(this.context, shortcutInfo, container, 0L, 0, 0);
                            // The original item is also marked with the folder container and type
                            // 1; the shortcut made from it is what gets reported.
                            item.container = container;
                            item.itemType = 1;
                            list.add(shortcutInfo);
                        }
                    } else if (LauncherModel.shortcutExists(context, title, intent)) {
                        // nothing to do
                    } else {
                        boolean isEmpty;
                        // If this emptiness check throws, it counts as having no screens.
                        try {
                            isEmpty = allLongs.isEmpty();
                        } catch (Exception e) {
                            isEmpty = true;
                        }

                        // Starting index passed to findEmptyCell: 0 when there are no screens,
                        // otherwise 1.
                        int screenIndex = isEmpty ? 0 : 1;
                        Pair<Long, int[]> pair = LauncherModel.findEmptyCell(context, screenIndex, allLongs);

                        if (pair == null) {
                            LauncherProvider ip = LauncherApp.getLauncherProvider();

                            // Number of screens to add: enough for screenIndex to exist, and never
                            // fewer than one. With no screens and index 0 it is max(1, 1 - 0) = 1;
                            // with three screens and index 1 it is max(1, 2 - 3) = 1. So in every
                            // reachable case exactly one screen is added.
                            int count = Math.max(1, (screenIndex + 1) - allLongs.size());
                            // Without a provider no screen is made, and the second search runs
                            // over the same list.
                            if (ip != null) {
                                while (count > 0) {
                                    count--;
                                    long screenId = ip.generateNewScreenId();
                                    allLongs.add(screenId);
                                    newLongs.add(screenId);
                                }
                            }
                            // Searches again now that the new screen is in the list.
                            pair = LauncherModel.findEmptyCell(context, screenIndex, allLongs);
                        }

                        if (pair != null) {
                            ShortcutInfo shortcutInfo;
                            if (obj instanceof ShortcutInfo) {
                                shortcutInfo = (ShortcutInfo) obj;
                            } else if (obj instanceof AppInfo) {
                                shortcutInfo = ((AppInfo) obj).makeShortcut();
                            } else {
                                throw new RuntimeException("Unexpected info type");
                            }

                            // A shortcut with an explicit component is stored as type 0 and loses
                            // its icon resource.
                            if (shortcutInfo.intent.getComponent() != null) {
                                shortcutInfo.itemType = 0;
                                shortcutInfo.iconResource = null;
                            }

                            // Container -100; pair.first goes in the screen slot and pair.second's
                            // two values in the cell slots.
                            LauncherModel.addItemToDatabase(this.context, shortcutInfo, -100L, pair.first, pair.second[0], pair.second[1]);
                            list.add(shortcutInfo);
                        } else {
                            // If no cell is found even after adding a screen, the whole task
                            // stops. Later items are not placed, updateScreens is skipped and no
                            // bind is posted, although earlier items are already in the database.
                            return;
                        }
                    }
                }
            }
        }

        // The screen list is saved even when nothing was added, so new screens persist.
        model.updateScreens(context, allLongs);
        boolean hasAdd;
        boolean hasNew;
        // If an emptiness check throws, the added list counts as empty, while newIds counts as
        // non-empty, which still posts a bind.
        try {
            hasAdd = !list.isEmpty();
        } catch (Exception e) {
            hasAdd = false;
        }
        try {
            hasNew = !newIds.isEmpty();
        } catch (Exception e) {
            hasNew = true;
        }
        if (hasAdd || hasNew) {
            // newLongs becomes BindFinishTask's newIds, and this.newIds becomes its folders.
            model.runOnMainThread(new BindFinishTask(this, callback, list, newLongs, newIds));
        }
    }
}
