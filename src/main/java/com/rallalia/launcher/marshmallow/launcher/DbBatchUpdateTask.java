/*
 * Applies item updates to the favorites table in a single ContentResolver.applyBatch call. It
 * builds one update per item from the ContentValues at the same index and updates each item in
 * memory as its operation is built. The loop runs over items' size, so values must hold at least
 * that many entries.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

final class DbBatchUpdateTask implements Runnable {
    private final StackTraceElement[] trace;
    private final ContentResolver resolver;
    private final ArrayList items;
    private final ArrayList values;

    DbBatchUpdateTask(ArrayList items, ArrayList values, StackTraceElement[] trace, ContentResolver resolver) {
        this.items = items;
        this.values = values;
        this.trace = trace;
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        int size = this.items.size();

        for (int i = 0; i < size; ++i) {
            ItemInfo item = (ItemInfo) this.items.get(i);
            long id = item.id;
            Uri uri = Favorites.getContentUri(id);
            ContentValues values = (ContentValues) this.values.get(i);

            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
            builder.withValues(values);

            operations.add(builder.build());
            // Memory is updated before the batch is applied, so it changes even if applyBatch
            // later fails.
            LauncherModel.updateItemInMemory(item, id, this.trace);
        }

        try {
            // Any failure of the batch is printed and swallowed; nothing is retried, and memory
            // stays updated.
            this.resolver.applyBatch("com.rallalia.launcher.marshmallow.settings", operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
