package com.rallalia.launcher.marshmallow.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The desktop: one CellLayout page per screen, in the order of the screen ids. The wallpaper
 * follows the scroll.
 */
public class Workspace extends SmoothPagedView implements ViewGroup.OnHierarchyChangeListener {
    Launcher launcher;
    WorkspaceState state = WorkspaceState.NORMAL;
    final ArrayList<Long> screenOrder = new ArrayList<Long>();
    final HashMap<Long, CellLayout> workspaceScreens = new HashMap<Long, CellLayout>();
    final WallpaperManager wallpaperManager;
    final WallpaperOffsetAnimator wallpaperOffset;
    final WallpaperOffsetController wallpaperOffsetController;
    boolean wallpaperScrollEnabled = true;
    boolean circularScrollEnabled;
    IBinder windowToken;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperOffset = new WallpaperOffsetAnimator(this);
        wallpaperOffsetController = new WallpaperOffsetController(this);
        setOnHierarchyChangeListener(this);
    }

    /**
     * Adds an empty page for the screen at the end; an existing screen is returned as it is.
     */
    final CellLayout insertNewScreen(long screenId) {
        CellLayout page = workspaceScreens.get(screenId);
        if (page == null) {
            page = new CellLayout(getContext());
            page.setGridSize(SettingsPrefs.getWorkspaceColumns(getContext()), SettingsPrefs.getWorkspaceRows(getContext()));
            workspaceScreens.put(screenId, page);
            screenOrder.add(screenId);
            addView(page);
        }
        return page;
    }

    final CellLayout getScreenWithId(long screenId) {
        return workspaceScreens.get(screenId);
    }

    public final long getIdForScreen(CellLayout page) {
        for (Long id : workspaceScreens.keySet()) {
            if (workspaceScreens.get(id) == page) {
                return id;
            }
        }
        return -1;
    }

    /**
     * The page holding the item view, or null.
     */
    final CellLayout getParentCellLayoutForView(View view) {
        for (CellLayout page : workspaceScreens.values()) {
            if (page.getChildrenLayout().indexOfChild(view) >= 0) {
                return page;
            }
        }
        return null;
    }

    /**
     * Shows all pages shrunk; back returns to the normal desktop.
     */
    public final void showOverview() {
        setState(WorkspaceState.OVERVIEW, 0.7f);
    }

    /**
     * Edit mode shrinks the desktop a little; leaving it restores the normal desktop.
     */
    public final void setEditing(boolean editing) {
        setState(editing ? WorkspaceState.SMALL : WorkspaceState.NORMAL, editing ? 0.8f : 1.0f);
    }

    private void setState(WorkspaceState newState, float scale) {
        state = newState;
        animate().scaleX(scale).scaleY(scale).start();
    }

    int getCustomPageCount() {
        return 0;
    }

    boolean hasExtraEmptyPage() {
        return false;
    }

    float getWallpaperOffsetStep() {
        return getChildCount() > 1 ? 1.0f / (getChildCount() - 1) : 1.0f;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        windowToken = getWindowToken();
        computeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowToken = null;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (wallpaperScrollEnabled) {
            wallpaperOffset.updateTargetOffset();
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        wallpaperOffsetController.updateWallpaperOffset();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        wallpaperOffsetController.updateWallpaperOffset();
    }
}
