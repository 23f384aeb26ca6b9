package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws a folder's first icons, small, two by two over its preview, and flies a dropped icon into
 * its place there. The first icon of a new folder shrinks from the full preview into its corner.
 */
final class PreviewStyleProvider {
    private static final int COLUMNS = 2;
    private final int style;
    private final FolderIcon icon;
    private final boolean hasBackground;
    private Drawable fadingDrawable;
    private float fadeProgress = 1f;

    private PreviewStyleProvider(int style, FolderIcon icon, boolean hasBackground) {
        this.style = style;
        this.icon = icon;
        this.hasBackground = hasBackground;
    }

    static PreviewStyleProvider create(int style, FolderIcon icon, boolean hasBackground) {
        return new PreviewStyleProvider(style, icon, hasBackground);
    }

    final int getStyle() {
        return style;
    }

    /**
     * The preview's area in the folder icon, inside the preview's padding.
     */
    private Rect getPreviewArea() {
        ImageView preview = icon.previewView;
        return new Rect(preview.getLeft() + preview.getPaddingLeft(), preview.getTop() + preview.getPaddingTop(),
                preview.getRight() - preview.getPaddingRight(), preview.getBottom() - preview.getPaddingBottom());
    }

    /**
     * Where the icon of the given rank shows in the preview area.
     */
    private Rect getSlot(Rect area, int rank) {
        int size = Math.min(area.width(), area.height()) / COLUMNS;
        int gap = hasBackground ? size / 8 : 0;
        int left = area.left + (rank % COLUMNS) * size + gap;
        int top = area.top + (rank / COLUMNS) * size + gap;
        return new Rect(left, top, left + size - 2 * gap, top + size - 2 * gap);
    }

    /**
     * The first icon's drawable is about to shrink in: it starts at the preview's full size.
     */
    final void layoutPreview(int iconSize, int viewWidth) {
        fadeProgress = 0f;
    }

    final void fadePreview(Drawable drawable, int duration, Animator.AnimatorListener listener) {
        fadingDrawable = drawable;
        ValueAnimator animator = AnimatorFactory.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeProgress = (Float) animation.getAnimatedValue();
                icon.invalidate();
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Flies the drag view into the slot of the rank (icons past the preview fade on the way).
     */
    final void animateItemIntoFolder(final DragLayer dragLayer, final DragView dragView, final Rect from, Rect folderRect, float scale,
                                     final int rank, final Runnable onComplete) {
        if (icon.getWidth() == 0) {
            // a folder the drop made has its place at its first layout: the icon flies then
            icon.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    icon.removeOnLayoutChangeListener(this);
                    Rect placed = new Rect();
                    animateItemIntoFolder(dragLayer, dragView, from, placed, dragLayer.getDescendantScale(icon, placed), rank, onComplete);
                }
            });
            return;
        }
        Rect slot = getSlot(getPreviewArea(), Math.min(rank, COLUMNS * COLUMNS - 1));
        slot.offset(folderRect.left, folderRect.top);
        float finalScale = scale * slot.width() / Math.max(1, dragView.getMeasuredWidth());
        slot.offset(-(int) (dragView.getMeasuredWidth() * (1 - finalScale) / 2), -(int) (dragView.getMeasuredHeight() * (1 - finalScale) / 2));
        dragLayer.animateView(dragView, from, slot, rank < COLUMNS * COLUMNS ? 1f : 0f, finalScale, finalScale, 400, onComplete, 0);
    }

    final void draw(Canvas canvas) {
        Rect area = getPreviewArea();
        ArrayList<TextView> views = icon.folder.getItemViews();
        for (int i = 0; i < Math.min(views.size(), COLUMNS * COLUMNS); i++) {
            if (icon.pendingItems.contains(views.get(i).getTag())) {
                continue;
            }
            Drawable drawable = views.get(i).getCompoundDrawables()[1];
            if (drawable == null) {
                continue;
            }
            Rect slot = getSlot(area, i);
            if (i == 0 && fadingDrawable != null && fadeProgress < 1f) {
                // The first icon shrinks from the whole preview into its slot.
                slot.set((int) (area.left + (slot.left - area.left) * fadeProgress), (int) (area.top + (slot.top - area.top) * fadeProgress),
                        (int) (area.right + (slot.right - area.right) * fadeProgress),
                        (int) (area.bottom + (slot.bottom - area.bottom) * fadeProgress));
            }
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(slot);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
        }
    }
}
