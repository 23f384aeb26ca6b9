/*
 * Keeps, as one process-wide instance, the charging overlay's shared state: the application
 * context, the screen and power receiver, the overlay view with its window and layout parameters,
 * a shown flag and a handler carrying the delayed force-lock task. ScreenStateReceiver reads and
 * writes these package-private fields directly when broadcasts arrive, while this class registers
 * or drops that receiver and tears the overlay down. No overlay can appear until
 * registerScreenReceiver has run with the lock preference on.
 */
package com.galtanix.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.galtanix.model.ChargingPrefs;
import com.tracking.core.ActivityTracker;

import java.lang.ref.WeakReference;

public final class LockScreenManager {
    private static LockScreenManager instance = null;
    Context appContext;
    LauncherCheckCallback callback;
    /**
     * Bound to the Looper of the thread that builds the manager, so the first getInstance call
     * needs a thread with one; the force-lock task runs on that thread.
     */
    Handler handler = new Handler();
    private IntentFilter filter = new IntentFilter();
    Runnable forceLockTask = new ForceLockRunnable(this);
    boolean overlayShown = false;
    private BroadcastReceiver screenReceiver;
    private WeakReference activityRef;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View overlayView;

    private LockScreenManager(Context context) {
        // Only the application context is kept, so an activity passed to getInstance is not held
        // by the singleton.
        this.appContext = context.getApplicationContext();
    }

    public final void startIfEnabled(Context context) {
        if(ChargingPrefs.isLockEnabled(context)){
            registerScreenReceiver();
        }
    }

    public final void setActivity(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Not synchronized; the first caller's context builds the instance, and later contexts are
     * ignored until onTerminate clears it.
     */
    public static LockScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenManager(context);
        }
        return instance;
    }

    public final void setCallback(LauncherCheckCallback callback) {
        this.callback = callback;
    }
    public final void registerScreenReceiver() {
        if(ChargingPrefs.isLockEnabled(this.appContext)){
            // The receiver object is reused across registrations and rebuilt only after
            // unregisterScreenReceiver has nulled it.
            if (this.screenReceiver == null) {
                this.screenReceiver = new ScreenStateReceiver(this);
            }
            this.filter.addAction("android.intent.action.SCREEN_ON");
            this.filter.addAction("android.intent.action.SCREEN_OFF");
            this.filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            this.filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            this.appContext.registerReceiver(this.screenReceiver, this.filter);
        }
    }

    public final void unregisterScreenReceiver() {
        if (this.screenReceiver != null) {
            try {
                this.appContext.unregisterReceiver(this.screenReceiver);
            } catch (Exception e) {
            }
            // Cleared even when unregistering threw, for example for a receiver that was not
            // registered, so the next registration starts with a new receiver.
            this. screenReceiver = null;
        }
    }

    /**
     * Drops the receiver, the overlay, the pending force lock and the instance, as the end of the
     * process would.
     */
    public final void onTerminate() {
        unregisterScreenReceiver();
        removeOverlay();
        instance = null;
    }

    public final void removeOverlay() {
        // The pending force lock goes with the charging screen it was for.
        this.handler.removeCallbacks(this.forceLockTask);
        if (this.windowManager != null && this.overlayView != null && this.overlayView.getParent() != null) {
            try {
                this.windowManager.removeView(this.overlayView);
            } catch (Exception e) {
                ActivityTracker.reportError(this.appContext, e);
            }
            // Reset even if removeView failed, so the next qualifying broadcast builds a new view
            // and new layout parameters.
            this.overlayShown = false;
            this.overlayView = null;
        }
    }
}
