/*
 * Replaces the stored screen order with the given ids: it deletes every row at the uri, inserts
 * one row per id whose screenRank is its list index, then mirrors the list into
 * LauncherModel.screenIds. For ids [7, 3] it writes _id 7 with rank 0 and _id 3 with rank 1.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

final class SaveScreenRanksTask implements Runnable {
    final LauncherModel model;
    private final ContentResolver resolver;
    private final Uri uri;
    private final ArrayList ids;

    SaveScreenRanksTask(LauncherModel model, ContentResolver contentResolver, Uri uri,
            ArrayList ids) {
        this.model = model;
        this.resolver = contentResolver;
        this.uri = uri;
        this.ids = ids;
    }

    @Override
    public final void run() {
        int i;
        this.resolver.delete(this.uri, null, null);
        // An empty list deletes all rows, inserts none and clears screenIds.
        int size = this.ids.size();
        ContentValues[] contentValuesArr = new ContentValues[size];
        for (i = 0; i < size; i++) {
            ContentValues contentValues = new ContentValues();
            // Each element must be a Long, or this cast throws ClassCastException.
            contentValues.put("_id", (Long) this.ids.get(i));
            contentValues.put("screenRank", Integer.valueOf(i));
            contentValuesArr[i] = contentValues;
        }
        this.resolver.bulkInsert(this.uri, contentValuesArr);
        // The in-memory list is updated only after the database write, under the model lock.
        synchronized (LauncherModel.lock) {
            LauncherModel.screenIds.clear();
            LauncherModel.screenIds.addAll(this.ids);
        }
    }
}
