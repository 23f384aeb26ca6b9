package com.rallalia.launcher.marshmallow.loscreenshot.view;

/**
 * Told the stroke width (in pixels) picked in StrokeWidthLinearLayout.
 */
public interface StrokeWidthListener {
    void onStrokeWidthChanged(int width);
}
