/*
 * Pairs each left-button state with its label resource and enabled flag; Gone holds -1 instead of
 * a label and is disabled, and Back has no disabled form.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import com.rallalia.launcher.marshmallow.R;

enum LeftButtonMode {
    Cancel(R.string.lockpattern_cancel, true),
    CancelDisabled(R.string.lockpattern_cancel, false),
    Retry(R.string.lockpattern_retry, true),
    RetryDisabled(R.string.lockpattern_retry, false),
    Back(R.string.lockpattern_back, true),
    Gone(-1, false);

    private LeftButtonMode(int textResId, boolean enabled) {
        this.textResId = textResId;
        this.enabled = enabled;
    }

    final boolean enabled;
    final int textResId;
}
