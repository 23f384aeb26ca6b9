/*
 * Gives a view a hardware layer for as long as an animation runs, and drops the layer when the
 * animation pauses or ends.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class LayerTypeListener extends AnimatorListenerAdapter
{
    private final View view;
    final ScaleUpRunnable owner;
    
    @Override
    public final void onAnimationPause(Animator animator) {
        if (view != null) {
            // 0 is View.LAYER_TYPE_NONE. A cancelled animator also reaches onAnimationEnd, so the
            // layer is cleared then too.
            view.setLayerType(0, null);
        }
    }
    
    @Override
    public final void onAnimationEnd(Animator animator) {
        if (view != null) {
            view.setLayerType(0, null);
        }
    }
    
    @Override
    public final void onAnimationStart(Animator animator) {
        if (view != null) {
            // 2 is View.LAYER_TYPE_HARDWARE.
            view.setLayerType(2, null);
        }
    }
    
    LayerTypeListener(ScaleUpRunnable owner, View view) {
        this.owner = owner;
        this.view = view;
    }
}
