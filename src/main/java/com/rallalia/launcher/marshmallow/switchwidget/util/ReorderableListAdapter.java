package com.rallalia.launcher.marshmallow.switchwidget.util;

import android.view.View;

/**
 * The cells of a ReorderableGridView; swapItems moves two of them in the data behind it.
 */
public interface ReorderableListAdapter {
    int getCount();

    Object getItem(int position);

    View getView(int position);

    void swapItems(int from, int to);
}
