package com.rallalia.launcher.marshmallow.launcher;

/**
 * The icon flown into the folder has arrived: its preview shows it.
 */
final class AddItemRunnable implements Runnable {
    final FolderIcon icon;
    private final ShortcutInfo item;
    private final Runnable onComplete;

    AddItemRunnable(FolderIcon icon, ShortcutInfo item, Runnable onComplete) {
        this.icon = icon;
        this.item = item;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        icon.pendingItems.remove(item);
        icon.invalidate();
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
