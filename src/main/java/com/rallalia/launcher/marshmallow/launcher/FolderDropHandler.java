package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The ring a folder, or an icon about to become one, shows in its cell while a dragged icon is
 * over it: it grows in the accept state and shrinks away in the natural state.
 */
final class FolderDropHandler {
    private static final float ACCEPT_SCALE = 1.2f;
    final Launcher launcher;
    /**
     * The folder whose ring it is; null for an icon a folder is about to be made of.
     */
    private final FolderIcon folderIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cellX;
    private int cellY;
    private CellLayout layout;
    private float ringScale;
    private ValueAnimator animator;

    FolderDropHandler(Launcher launcher, FolderIcon folderIcon) {
        this.launcher = launcher;
        this.folderIcon = folderIcon;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(launcher.getResources().getDisplayMetrics().density * 2);
        paint.setColor(launcher.getResources().getColor(R.color.folder_ring));
    }

    final void setCell(int x, int y) {
        cellX = x;
        cellY = y;
    }

    /** Its cell in its layout (a drag that changes layouts ends the ring first). */
    final boolean isAt(int[] cell) {
        return cellX == cell[0] && cellY == cell[1];
    }

    final void setCellLayout(CellLayout layout) {
        this.layout = layout;
    }

    final void animateToAcceptState() {
        animateRing(ACCEPT_SCALE, false);
    }

    final void animateToNaturalState() {
        animateRing(0f, true);
    }

    private void animateRing(float to, final boolean hideAtEnd) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = AnimatorFactory.ofFloat(ringScale, to);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ringScale = (Float) animation.getAnimatedValue();
                if (layout != null) {
                    layout.invalidate();
                }
            }
        });
        if (hideAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (layout != null) {
                        layout.hideFolderAccept(FolderDropHandler.this);
                    }
                }
            });
        }
        animator.start();
    }

    /**
     * Draws the ring around the middle of the cell.
     */
    final void draw(Canvas canvas) {
        if (layout == null || ringScale <= 0) {
            return;
        }
        Rect rect = new Rect();
        layout.cellToRect(cellX, cellY, 1, 1, rect);
        float radius = Math.min(rect.width(), rect.height()) * 0.4f * ringScale;
        canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, paint);
    }
}
