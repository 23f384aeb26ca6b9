/*
 * Unlock result for the screen's unlock button. Success hides the lock overlay and shows a success
 * toast, but only when the overlay exists. Failure shows a failure toast.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.view.View;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class UnlockCallback implements UnlockResultListener {
    final UnlockClickListener parent;

    UnlockCallback(UnlockClickListener unlockClickListener) {
        parent = unlockClickListener;
    }

    @Override
    public final void onSuccess() {
        // KidZoneResumeReceiver makes the overlay visible again on its next broadcast.
        if (parent.activity.lockOverlay != null) {
            parent.activity.lockOverlay.setVisibility(View.GONE);
            Toast.makeText(parent.activity, R.string.unlock_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onFailure() {
        Toast.makeText(parent.activity, R.string.unlock_failure, Toast.LENGTH_SHORT).show();
    }
}
