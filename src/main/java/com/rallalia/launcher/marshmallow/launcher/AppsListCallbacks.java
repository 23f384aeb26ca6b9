/*
 * Callbacks through which the model and the drawer pages push app-list state to the UI. They cover
 * binding items, folders, counts, sections and sort results; adding, updating and removing items;
 * and pause, resume and loading hooks. BindFinishTask calls bindAllItems only when the callback it
 * holds is still the model's current one.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.sort.SectionItemDecoration;
import com.rallalia.launcher.marshmallow.launcher.sort.SortResult;

import java.util.ArrayList;
import java.util.HashMap;

public interface AppsListCallbacks {

    boolean isLoading();

    int getCount();

    void setFilter(SectionItemDecoration sectionItemDecoration);

    void bindSection(ArrayList list, int count, int total, boolean add);

    /**
     * BindFinishTask calls this with four lists, in order: the new screen ids, the added items not
     * on the last added item's screen, the items on that screen, then the ids that were handed to
     * AddItemsTask.
     */
    void bindAllItems(ArrayList newIds, ArrayList list_1, ArrayList list_2, ArrayList list_f);

    void bindFolders(ArrayList list, ArrayList newIds, boolean animate);

    void bindCounts(HashMap counts);

    boolean containsItem(ShortcutInfo shortcutInfo);

    void onResume();

    boolean hasPendingUpdates();

    void onPause();

    void clearItems();

    void removeItems(ArrayList items);

    void setSelectedItem(AppWidgetItem appWidgetItem);

    void addItems(ArrayList items);

    void setScrollable(boolean scrollable);

    void setSortMode(int sort);

    void updateItems(ArrayList items);

    void bindSortResult(SortResult result);

    void refreshItems(ArrayList items);

    void bindPage(int index);

    void bindItemRange(ArrayList items, int start, int end, boolean animate);

    void onWorkspaceLoaded(boolean firstLoad);

    void finishBindingApps();

    void bindAllApps(ArrayList apps);

    void bindPendingItems(ArrayList items);

    void bindPackagesRemoved(ArrayList packageNames, ArrayList addedOrModified, boolean packageRemoved);

    void bindAppsChanged(ArrayList removedApps);
}
