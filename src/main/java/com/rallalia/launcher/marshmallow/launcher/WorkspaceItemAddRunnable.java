/*
 * Places a pending custom widget dropped on the workspace. For item type 5 it chooses by widget
 * id: four ids keep the item as the callbacks' pending item and open a setup screen instead of
 * adding it, one id sends a broadcast and then adds, and every other id adds the widget directly
 * at the workspace's target cell. Any other item type throws IllegalStateException.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;

import com.rallalia.launcher.marshmallow.lowidget.clock.ClockSettingActivity;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleSelectStyleActivity;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactsSelectActivity;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.SelectRahmenActivity;

final class WorkspaceItemAddRunnable implements Runnable {
    private final PendingAddCustomWidget item;
    private final ItemInfo itemInfo;
    private final long screen;
    final Workspace workspace;
    private final long container;

    WorkspaceItemAddRunnable(Workspace workspace2, PendingAddCustomWidget itemInfo2, ItemInfo itemInfo3, long container2, long screen2) {
        this.workspace = workspace2;
        this.item = itemInfo2;
        this.itemInfo = itemInfo3;
        this.container = container2;
        this.screen = screen2;
    }

    @Override
    public final void run() {
        switch (this.item.itemType) {
            case 5:
                // The drop's cell position, which only the two direct-add branches use.
                int[] position = {this.itemInfo.cellX, this.itemInfo.cellY};
                if (this.item.widgetInfo.id == 8087) {
                	// For this id and the next three, no widget is added here; the item is kept in
                	// launcherCallbacks.pendingItem while the setup screen opens.
                	workspace.launcher.launcherCallbacks.pendingItem = this.item;
                	// The long from nextRequestCode is narrowed to int for the launch.
                	SelectRahmenActivity.launch(this.workspace.launcher, (int) LauncherApp.getInstance().nextRequestCode(), true);
                } else if (this.item.widgetInfo.id == 8088) {
                	workspace.launcher.launcherCallbacks.pendingItem = this.item;
                    ContactsSelectActivity.start(this.workspace.launcher, (int) LauncherApp.getInstance().nextRequestCode(), true, false);
                } else if (this.item.widgetInfo.id == 8091) {
                	workspace.launcher.launcherCallbacks.pendingItem = this.item;
                    FreeStyleSelectStyleActivity.launch(this.workspace.launcher, (int) LauncherApp.getInstance().nextRequestCode(), true);
                } else if (this.item.widgetInfo.id == 8090) {
                    workspace.launcher.launcherCallbacks.pendingItem = this.item;
                    // Unlike the other three setup screens, this one is started with the fixed
                    // request code 101 rather than one from nextRequestCode.
                    ClockSettingActivity.start(this.workspace.launcher, 101, true);
                } else if (this.item.widgetInfo.id == 8092) {
                    // The broadcast is sent before the widget is added, so it goes out even if the
                    // add then fails.
                    workspace.launcher.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_LO_BOOST_CLEAR_UPDATA"));
                    this.workspace.launcher.addCustomWidgetFromDrop(this.item, this.container, this.screen, this.workspace.targetCell, position);
                } else {
                    this.workspace.launcher.addCustomWidgetFromDrop(this.item, this.container, this.screen, this.workspace.targetCell, position);
                }
                return;
            default:
                // Only type 5 is handled; any other type is rejected with an exception rather than
                // dropped.
                throw new IllegalStateException("Unknown item type: " + this.item.itemType);
        }
    }
}
