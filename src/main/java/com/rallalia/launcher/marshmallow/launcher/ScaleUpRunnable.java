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
        // Matches by tag identity among the list's rows. child stays null when the item has no
        // view among the current rows; an item selected again meanwhile stays enlarged.
        View child = this.adapter.findItemView(this.item);
        if (child != null && this.item != this.adapter.selectedItem) {
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(child, "scaleX", new float[] { 1.0f });
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(child, "scaleY", new float[] { 1.0f });
            scaleX.setDuration(300L);
            scaleY.setDuration(300L);
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY);
            set.setDuration(300L);
            set.addListener(new LayerTypeListener(this, child));
            set.start();
        }
    }
    
    ScaleUpRunnable(AppsGridAdapter adapter, ItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }
}
