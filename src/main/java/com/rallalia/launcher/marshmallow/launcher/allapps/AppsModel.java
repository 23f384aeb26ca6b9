package com.rallalia.launcher.marshmallow.launcher.allapps;

import com.rallalia.launcher.marshmallow.launcher.AppSource;

import java.util.List;

/**
 * What the all-apps list adapter shows: the adapter items, and the source of its top row.
 */
public interface AppsModel {
    boolean isLoading();

    boolean isEmpty();

    List getItems();

    AppSource getAppSource();
}
