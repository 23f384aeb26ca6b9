package com.rallalia.launcher.marshmallow.launcher.locker;

/**
 * Label and enabled state of the left button. Gone carries -1 in place of a label.
 */
enum LeftButtonMode {
    Cancel(2131624255, true),
    CancelDisabled(2131624255, false),
    Retry(2131624519, true),
    RetryDisabled(2131624519, false),
    Back(2131624520, true),
    Gone(-1, false);

    private LeftButtonMode(int textResId, boolean enabled) {
        this.textResId = textResId;
        this.enabled = enabled;
    }

    final boolean enabled;
    final int textResId;
}
