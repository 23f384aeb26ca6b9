package com.rallalia.launcher.marshmallow.launcher;

/**
 * Gives a built-in widget view the size of the cells it spans as its minimum size.
 */
final class WidgetBinder {
    static void bind(BaseWidgetView view, Launcher launcher, int spanX, int spanY) {
        int[] size = launcher.workspace.estimateItemSize(spanX, spanY, false);
        view.setMinimumWidth(size[0]);
        view.setMinimumHeight(size[1]);
    }
}
