/*
 * Handles the result of an unlock started from the menu's lock item. Success hides the lock
 * overlay and confirms with a toast, and failure shows a failure toast.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.view.View;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class LockCallback implements UnlockResultListener {
    final LockClickListener parent;

    LockCallback(LockClickListener lockClickListener) {
        parent = lockClickListener;
    }

    @Override
    public final void onSuccess() {
        // When there is no overlay, success shows nothing at all.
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
