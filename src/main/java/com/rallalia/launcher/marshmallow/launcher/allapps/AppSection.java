package com.rallalia.launcher.marshmallow.launcher.allapps;

/**
 * A run of apps under one section break: its size, the break item before it and its first app.
 * Merged sections keep each app's own title.
 */
public final class AppSection {
    public int size;
    AdapterItem breakItem;
    AdapterItem firstItem;
}
