/*
 * Places a pending item dropped on the workspace, chosen by type. Type 1 goes through the
 * launcher's shortcut handling with its component name, type 4 is added as an app widget at the
 * drop's cell position, and any other type throws IllegalStateException. Both branches read the
 * workspace's targetCell at run time.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.widget.WidgetItemInfo;

final class WorkspaceItemLoadRunnable implements Runnable {
    private final ItemInfo itemInfo;
    private final long container;
    final Workspace workspace;
    private final PendingAddItemInfo itemIn;
    private final long screen;

    WorkspaceItemLoadRunnable(Workspace workspace2, PendingAddItemInfo itemInfo, ItemInfo itemInfo2, long container2, long screen2) {
        this.workspace = workspace2;
        this.itemIn = itemInfo;
        this.itemInfo = itemInfo2;
        this.container = container2;
        this.screen = screen2;
    }

    @Override
    public final void run() {
        switch (this.itemIn.itemType) {
            case 1:
                this.workspace.launcher.processShortcutFromDrop(this.itemIn.componentName, this.container, this.screen, this.workspace.targetCell);
                break;
            case 4:
                // The cell position is only built for widgets; the shortcut path gets targetCell
                // alone.
                int[] position = {this.itemInfo.cellX, this.itemInfo.cellY};
                // The cast requires every type-4 pending item to be a WidgetItemInfo.
                this.workspace.launcher.addAppWidgetFromDrop((WidgetItemInfo) this.itemIn, this.container, this.screen, this.workspace.targetCell, position);
                break;
            default:
                throw new IllegalStateException("Unknown item type: " + this.itemIn.itemType);
        }
    }
}
