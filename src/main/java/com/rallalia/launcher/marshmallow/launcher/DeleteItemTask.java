/*
 * Deletes a folder from the favorites provider and the model in this order: the folder row, the
 * delete callbacks, the folder's in-memory entries, every row whose container is the folder, and
 * last its contents' in-memory entries. The two model-lock blocks are separate, so the provider
 * delete between them runs without the lock.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentResolver;
import android.content.Context;

import java.util.Iterator;

final class DeleteItemTask implements Runnable {
    private final ContentResolver resolver;
    private final FolderInfo item;
    private final Context context;

    DeleteItemTask(ContentResolver contentResolver, FolderInfo folderInfo, Context context) {
        this.resolver = contentResolver;
        this.item = folderInfo;
        this.context = context;
    }

    public final void run() {
        this.resolver.delete(Favorites.getContentUri(this.item.id), null, null);
        LauncherModel.onItemDeleted(this.context, this.item.id);
        LauncherModel.onFolderDeleted(this.context, this.item);
        synchronized (LauncherModel.lock) {
            LauncherModel.itemsById.remove(Long.valueOf(this.item.id));
            LauncherModel.foldersById.remove(Long.valueOf(this.item.id));
            LauncherModel.workspaceItems.remove(this.item);
            LauncherModel.folderItems.remove(this.item);
        }
        this.resolver.delete(Favorites.CONTENT_URI, "container=" + this.item.id, null);
        synchronized (LauncherModel.lock) {
            // Walks the folder's in-memory contents rather than the deleted rows; these items
            // leave only itemsById and workspaceItems.
            Iterator it = this.item.contents.iterator();
            while (it.hasNext()) {
                ItemInfo itemInfo = (ItemInfo) it.next();
                LauncherModel.itemsById.remove(Long.valueOf(itemInfo.id));
                LauncherModel.workspaceItems.remove(itemInfo);
            }
        }
    }
}
