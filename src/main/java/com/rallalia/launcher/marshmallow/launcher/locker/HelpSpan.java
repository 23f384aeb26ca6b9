/*
 * A clickable text span that moves the choose-pattern screen to its help stage when it is tapped.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.text.style.ClickableSpan;
import android.view.View;

final class HelpSpan extends ClickableSpan {
    HelpSpan(ChooseLockPattern activity) {
        this.activity = activity;
    }

    final ChooseLockPattern activity;

    @Override
    public final void onClick(View view) {
        this.activity.updateStage(Stage.HelpScreen);
    }
}
