/*
 * Gives key-style haptic feedback, then starts voice web search through the owning
 * SearchWidgetView, which handles a missing search activity itself.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.view.HapticFeedbackConstants;
import android.view.View;

final class VoiceButtonClickListener implements View.OnClickListener {
    final SearchWidgetView owner;

    VoiceButtonClickListener(SearchWidgetView searchWidgetView) {
        this.owner = searchWidgetView;
    }

    public final void onClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        this.owner.startVoiceSearch();
    }
}
