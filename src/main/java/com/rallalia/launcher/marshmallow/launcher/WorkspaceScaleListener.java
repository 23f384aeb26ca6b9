package com.rallalia.launcher.marshmallow.launcher;

import android.view.ScaleGestureDetector;

final class WorkspaceScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {

    private float endSpan;
    private float startSpan;
    final Workspace workspace;

    private WorkspaceScaleListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    WorkspaceScaleListener(Workspace workspace, byte unused)
    {
        this(workspace);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scalegesturedetector)
    {
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scalegesturedetector)
    {
        // Touch state 6 is held for the pinch, and the end handler resets it to 0.
        workspace.touchState = 6;
        startSpan = scalegesturedetector.getCurrentSpan();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scalegesturedetector)
    {
        workspace.touchState = 0;
        endSpan = scalegesturedetector.getCurrentSpan();
        String message = "mpre=" + startSpan + "//mcur=" + endSpan;
        // Spreading by more than 200 pixels of an xxhdpi phone (as many dp on others: the detector
        // ends a pinch at 27 mm, which a fixed 200 pixels of an hdpi phone never pass) fires
        // gesture 6, and pinching by as much fires 5. For example, 300 to 550 is +250 and fires 6.
        float threshold = 200F / 3F * workspace.getResources().getDisplayMetrics().density;
        if (endSpan - startSpan > threshold)
            workspace.performGesture(6);
        else
        if (startSpan - endSpan > threshold)
            workspace.performGesture(5);
        super.onScaleEnd(scalegesturedetector);
    }
}
