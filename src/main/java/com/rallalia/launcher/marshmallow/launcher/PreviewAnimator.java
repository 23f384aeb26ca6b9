package com.rallalia.launcher.marshmallow.launcher;

/**
 * The preview scaling of a folder icon, one each way; the icon keeps both.
 */
final class PreviewAnimator {
    final FolderIcon icon;

    PreviewAnimator(FolderIcon icon) {
        this.icon = icon;
    }
}
