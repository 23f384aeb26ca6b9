package com.rallalia.launcher.marshmallow.lowidget;

import android.app.Activity;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class BoostClickListener implements View.OnClickListener {
    final BoostWidgetView owner;

    BoostClickListener(BoostWidgetView boostWidgetView) {
        this.owner = boostWidgetView;
    }

    /**
     * Clicks are ignored while a clear runs. The zoom is posted to the decor view handler after
     * Launcher.clickDelay. If that fails, for example when the context is not an Activity, the
     * failure is ignored and the clear task still starts.
     */
    public final void onClick(View view) {
        if (!BoostWidgetView.clearing) {
            Runnable fadeRunnable = new BoostFadeRunnable(this.owner);
            try {
                ((Activity) this.owner.context).getWindow().getDecorView().getHandler().removeCallbacks(fadeRunnable);
                ((Activity) this.owner.context).getWindow().getDecorView().getHandler().postDelayed(fadeRunnable, Launcher.clickDelay);
            } catch (Exception e) {
            }
            this.owner.runClearTask();
        }
    }
}
