/*
 * On a click in the popup, dismisses it, sets the lock preference to off, unregisters
 * LockScreenManager's screen receiver and finishes the fragment's activity.
 */
package com.galtanix.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.galtanix.lock.LockScreenManager;
import com.galtanix.model.ChargingPrefs;

final class PopupDismissListener implements OnClickListener {
    private final PopupWindow popup;
    final ChargingFragment fragment;

    PopupDismissListener(ChargingFragment chargingFragment, PopupWindow popupWindow) {
        this.fragment = chargingFragment;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        try {
            this.popup.dismiss();
        } catch (Exception e) {
        }
        // Dismissing has its own try, so a failed dismiss still disables the lock; in this block
        // any exception ends the remaining steps, so a failing setLockEnabled skips unregistering
        // and closing.
        try {
            ChargingPrefs.setLockEnabled(this.fragment.activity, false);
            LockScreenManager.getInstance(this.fragment.activity).unregisterScreenReceiver();
            // With the lock off, the charging screen goes away too.
            this.fragment.closeScreen();
        } catch (Exception e2) {
        }
    }
}
