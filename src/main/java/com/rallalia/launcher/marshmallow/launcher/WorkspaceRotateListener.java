package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.gesture.RotationDetector;
import com.rallalia.launcher.marshmallow.launcher.gesture.RotationListener;

/**
 * Rotation listener that turns a twist on the workspace into a gesture. On begin it sets the
 * workspace's touch state to 6 and records the start angle. On end it sets the touch state back to
 * 0 and fires gesture 13 when the angle rose by more than 15, or 12 when it fell by more than 15.
 */
final class WorkspaceRotateListener extends RotationListener {

    private float endAngle;
    private float startAngle;
    final Workspace workspace;

    private WorkspaceRotateListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    WorkspaceRotateListener(Workspace workspace, byte unused)
    {
        this(workspace);
    }

    @Override
    public final boolean isEnabled()
    {
        return true;
    }

    @Override
    public final void onRotateEnd(RotationDetector rotatedetector)
    {
        workspace.touchState = 0;
        endAngle = rotatedetector.getCurrentAngle();
        // A change of 15 or less either way fires nothing; for example, 10 to 30 is +20 and fires
        // 13.
        if (endAngle - startAngle > 15F)
            workspace.performGesture(13);
        else
        if (endAngle - startAngle < -15F)
            workspace.performGesture(12);
        super.onRotateEnd(rotatedetector);
    }

    @Override
    public final boolean onRotateBegin(RotationDetector rotatedetector)
    {
        workspace.touchState = 6;
        startAngle = rotatedetector.getStartAngle();
        return super.onRotateBegin(rotatedetector);
    }
}
