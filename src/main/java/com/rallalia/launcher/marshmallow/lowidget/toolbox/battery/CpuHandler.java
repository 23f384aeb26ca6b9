/*
 * Main-thread handler of the CPU monitor. Message 2 switches the screen to results: it stops the
 * level animation, sorts appList highest percent first, attaches the adapter, hides the countdown,
 * progress and hint views, and then calls setPackagesOrNames.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Collections;

final class CpuHandler extends Handler {
    final CPUMonitorActivity activity;

    CpuHandler(CPUMonitorActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2: {
                // Removing animationRunner from countdownText ends the loop that LevelAnimator
                // keeps reposting there.
                this.activity.countdownText.removeCallbacks(this.activity.animationRunner);
                // Sorting before setAdapter means the first draw already shows the sorted order.
                Collections.sort(this.activity.appList, new PercentComparator(this));
                this.activity.appListView.setAdapter(this.activity.appListAdapter);
                this.activity.countdownText.setVisibility(View.GONE);

                this.activity.progressView.setVisibility(View.GONE);
                this.activity.hintView.setVisibility(View.GONE);

                this.activity.setPackagesOrNames();
                break;
            }
            // All other message codes are passed to the base class without changes to the screen.
            default: {
                break;
            }
        }
        super.handleMessage(message);
    }
}
