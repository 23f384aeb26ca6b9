/*
 * Screen for reordering the app drawer by drag and drop, backed by a table of saved positions
 * keyed by each app's flattened component name. onCreate loads and filters the apps and sorts them
 * by name. If the table is empty, every app is queued as a new entry at its index. Otherwise the
 * apps are ordered by saved position, apps with no entry are appended and inserted, and all
 * positions are renumbered to list indexes. The same entry objects sit in itemsByKey, pendingAdds
 * and pendingUpdates, so moves change them in place. Apart from the newly found apps inserted
 * during onCreate, changes wait in the two queues until flushPendingChanges, which the save button
 * calls.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherApp;
import com.rallalia.launcher.marshmallow.launcher.LauncherModel;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderDatabase;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderEntry;
import com.tracker.core.ActivityTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DraggableGridViewPagerTestActivity extends Activity {
    private DraggableGridViewPager pager;
    /**
     * Null until onCreate has built the grid; ItemMoveListener checks for that before touching
     * anything.
     */
    GridAdapter adapter;
    /**
     * The list being edited, in display order; GridAdapter has no list of its own and reads and
     * edits this one, so an index here is a grid position.
     */
    ArrayList apps;
    /**
     * Shown for apps whose bitmap is null or recycled.
     */
    Drawable defaultIcon;
    AppOrderDatabase dbHelper;
    /**
     * Entries keyed by componentName.flattenToString(), saved ones or, on first run, queued ones;
     * moves look entries up here and change them in place.
     */
    HashMap itemsByKey;
    /**
     * Entries not yet in the table: on first run every app, otherwise apps found by
     * LaunchOrderComparator until assignPositions inserts them.
     */
    List pendingAdds;
    /**
     * Entries whose position changed since loading; the same entry may appear once per change.
     */
    List pendingUpdates;
    List removedItems;
    LauncherModel model;
    /**
     * True when the table held no entries at onCreate.
     */
    boolean firstRun;
    /**
     * Highest saved position; new apps are numbered after it.
     */
    int maxPosition;
    /**
     * Highest saved row id; new rows get ids after it.
     */
    private int maxRowId;

    public DraggableGridViewPagerTestActivity() {
        firstRun = false;
        maxRowId = 0;
        maxPosition = 0;
    }

    public static void start(final Context context) {
        final Intent intent = new Intent(context, DraggableGridViewPagerTestActivity.class);
        // Starting an activity from a context that is not an Activity needs a new task; an editor left
        // there (Home, Android 9 on) is made again, with the apps and the order as they are now.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the caller's
     * onActivityResult sees request code 301, with RESULT_OK only after a save.
     */
    public static void startForResult(final Context context) {
        final Intent intent = new Intent(context, DraggableGridViewPagerTestActivity.class);
        ((Activity) context).startActivityForResult(intent, 301);
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turned off again in onDestroy.
        LauncherSetting.setEditingMode(true);
        this.setContentView(R.layout.drag_order_activity);
        this.getActionBar().setTitle(R.string.drag_order_title);
        final LauncherApp appContainer = LauncherApp.getInstance();
        this.model = appContainer.getModel();
        this.model.loadAllApps(this, true);
        this.apps = (ArrayList) this.model.appsList.racks.clone();
        Launcher.filterAppList(this, this.apps);
        Launcher.sanitizeAppList(this.apps);
        this.pendingAdds = new ArrayList();
        this.removedItems = new ArrayList();
        this.pendingUpdates = new ArrayList();
        this.itemsByKey = new HashMap();
        this.defaultIcon = appContainer.getIconCache().getDefaultIcon();
        this.dbHelper = AppOrderDatabase.getInstance(this);
        try {
            final List all = this.dbHelper.getAllEntries();
            // the default order, in which the apps with no saved place are also queued
            Collections.sort(this.apps, LauncherModel.getAppNameComparator());
            // An empty table is taken as the first run: apps keep the name order just set and each
            // is queued with its index.
            if (all.size() == 0) {
                this.firstRun = true;
                this.assignPositions(all);
            } else {
                this.firstRun = false;
                // Sets maxPosition and maxRowId, which new apps are numbered from below.
                this.loadItems(all);
                // the apps with no saved place are queued in name order, the drawer's
                final LaunchOrderComparator order = new LaunchOrderComparator(this);
                // Comparing each app with itself looks it up, so every unsaved app is queued here
                // in the list's current order, before the sort starts comparing pairs in its own
                // order.
                for (final Object app : this.apps) {
                    order.compare(app, app);
                }
                // Saved apps sort by stored position, and new apps come after them by their queued
                // positions, maxPosition + 1 and on.
                Collections.sort(this.apps, order);
                // With pendingAdds filled, this inserts the new apps into the table now and puts
                // them in itemsByKey, so the renumbering below reaches them too.
                this.assignPositions(all);
                // Moves store list places, so the saved places (with gaps left by removed or
                // hidden apps) become the list's places first, and are written with the moves.
                for (int i = 0; i < this.apps.size(); ++i) {
                    final AppOrderEntry entry = (AppOrderEntry) this.itemsByKey.get(((AppInfo) this.apps.get(i)).componentName.flattenToString());
                    // Example: saved A=0, B=2, C=5 and new D queued at 6 give the list A, B, C, D;
                    // B, C and D are renumbered to 1, 2 and 3 and queued, while A is left as is.
                    if (entry != null && entry.position != i) {
                        entry.position = i;
                        this.pendingUpdates.add(entry);
                    }
                }
            }
        } catch (Exception ex) {
        }
        this.pager = (DraggableGridViewPager) this.findViewById(R.id.drag_order_pager);
        // The activity is passed twice, as owner of the app list and as the Context ArrayAdapter
        // needs.
        this.adapter = new GridAdapter(this, this);
        this.pager.setAdapter(this.adapter);
        this.pager.setPagerCallback(new PagerCallbackAdapter(this));
        this.pager.setOnItemClickListener(new ItemClickListener(this));
        this.pager.setOnItemLongClickListener(new ItemLongClickListener(this));
        this.pager.setOnItemMoveListener(new ItemMoveListener(this));
        final Button button = (Button) this.findViewById(R.id.btn_drag_order_cancel);
        final Button button2 = (Button) this.findViewById(R.id.btn_drag_order_save);
        // Cancel only finishes; Save flushes the queues, records the change in settings and
        // returns RESULT_OK.
        button.setOnClickListener(new FinishClickListener(this));
        button2.setOnClickListener(new SaveClickListener(this));
    }

    protected void onResume() {
        super.onResume();
        ActivityTracker.onActivityResumed(this);
    }

    protected void onPause() {
        super.onPause();
        ActivityTracker.onActivityPaused(this);
    }

    /**
     * Writes adds before updates. An entry moved several times is in pendingUpdates once per move;
     * since the list holds the entry itself, each write stores its latest position. On first run a
     * moved entry is in both lists and is added with its moved position already set.
     */
    protected final void flushPendingChanges() {
        if (this.dbHelper == null) {
            this.dbHelper = AppOrderDatabase.getInstance(this);
        }
        if (this.pendingAdds.size() > 0) {
            for (final AppOrderEntry entry : (List<AppOrderEntry>) this.pendingAdds) {
                this.dbHelper.addEntry(entry);
            }
            this.pendingAdds.clear();
        }
        if (this.pendingUpdates.size() > 0) {
            final Iterator iterator = this.pendingUpdates.iterator();
            while (iterator.hasNext()) {
                this.dbHelper.updateEntry((AppOrderEntry) iterator.next());
            }
            // Both queues are cleared after writing, so saving again does not write the same
            // entries twice.
            this.pendingUpdates.clear();
        }
    }

    // On first run every app is queued with its current index; otherwise newly
    // found apps are stored right away with row ids after the highest saved one.
    private void assignPositions(final List list) {
        final int size = this.apps.size();
        if (this.firstRun) {
            for (int i = 0; i < size; ++i) {
                final AppInfo appInfo = (AppInfo) this.apps.get(i);
                final AppOrderEntry entry = new AppOrderEntry();
                entry.title = appInfo.title.toString();
                entry.componentKey = appInfo.componentName.flattenToString();
                entry.position = i;
                this.itemsByKey.put(entry.componentKey, entry);
                this.pendingAdds.add(entry);
            }
        } else {
            final int savedCount = list.size();
            // Nothing to insert when every app already had a saved entry.
            if (this.pendingAdds.isEmpty()) {
                return;
            }
            if (this.dbHelper == null) {
                this.dbHelper = AppOrderDatabase.getInstance(this);
            }
            if (this.pendingAdds.size() > 0) {
                for (int j = 0; j < this.pendingAdds.size(); ++j) {
                    final AppOrderEntry entry = (AppOrderEntry) this.pendingAdds.get(j);
                    // Row ids follow the highest saved one: with maxRowId 5 and two queued apps,
                    // they are inserted as 6 and 7.
                    final long rowId = this.dbHelper.insertEntry(entry, this.maxRowId + j + 1);
                    // A result of -1 leaves the entry out of itemsByKey, so later moves and the
                    // renumbering in onCreate skip it.
                    if (rowId != -1L) {
                        entry.id = (int) rowId;
                        this.itemsByKey.put(entry.componentKey, entry);
                    }
                }
                // Cleared so that flushPendingChanges does not add these rows a second time on
                // save.
                this.pendingAdds.clear();
            }
        }
    }

    // Indexes the saved entries and tracks the highest position and row id.
    private void loadItems(final List list) {
        this.itemsByKey.clear();
        for (final AppOrderEntry entry : (List<AppOrderEntry>) list) {
            this.itemsByKey.put(entry.componentKey, entry);
            // Example: positions 0, 3, 7 with ids 1, 2, 5 leave maxPosition 7 and maxRowId 5; both
            // start at 0, so an empty list leaves them at 0.
            this.maxPosition = ((entry.position > this.maxPosition) ? entry.position : this.maxPosition);
            this.maxRowId = ((entry.id > this.maxRowId) ? entry.id : this.maxRowId);
        }
    }

    protected void onDestroy() {
        this.itemsByKey.clear();
        this.pendingAdds.clear();
        this.pendingUpdates.clear();
        this.removedItems.clear();
        // Paired with the setEditingMode(true) at the start of onCreate.
        LauncherSetting.setEditingMode(false);
        super.onDestroy();
    }

}
