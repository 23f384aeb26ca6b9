package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.gesture.ShoveDetector;
import com.rallalia.launcher.marshmallow.launcher.gesture.ShoveListener;

/**
 * Shove listener that turns a shove on the workspace into a gesture. On begin it sets the
 * workspace's touch state to 6 and records the start position. On end it sets the touch state back
 * to 0 and fires gesture 11 when the position grew by more than 200, or 10 when it shrank by more
 * than 200.
 */
final class WorkspaceShoveListener extends ShoveListener {

    private float endPosition;
    private float startPosition;
    final Workspace workspace;

    private WorkspaceShoveListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    WorkspaceShoveListener(Workspace workspace, byte unused)
    {
        this(workspace);
    }

    @Override
    public final boolean isEnabled()
    {
        return true;
    }

    @Override
    public final void onShoveEnd(ShoveDetector shovedetector)
    {
        workspace.touchState = 0;
        endPosition = shovedetector.getCurrentPosition();
        // The 200 is compared in the detector's own position units, with no density scaling; for
        // example, 100 to 350 is +250 and fires 11.
        if (endPosition - startPosition > 200F)
            workspace.performGesture(11);
        else
        if (endPosition - startPosition < -200F)
            workspace.performGesture(10);
        String message = "shove=" + (endPosition - startPosition);
        super.onShoveEnd(shovedetector);
    }

    @Override
    public final boolean onShoveBegin(ShoveDetector shovedetector)
    {
        workspace.touchState = 6;
        startPosition = shovedetector.getStartPosition();
        return super.onShoveBegin(shovedetector);
    }
}
