/*
 * Forwards each color picked in the pen color panel to the screenshot editor's paint view, which
 * takes it as its paint color.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

final class ColorChangeListener implements com.rallalia.launcher.marshmallow.loscreenshot.view.ColorListener {

    final ScreenShotShow activity;

    ColorChangeListener(ScreenShotShow activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorChanged(int color) {
        this.activity.paintView.setPaintColor(color);
    }

}
