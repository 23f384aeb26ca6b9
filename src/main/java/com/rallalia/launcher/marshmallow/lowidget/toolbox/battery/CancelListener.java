/*
 * Negative-button handler of the accessibility prompt in HibernateClickListener: skipping the
 * prompt still continues to showFrozenApps on the parent's activity.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final HibernateClickListener parent;

    CancelListener(HibernateClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.parent.activity.showFrozenApps();
    }
}
