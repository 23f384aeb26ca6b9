/*
 * Receives charge state, percentage progress and title and subtitle text from ChargeScreenManager.
 */
package com.galtanix.ui;

import com.galtanix.model.ChargeState;

public interface ChargeDisplay {
    void setState(ChargeState chargeState);

    void setProgress(int i);

    void setText(CharSequence... textArr);
}
