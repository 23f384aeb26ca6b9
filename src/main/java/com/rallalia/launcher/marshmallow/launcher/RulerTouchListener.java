package com.rallalia.launcher.marshmallow.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * Implementation of {@link View.OnTouchListener}
 *
 */
final class RulerTouchListener implements View.OnTouchListener {

    /**
     * The {@link #AllAppsPage} instance that this {@link #RulerTouchListener} is
     * associated with
     */
    final AllAppsPage allAppsPage;

    /**
     * Constructor of <code>RulerTouchListener</code>.
     *
     * @param paramAppsCustomizePage The {@link #AllAppsPage} instance that this {@link #RulerTouchListener} is
     *                               associated with
     */
    RulerTouchListener(AllAppsPage paramAppsCustomizePage) {

        this.allAppsPage = paramAppsCustomizePage;

    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

        // A lift, or a touch the system calls off (Home pressed mid-scroll), hides the ruler, by
        // setting alpha to 0 rather than changing visibility.
        // Returning false lets the recycler view keep handling the touch.
        if ((paramMotionEvent.getActionMasked() == MotionEvent.ACTION_UP || paramMotionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && allAppsPage.ruler != null) {
            allAppsPage.ruler.setAlpha(0);
        }

        return false;

    }
}
