/*
 * Blends a single CellLayout's background alpha between the workspace's start and final values at
 * this position each time the fraction changes.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class ScreenFadeAlphaUpdater extends FractionUpdateListener {
    final Workspace workspace;
    private final CellLayout cellLayout;
    private final int position;

    ScreenFadeAlphaUpdater(Workspace workspace2, int i, CellLayout cellLayout2) {
        this.workspace = workspace2;
        this.position = i;
        this.cellLayout = cellLayout2;
    }

    @Override
    public final void onUpdate(float f, float f2) {
        // A position past the end of either alpha array leaves the layout untouched.
        if (this.position < this.workspace.startBackgroundAlphas.length && this.position < this.workspace.finalBackgroundAlphas.length) {
            // For example, f=0.5 and f2=0.5 with a start of 0.2 and a final of 0.6 give an alpha
            // of 0.4.
            this.cellLayout.setBackgroundAlpha((this.workspace.startBackgroundAlphas[this.position] * f) + (f2 * this.workspace.finalBackgroundAlphas[this.position]));
        }
    }
}
