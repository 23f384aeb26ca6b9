/*
 * Pairs each right-button state with its label resource and whether the button is enabled; each
 * action has an enabled and a disabled form, except Ok.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import com.rallalia.launcher.marshmallow.R;

enum RightButtonMode {
    Continue(R.string.lockpattern_continue, true),
    ContinueDisabled(R.string.lockpattern_continue, false),
    Confirm(R.string.lockpattern_confirm, true),
    ConfirmDisabled(R.string.lockpattern_confirm, false),
    Ok(17039370, true);

    private RightButtonMode(int textResId, boolean enabled) {
        this.textResId = textResId;
        this.enabled = enabled;
    }

    final boolean enabled;
    final int textResId;
}
