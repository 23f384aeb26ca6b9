package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The fast-scroll preview of a drawer list with categories: enlarges the selected section's first
 * item to 1.5, or, once the finger rested, shrinks it back and ends the preview.
 */
final class SectionPreviewRunnable implements Runnable {
    final AppsGridAdapter adapter;
    private final boolean enlarge;

    SectionPreviewRunnable(AppsGridAdapter adapter, boolean enlarge) {
        this.adapter = adapter;
        this.enlarge = enlarge;
    }

    @Override
    public final void run() {
        View child = adapter.findItemView(adapter.selectedItem);
        if (!enlarge) {
            adapter.selectedSection = -1;
            adapter.selectedItem = null;
        }
        if (child != null) {
            float scale = enlarge ? 1.5f : 1.0f;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(child, "scaleX", scale), ObjectAnimator.ofFloat(child, "scaleY", scale));
            set.setDuration(300L);
            set.start();
        }
    }
}
