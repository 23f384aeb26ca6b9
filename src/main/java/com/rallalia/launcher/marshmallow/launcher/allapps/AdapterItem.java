package com.rallalia.launcher.marshmallow.launcher.allapps;

/**
 * One item of the all-apps list: its view type (see AllAppsAdapter), what it shows, and for an app
 * its section, section title and index within the section.
 */
public final class AdapterItem {
    public final int viewType;
    public final Object payload;
    public AppSection section;
    public String title;
    public int indexInSection;

    AdapterItem(int viewType, Object payload, AppSection section, String title, int indexInSection) {
        this.viewType = viewType;
        this.payload = payload;
        this.section = section;
        this.title = title;
        this.indexInSection = indexInSection;
    }
}
