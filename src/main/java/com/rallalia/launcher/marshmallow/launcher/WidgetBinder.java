package com.rallalia.launcher.marshmallow.launcher;

/**
 * Gives a built-in widget view the size of the cells it spans as its minimum size.
 */
final class WidgetBinder {
    static void bind(BaseWidgetView view, Launcher launcher, int spanX, int spanY) {
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(launcher.workspace.getCurrentPage());
        view.setMinimumWidth(spanX * page.cellWidth);
        view.setMinimumHeight(spanY * page.cellHeight);
    }
}
