/*
 * Turns the given folders and apps into the flat item list the adapter reads: type 3 is the recent
 * header, 2 a recent app, 4 a folder, 0 a section break and 1 an app. setApps and setCallbacks
 * only store their input. refresh rebuilds items and sections from that input, merges sections and
 * then tells the adapter. setNumAppsPerRow stores the row width and the merge algorithm, then
 * refreshes.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.AppSource;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a vertical drawer page: the recent apps row under its header, then the folders,
 * then the apps, a section break before each letter's apps. Short sections are merged by the
 * merge algorithm so they share rows.
 */
public final class AllAppsList implements AppsModel {
    private final Launcher launcher;
    private final ArrayList<Object> apps = new ArrayList<Object>();
    private final ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
    /**
     * One entry per section left after merging, in list order; each holds its break item, first
     * app and size.
     */
    private final ArrayList<AppSection> sections = new ArrayList<AppSection>();
    private AllAppsAdapter adapter;
    private AppSource callbacks;
    private int appsPerRow;
    private SectionMergeAlgorithm mergeAlgorithm;

    public AllAppsList(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void setAdapter(AllAppsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Folders and apps, in the order they are shown.
     */
    public final void setApps(List<Object> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
    }

    public final void setCallbacks(AppSource callbacks) {
        this.callbacks = callbacks;
    }

    public final void setNumAppsPerRow(int appsPerRow, int spaceCount, SectionMergeAlgorithm mergeAlgorithm) {
        this.appsPerRow = appsPerRow;
        this.mergeAlgorithm = mergeAlgorithm;
        refresh();
    }

    /**
     * Builds the items again and tells the adapter.
     */
    public final void refresh() {
        items.clear();
        sections.clear();
        ArrayList<AppInfo> appsOnly = new ArrayList<AppInfo>();
        for (Object app : apps) {
            if (app instanceof AppInfo) {
                appsOnly.add((AppInfo) app);
            }
        }
        if (callbacks != null) {
            // Apps that pass the source's filter come first, then the items the source loads
            // itself; the header and the row are added only if together they are not empty.
            List row = new ArrayList(callbacks.filterItems(appsOnly, launcher));
            row.addAll(callbacks.loadItems(launcher));
            if (!row.isEmpty()) {
                items.add(new AdapterItem(3, null, null, null, 0));
                for (Object app : row) {
                    items.add(new AdapterItem(2, app, null, null, 0));
                }
            }
        }
        AppSection section = null;
        for (Object app : apps) {
            if (!(app instanceof AppInfo)) {
                items.add(new AdapterItem(4, app, null, null, 0));
                continue;
            }
            String title = launcher.getLabelTransformer().getSection(((AppInfo) app).title);
            // A new section starts when an app's section title differs from the current one;
            // folders in between leave the current section open.
            if (section == null || !title.equals(section.firstItem.title)) {
                section = new AppSection();
                section.breakItem = new AdapterItem(0, null, section, title, 0);
                items.add(section.breakItem);
                sections.add(section);
            }
            // The post-increment gives a section's first app index 0 and leaves size equal to the
            // count of its apps.
            AdapterItem item = new AdapterItem(1, app, section, title, section.size++);
            if (section.firstItem == null) {
                section.firstItem = item;
            }
            items.add(item);
        }
        mergeSections();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void mergeSections() {
        // Without an algorithm or a row width, as before setNumAppsPerRow is called, sections stay
        // one per title.
        if (mergeAlgorithm == null || appsPerRow == 0) {
            return;
        }
        int i = 0;
        int mergeCount = 0;
        while (i < sections.size() - 1) {
            AppSection section = sections.get(i);
            AppSection next = sections.get(i + 1);
            // On a merge i stays put, so the grown section is tested against the next one, with
            // mergeCount counting the merges in a row.
            if (mergeAlgorithm.continueMerging(section, next, section.size, appsPerRow, mergeCount)) {
                items.remove(next.breakItem);
                int start = items.indexOf(next.firstItem);
                for (int j = start; j < start + next.size; j++) {
                    items.get(j).section = section;
                    // Indices are shifted by the old size before the size grows: merging sizes 3
                    // and 2 gives the second section's apps indices 3 and 4, then size 5.
                    items.get(j).indexInSection += section.size;
                }
                section.size += next.size;
                sections.remove(i + 1);
                mergeCount++;
            } else {
                i++;
                mergeCount = 0;
            }
        }
    }

    @Override
    public final boolean isLoading() {
        // True only while no folder or app has been given and the launcher reports loading.
        return apps.isEmpty() && launcher.isLoading();
    }

    @Override
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public final List getItems() {
        // The live list, cleared and refilled in place by each refresh.
        return items;
    }

    @Override
    public final AppSource getAppSource() {
        return callbacks;
    }
}
