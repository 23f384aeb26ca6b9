/*
 * When the fragment's list attaches to a window, runs LockScreenReceiver's handling for a
 * TIME_TICK action at once and then registers the charge receiver on the activity; detaching does
 * nothing.
 */
package com.galtanix.ui;

import android.view.View;
import android.view.View.OnAttachStateChangeListener;

final class AttachListener implements OnAttachStateChangeListener {
    final ChargingFragment fragment;

    AttachListener(ChargingFragment chargingFragment) {
        this.fragment = chargingFragment;
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        ChargeScreenManager.getInstance().startTicker(this.fragment.activity);
        ChargeScreenManager.getInstance().register(this.fragment.activity);
    }
}
