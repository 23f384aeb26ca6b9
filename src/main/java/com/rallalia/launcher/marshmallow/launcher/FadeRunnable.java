package com.rallalia.launcher.marshmallow.launcher;

/**
 * Fades the layout's fadeAmount down to zero by reposting itself every 10 ms, redrawing the layout
 * each step.
 */
final class FadeRunnable implements Runnable
{
    final CellLayout layout;
    private final float step;
    private final float minValue;

    FadeRunnable(CellLayout cellLayout)
    {
        layout = cellLayout;
        step = -0.025f;
        minValue = 0;
    }

    @Override
    public final void run()
    {
        boolean stop = false;
        layout.fadeAmount = (layout.fadeAmount + step);

        // Clamping to zero absorbs float drift and overshoot. From 1.0, about 40 steps of 0.025
        // take roughly 400 ms.
        if (layout.fadeAmount - minValue <= 0) {
            stop = true;
            layout.fadeAmount = (minValue);
        }

        layout.invalidate();
        if (stop) {
            // Also drops any other pending post of this runnable.
            layout.removeCallbacks(this);
        }else {
            layout.postDelayed(this, 10);
        }
    }
}
