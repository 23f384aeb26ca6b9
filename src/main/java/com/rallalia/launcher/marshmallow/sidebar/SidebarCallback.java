package com.rallalia.launcher.marshmallow.sidebar;

import android.content.Context;

import com.rallalia.launcher.marshmallow.sidebar.ui.SidebarOverlay;

/**
 * The sidebar as LauncherService runs it: the edge handle, whose swipe shows the overlay, and the
 * overlay, whose hiding brings the handle back.
 */
public final class SidebarCallback {
    private final SidebarOverlay overlay;
    private final SidebarHandle handle;

    public SidebarCallback(Context context) {
        handle = new SidebarHandle(context, this);
        overlay = new SidebarOverlay(context);
        overlay.setCallback(this);
    }

    public final boolean isShowing() {
        return overlay.isShown();
    }

    public final void show() {
        overlay.show();
    }

    public final void hide() {
        overlay.hide();
    }

    /** Called by the overlay on a tap outside it or the back key. */
    public final void hideSidebar() {
        hide();
    }

    public final SidebarHandle getHandle() {
        return handle;
    }

    public final SidebarHandle getSidebarListener() {
        return handle;
    }

    /**
     * A setting changed (key null on the first call): the handle and an open panel follow it.
     */
    public final void update(String key) {
        handle.update();
        if (key == null) {
            handle.show();
        }
        overlay.updateLayout();
    }

    public final void onConfigChanged() {
        handle.update();
        overlay.updateLayout();
    }

    public final void onWallpaperChanged() {
        overlay.wallpaperChanged();
    }

    public final void release() {
        overlay.hide();
        handle.release();
    }
}
