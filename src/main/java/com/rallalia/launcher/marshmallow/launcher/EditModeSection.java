/*
 * Four constants naming the setting, widget, app and wallpaper sections.
 */
package com.rallalia.launcher.marshmallow.launcher;

public enum EditModeSection {
    SETTING,
    WIDGET,
    APP,
    WALLPAPER
}
