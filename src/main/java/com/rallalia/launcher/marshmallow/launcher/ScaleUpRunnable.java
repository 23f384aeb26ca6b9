package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Scales the previous section's item back to 1 over 300 ms.
 */
final class ScaleUpRunnable implements Runnable
{
    private final ItemInfo item;
    final AppsGridAdapter adapter;
    
    @Override
    public final void run() {
        final int childCount = this.adapter.parent.getChildCount();
        int i = 0;
        View child;
        while (true) {
            if (i >= childCount) {
                child = null;
                break;
            }
            child = this.adapter.parent.getChildAt(i);
            // Matches by tag identity. child stays null when the item has no view among the
            // current children.
            if (child.getTag() == this.item) {
                break;
            }
            ++i;
        }
        if (child != null) {
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(child, "scaleX", new float[] { 1.0f });
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(child, "scaleY", new float[] { 1.0f });
            scaleX.setDuration(300L);
            scaleY.setDuration(300L);
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY);
            set.setDuration(300L);
            set.addListener(new LayerTypeListener(this, child));
        }
    }
    
    ScaleUpRunnable(AppsGridAdapter adapter, ItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }
}
