package com.rallalia.launcher.marshmallow.launcher.db;

/**
 * An app's place in the custom drawer order: its row id, title, flattened component name and
 * position.
 */
public final class AppOrderEntry {
    public int id;
    public String title;
    public String componentKey;
    public int position;
}
