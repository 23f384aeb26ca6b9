package com.rallalia.launcher.marshmallow.launcher.locker;

/**
 * Label and enabled state of the right button. Each label has enabled and disabled forms, except
 * Ok.
 */
enum RightButtonMode {
    Continue(2131624523, true),
    ContinueDisabled(2131624523, false),
    Confirm(2131624256, true),
    ConfirmDisabled(2131624256, false),
    Ok(17039370, true);

    private RightButtonMode(int textResId, boolean enabled) {
        this.textResId = textResId;
        this.enabled = enabled;
    }

    final boolean enabled;
    final int textResId;
}
