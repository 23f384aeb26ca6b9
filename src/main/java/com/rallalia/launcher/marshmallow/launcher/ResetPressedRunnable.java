package com.rallalia.launcher.marshmallow.launcher;

/**
 * After the bounce of a press the folder icon may animate again.
 */
final class ResetPressedRunnable implements Runnable {
    final FolderIcon icon;

    ResetPressedRunnable(FolderIcon icon) {
        this.icon = icon;
    }

    @Override
    public void run() {
        icon.canAnimate = true;
        icon.clearAnimation();
    }
}
