package com.rallalia.launcher.marshmallow.launcher;

/**
 * The icon flown into the folder has arrived: its preview shows it.
 */
final class AddItemRunnable implements Runnable {
    final FolderIcon icon;
    private final ShortcutInfo item;

    AddItemRunnable(FolderIcon icon, ShortcutInfo item) {
        this.icon = icon;
        this.item = item;
    }

    @Override
    public void run() {
        icon.pendingItems.remove(item);
        icon.invalidate();
    }
}
