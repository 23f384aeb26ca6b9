/*
 * Process-wide relay between the charge receiver and one ChargeDisplay: it registers
 * LockScreenReceiver for battery and time-tick broadcasts on a given context and forwards state,
 * progress and text to whichever display was set last.
 */
package com.galtanix.ui;

import android.content.Context;
import android.content.IntentFilter;

import com.galtanix.components.LockScreenReceiver;
import com.galtanix.model.ChargeState;

public final class ChargeScreenManager {
    private static ChargeScreenManager instance = null;
    private LockScreenReceiver receiver = new LockScreenReceiver();
    private IntentFilter filter = new IntentFilter();
    private ChargeDisplay listener;

    private ChargeScreenManager() {
    }

    public static ChargeScreenManager getInstance() {
        if (instance == null) {
            instance = new ChargeScreenManager();
        }
        return instance;
    }

    public final void setListener(ChargeDisplay listener) {
        this.listener = listener;
    }

    public final void startTicker(Context context) {
        LockScreenReceiver.handleAction(context, "android.intent.action.TIME_TICK");
    }

    public final void register(Context context) {
        // BATTERY_CHANGED is sticky, so registering delivers the current battery intent to the
        // receiver straight away; the same filter object is reused between calls.
        this.filter.addAction("android.intent.action.BATTERY_CHANGED");
        this.filter.addAction("android.intent.action.TIME_TICK");
        context.registerReceiver(this.receiver, this.filter);
    }

    public final void unregister(Context context) {
        // Exceptions are ignored, which covers unregistering a receiver that was never registered
        // on this context.
        try {
            context.unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }
    }

    public final void update(int progress, ChargeState state) {
        // setListener must have run first: update and setText call the display without a null
        // check, and update applies the state before the progress.
        this.listener.setState(state);
        this.listener.setProgress(progress);
    }

    public final void setText(CharSequence... text) {
        this.listener.setText(text);
    }
}
