package com.galtanix.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.example.R;

/**
 * The charging screen shown over the lock screen. ScreenStateReceiver adds it to the window
 * manager while the device charges with the screen on; LockScreenManager removes it on screen
 * off.
 */
public final class LockScreenView extends FrameLayout {

    public LockScreenView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lock_screen_view, this, true);
    }
}
