/*
 * Starts the tapped T9 result: the app is fetched from the list's adapter at the tapped position,
 * and its intent goes through the launcher's startActivitySafely.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a T9 result starts the app.
 */
final class AppSearchItemClickListener implements AdapterView.OnItemClickListener {
    final TNineAppSearch search;

    AppSearchItemClickListener(TNineAppSearch search) {
        this.search = search;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast needs the list's adapter to hold AppInfo items.
        AppInfo app = (AppInfo) parent.getItemAtPosition(position);
        ((Launcher) search.launcher).startActivitySafely(view, app.intent);
    }
}
