package com.galtanix.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.example.R;
import com.galtanix.lock.LockScreenActivity;

/**
 * The charging screen shown over the lock screen. ScreenStateReceiver adds it to the window
 * manager while the device charges with the screen on; LockScreenManager removes it on screen
 * off. Once shown it starts LockScreenActivity, which puts the charging screen's content in it.
 */
public final class LockScreenView extends FrameLayout {

    public LockScreenView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lock_screen_view, this, true);
        // laid out from the screen's top, under the status bar: the content starts below the bar
        setFitsSystemWindows(true);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().startActivity(new Intent(getContext(), LockScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }
}
