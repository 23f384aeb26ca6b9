/*
 * Sets one CellLayout's background alpha, on each fraction update, as a weighted blend of the
 * workspace's start and final alphas at this position.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class ScreenFadeAlphaListener extends FractionUpdateListener {
    final Workspace workspace;
    private final CellLayout cellLayout;
    private final int position;

    ScreenFadeAlphaListener(Workspace workspace, int i, CellLayout cellLayout) {
        this.workspace = workspace;
        this.position = i;
        this.cellLayout = cellLayout;
    }

    @Override
    public final void onUpdate(float f, float f2) {
        // If the position lies outside either array, the alpha is left as it was.
        if (this.position < this.workspace.startBackgroundAlphas.length && this.position < this.workspace.finalBackgroundAlphas.length) {
            // With f=0.25, f2=0.75, a start of 0 and a final of 1, the alpha becomes 0.75.
            this.cellLayout.setBackgroundAlpha((this.workspace.startBackgroundAlphas[this.position] * f) + (f2 * this.workspace.finalBackgroundAlphas[this.position]));
        }
    }
}
