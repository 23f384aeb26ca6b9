// Stand-in for the colour picker library's swatch-selected listener.
package com.android.colorpicker;

/**
 * Receives the colour the user picked in a swatch dialog.
 */
public interface d {
    void a(int color);
}
