/*
 * Callback for the theme chooser. ThemeItemClickListener passes it the chosen ThemeEntry as an
 * Object.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

public interface ThemeSelectionCallback {

    void onThemeSelected(Object parent);
}
