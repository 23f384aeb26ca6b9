/*
 * Passes each integer width chosen in the stroke width panel to the paint view as its stroke
 * width, widened to float.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

final class StrokeWidthChangeListener implements com.rallalia.launcher.marshmallow.loscreenshot.view.StrokeWidthListener {
    final ScreenShotShow activity;

    StrokeWidthChangeListener(ScreenShotShow activity) {
        this.activity = activity;
    }

    @Override
    public final void onStrokeWidthChanged(int width) {
        this.activity.paintView.setStrokeWidth((float) width);
    }

}
