/*
 * Frame view that hosts the lock pattern screen. It inflates the pattern layout and hands finished
 * patterns to a PatternListener. The listener compares each pattern with the one read from
 * settings and reports the outcome to the callback set here.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.locker.LockPatternView;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

public final class LockPatternContainer extends FrameLayout {
	String savedPattern;
	Runnable redrawTask;
	protected LockPatternView patternView;
    /**
     * Must be set before the user finishes a pattern, because PatternListener calls it directly.
     */
    UnlockResultListener callback;

    public LockPatternContainer(Context ctx) {
        super(ctx);
        redrawTask = new PatternClearTask(this);
        ((LayoutInflater)ctx.getSystemService("layout_inflater")).inflate(R.layout.kidzone_password_view, this);
        patternView = (LockPatternView)findViewById(R.id.lock_patter_view);
        patternView.setSaveEnabled(false);
        patternView.setFocusable(false);
        patternView.setOnPatternListener(new PatternListener(this, (byte) 0));
        // The saved pattern is read only once, here, so a pattern changed later is not seen by
        // this instance.
        savedPattern = SettingsPrefs.getLockPattern(ctx);
    }

    /**
     * Re-enables input and wipes the drawing, ready for another attempt.
     */
    public final void resetPattern() {
        patternView.enableInput();
        patternView.setEnabled(true);
        patternView.clearPattern();
    }

    public final void setCallback(UnlockResultListener unlockResultListener) {
        callback = unlockResultListener;
    }

    @Override
    protected final void onDetachedFromWindow() {
        patternView.clearPattern();
        // After this line the container no longer refers to its pattern view.
        patternView = null;
        super.onDetachedFromWindow();
    }
}
