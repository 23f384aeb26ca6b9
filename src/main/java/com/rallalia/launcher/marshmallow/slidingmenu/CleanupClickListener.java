/*
 * Starts a memory clean on click only while none is running; the owner's running flag, which
 * MemoryCleanupTask sets on start and clears when done, turns repeated taps into no-ops.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.view.View;

final class CleanupClickListener implements android.view.View.OnClickListener {
    final CleanupToolView owner;

    CleanupClickListener(CleanupToolView cleanuptoolview) {
        super();
        owner = cleanuptoolview;
    }

    @Override
    public final void onClick(View view) {
        if (!owner.running) {
            owner.startCleanup();
        }
    }
}
