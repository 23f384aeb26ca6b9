/*
 * Handles the Download button of the missing plug-in prompt by opening the plug-in's store page,
 * using the parent listener's settings screen as context. The button index is not read.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.DialogInterface;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

/**
 * Opens the store page of the unread count plug-in.
 */
final class UnreadDownloadDialogListener implements DialogInterface.OnClickListener {

    final UnreadCountChangeListener parent;
    
    UnreadDownloadDialogListener(UnreadCountChangeListener unreadCountChangeListener) {
        this.parent = unreadCountChangeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PackageUtils.openUrl(this.parent.settings,
                "https://play.google.com/store/apps/details?id=com.kk.notifier");
    }
}
