package com.rallalia.launcher.marshmallow.launcher;

/**
 * The first app of a section the drawer list scrolled to: it stands out while pinned.
 */
public interface SectionHeader {
    void setPinned(boolean pinned);
}
