package com.rallalia.launcher.marshmallow.launcher;

/**
 * A page that holds item views: they can be counted and removed all at once.
 */
public interface CellContainer {
    void removeAllItems();

    int getItemCount();
}
