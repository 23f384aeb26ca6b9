/*
 * Writes one item's values through the ContentResolver to the given uri, then updates the item in
 * memory with the given stack trace.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

final class DbUpdateTask implements Runnable {

    private final long id;
    private final ContentResolver resolver;
    private final ContentValues values;
    private final Uri uri;
    private final ItemInfo item;
    private final StackTraceElement[] trace;

    DbUpdateTask(long id, ContentValues values, ContentResolver resolver, Uri uri, ItemInfo item, StackTraceElement[] trace) {
        this.id = id;
        this.values = values;
        this.resolver = resolver;
        this.uri = uri;
        this.item = item;
        this.trace = trace;
    }

    @Override
    public final void run() {
        String description = "update id=" + this.id + " and " + this.values.toString();
        // No selection is given, so the uri alone picks the row; the in-memory update follows only
        // if this call does not throw.
        this.resolver.update(this.uri, this.values, null, null);
        LauncherModel.updateItemInMemory(this.item, this.id, this.trace);
    }
}
