package com.galtanix.lock;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.ViewGroup;

import com.galtanix.ui.ChargingFragment;

/**
 * Host of ChargingFragment for the lock overlay; its own window shows nothing. The fragment's view
 * goes into the overlay that ScreenStateReceiver added. Closing the charging screen finishes this
 * activity and takes the overlay away; the overlay going (screen off) finishes it.
 */
public final class LockScreenActivity extends Activity implements OnAttachStateChangeListener {
    private LockScreenManager manager;
    private View overlay;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.manager = LockScreenManager.getInstance(this);
        this.overlay = this.manager.overlayView;
        if (this.overlay == null || this.overlay.getParent() == null) {
            finish();
            return;
        }
        this.manager.setActivity(this);
        this.overlay.addOnAttachStateChangeListener(this);
        getFragmentManager().beginTransaction().add(ChargingFragment.newInstance(), "charging").commit();
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Added without a container, the fragment's view is first made now; the overlay shows it.
        Fragment fragment = getFragmentManager().findFragmentByTag("charging");
        if (fragment != null && fragment.getView().getParent() == null) {
            ((ViewGroup) this.overlay).addView(fragment.getView());
        }
    }

    /** The overlay goes at once: a phone ends a finishing host only once the screen below it is up. */
    @Override
    public final void finish() {
        super.finish();
        if (this.overlay == this.manager.overlayView) {
            this.manager.removeOverlay();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (this.overlay != null) {
            this.overlay.removeOnAttachStateChangeListener(this);
            if (this.overlay == this.manager.overlayView) {
                this.manager.removeOverlay();
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        finish();
    }
}
