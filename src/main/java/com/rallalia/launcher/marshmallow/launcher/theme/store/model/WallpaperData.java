/*
 * A record of public fields in which count starts at 0 and selected at false, while the rest stay
 * unset until assigned.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store.model;

public final class WallpaperData {
    public int count = 0;
    public String description;
    public boolean selected = false;
    public int sortOrder;
    public String name;
    public String thumbUri;
    public String uri;
}
