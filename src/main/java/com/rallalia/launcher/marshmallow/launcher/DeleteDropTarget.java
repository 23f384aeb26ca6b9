/*
 * Accepts drops of a shortcut dragged from the desktop or a folder, or of a folder dragged from
 * the desktop, and deletes what is dropped. onDragStart shows the parent bar only for a drag whose
 * source and item could qualify, and onDragEnd hides it again. Enter and exit swap the text
 * between the hover tint and the colour kept at inflation. onDrop removes the item's view first,
 * then its database rows.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "remove" button of the drop target bar: an icon or folder dragged from the desktop, the
 * hotseat or a folder and dropped on it leaves the home screen and the database.
 */
public class DeleteDropTarget extends ButtonDropTarget {
    private ColorStateList normalTextColor;

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Kept after inflation so onDragStart and onDragExit can put the text back after the hover
        // tint.
        normalTextColor = getTextColors();
        hoverColor = getResources().getColor(R.color.delete_target_hover_tint);
    }

    static boolean isWorkspaceOrFolderApplication(DropEvent event) {
        return (event.dragSource instanceof Workspace || event.dragSource instanceof Folder) && event.dragInfo instanceof ShortcutInfo;
    }

    static boolean isWorkspaceFolder(DropEvent event) {
        return event.dragSource instanceof Workspace && event.dragInfo instanceof FolderInfo;
    }

    static boolean isWorkspaceOrFolderWidget(DropEvent event) {
        return event.dragSource instanceof Workspace && event.dragInfo instanceof AppWidgetItem;
    }

    @Override
    final boolean acceptDrop(DropEvent event) {
        // A folder counts only when dragged from the desktop; widgets and drawer apps are never
        // accepted.
        return isWorkspaceOrFolderApplication(event) || isWorkspaceFolder(event);
    }

    @Override
    final void onDragStart(DropTarget source, Object info) {
        // Decided from source and item alone, before any DropEvent exists; the whole bar, not just
        // this button, is shown or hidden.
        active = (source instanceof Workspace || source instanceof Folder) && (info instanceof ShortcutInfo || info instanceof FolderInfo);
        setTextColor(normalTextColor);
        ((ViewGroup) getParent()).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    final void onDragEnd() {
        active = false;
        ((ViewGroup) getParent()).setVisibility(View.GONE);
    }

    @Override
    final void onDragEnter(DropEvent event) {
        setTextColor(hoverColor);
    }

    @Override
    final void onDragExit(DropEvent event) {
        setTextColor(normalTextColor);
    }

    /**
     * The dropped item's view leaves its page, hotseat or folder; its rows leave the database.
     */
    @Override
    public final void onDrop(View dragSource, DropEvent event, boolean acceptInHomeScreenOnly, boolean inHotseat) {
        // Marking the event cancelled makes the drag controller show the source view again where
        // it was.
        if (!acceptDrop(event)) {
            event.cancelled = true;
            return;
        }
        ItemInfo item = (ItemInfo) event.dragInfo;
        // A folder's shortcut leaves through the folder; any other view is taken from the
        // CellLayout holding it, and skipped if none is found.
        if (event.dragSource instanceof Folder) {
            ((Folder) event.dragSource).removeItem((ShortcutInfo) item);
        } else {
            CellLayout layout = launcher.workspace.getContainerForView(dragSource);
            if (layout != null) {
                layout.removeView(dragSource);
            }
        }
        // Otherwise the item must be a desktop folder, the only other case acceptDrop lets
        // through, so the FolderInfo casts cannot fail here.
        if (isWorkspaceOrFolderApplication(event)) {
            LauncherModel.deleteItemFromDatabase(launcher, item);
        } else {
            Launcher.removeFolder((FolderInfo) item);
            LauncherModel.deleteFolderContentsFromDatabase(launcher, (FolderInfo) item);
        }
    }
}
