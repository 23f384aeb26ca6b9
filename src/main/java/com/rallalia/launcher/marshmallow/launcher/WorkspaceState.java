package com.rallalia.launcher.marshmallow.launcher;

/**
 * The four workspace states; the wallpaper offset code and WorkspaceScrollTask treat OVERVIEW
 * differently from the others.
 */
enum WorkspaceState {
    NORMAL, SPRING_LOADED, SMALL, OVERVIEW;
}
