/*
 * Applies a drag move to the order editor. It renumbers the saved entries of the moved item and of
 * every item between its old and new index, and queues them for saving. It then moves the item in
 * the list and refreshes the grid once.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderEntry;

final class ItemMoveListener implements com.rallalia.launcher.marshmallow.draggablegridviewpager.OnItemMoveListener {
    final DraggableGridViewPagerTestActivity activity;

    ItemMoveListener(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    // Queues position updates for the moved item and every item shifted by the move.
    public final void onItemMoved(final int fromPosition, final int toPosition) {
        if (this.activity.adapter != null) {
            // All indexes are read before the list changes, so every lookup below uses the old
            // order.
            final AppInfo movedItem = this.activity.adapter.getItemAt(fromPosition);
            final String key = movedItem.componentName.flattenToString();
            final AppOrderEntry entry = (AppOrderEntry) this.activity.itemsByKey.get(key);
            // An app with no entry is still moved in the list but gets no update queued.
            if (entry != null) {
                entry.position = toPosition;
                this.activity.pendingUpdates.add(entry);
            }
            if (fromPosition > toPosition) {
                // Moving up, e.g. from 5 to 2: the item becomes 2, and the ones at 4, 3 and 2
                // shift one place down the list to 5, 4 and 3.
                for (int i = fromPosition - 1; i > toPosition - 1; --i) {
                    final String otherKey = this.activity.adapter.getItemAt(i).componentName.flattenToString();
                    final AppOrderEntry otherEntry = (AppOrderEntry) this.activity.itemsByKey.get(otherKey);
                    if (otherEntry != null) {
                        otherEntry.position = i + 1;
                        this.activity.pendingUpdates.add(otherEntry);
                    }
                }
            } else {
                // Moving down, e.g. from 1 to 4: the items at 2, 3 and 4 become 1, 2 and 3; with
                // equal indexes this loop runs zero times.
                for (int j = fromPosition + 1; j < toPosition + 1; ++j) {
                    final String otherKey = this.activity.adapter.getItemAt(j).componentName.flattenToString();
                    final AppOrderEntry otherEntry = (AppOrderEntry) this.activity.itemsByKey.get(otherKey);
                    if (otherEntry != null) {
                        otherEntry.position = j - 1;
                        this.activity.pendingUpdates.add(otherEntry);
                    }
                }
            }
            // Both list edits go straight to apps, so one notifyDataSetChanged redraws the grid
            // after both.
            this.activity.adapter.setNotifyOnChange(false);
            this.activity.adapter.removeItem(movedItem);
            this.activity.adapter.insertItem(movedItem, toPosition);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
