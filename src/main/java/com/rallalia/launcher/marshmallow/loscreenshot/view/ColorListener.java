package com.rallalia.launcher.marshmallow.loscreenshot.view;

/**
 * Told the pen colour picked in ColorPenLinearLayout.
 */
public interface ColorListener {
    void onColorChanged(int color);
}
