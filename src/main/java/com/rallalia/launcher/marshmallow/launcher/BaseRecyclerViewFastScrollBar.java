package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * The fast-scroll bar at the right edge of a vertical drawer list: a thumb on a faint track, where
 * the list stands. Grabbing the thumb colours it (FastScrollBarAnimatorListener) and moving it
 * scrolls the list to the same share of its length.
 */
public final class BaseRecyclerViewFastScrollBar {
    final RecyclerView recyclerView;
    final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb's top left corner in the list.
     */
    final Point thumbOffset = new Point(-1, -1);
    final int thumbWidth;
    final int thumbHeight;
    private final int touchInset;
    private final int thumbInactiveColor;
    private final int thumbActiveColor;
    private boolean dragging;
    private int touchOffset;

    public BaseRecyclerViewFastScrollBar(RecyclerView recyclerView, Resources res) {
        this.recyclerView = recyclerView;
        float density = res.getDisplayMetrics().density;
        thumbWidth = (int) (4 * density);
        thumbHeight = (int) (48 * density);
        touchInset = (int) (-16 * density);
        int labelColor = SettingsPrefs.getDrawerLabelColor(recyclerView.getContext());
        thumbInactiveColor = (labelColor & 0x00ffffff) | 0x66000000;
        thumbActiveColor = res.getColor(R.color.ruler_letter_highlight);
        thumbPaint.setColor(thumbInactiveColor);
        trackPaint.setColor(labelColor);
        trackPaint.setAlpha(0x14);
    }

    public final boolean isDragging() {
        return dragging;
    }

    /**
     * How far the list can scroll; 0 when it all fits.
     */
    private int scrollRange() {
        return Math.max(0, recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent());
    }

    private int trackHeight() {
        return recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom() - thumbHeight;
    }

    /**
     * Puts the thumb where the list stands.
     */
    final void updateThumb() {
        int range = scrollRange();
        float fraction = range == 0 ? 0 : recyclerView.computeVerticalScrollOffset() / (float) range;
        thumbOffset.set(recyclerView.getWidth() - thumbWidth - recyclerView.getPaddingRight() / 2,
                recyclerView.getPaddingTop() + (int) (fraction * trackHeight()));
    }

    public final void draw(Canvas canvas) {
        if (scrollRange() == 0) {
            return;
        }
        updateThumb();
        canvas.drawRect(thumbOffset.x, recyclerView.getPaddingTop(), thumbOffset.x + thumbWidth,
                recyclerView.getHeight() - recyclerView.getPaddingBottom(), trackPaint);
        canvas.drawRect(thumbOffset.x, thumbOffset.y, thumbOffset.x + thumbWidth, thumbOffset.y + thumbHeight, thumbPaint);
    }

    /**
     * The touch is on the thumb or close to it.
     */
    public final boolean isNearThumb(float x, float y) {
        updateThumb();
        return scrollRange() > 0 && x >= thumbOffset.x + touchInset && x <= recyclerView.getWidth()
                && y >= thumbOffset.y + touchInset && y <= thumbOffset.y + thumbHeight - touchInset;
    }

    /**
     * Follows a finger that grabbed the thumb; true while the thumb is held.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isNearThumb(event.getX(), event.getY())) {
                    dragging = true;
                    touchOffset = (int) event.getY() - thumbOffset.y;
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    animateThumbColor(thumbInactiveColor, thumbActiveColor);
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float top = event.getY() - touchOffset - recyclerView.getPaddingTop();
                    float fraction = Math.max(0f, Math.min(1f, top / Math.max(1, trackHeight())));
                    scrollToFraction(fraction);
                }
                return dragging;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a finger put down after the thumb's finger lifted takes its index (0): the thumb follows it from where it is
                if (dragging && event.getActionIndex() == 0) {
                    touchOffset += (int) (event.getY(0) - event.getY(1));
                }
                return dragging;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger on the thumb lifted: the thumb follows the finger left from where it is
                if (dragging && event.getActionIndex() == 0) {
                    touchOffset += (int) (event.getY(1) - event.getY(0));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    animateThumbColor(thumbActiveColor, thumbInactiveColor);
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void scrollToFraction(float fraction) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // the list stands at that share of its scroll range, where the thumb is drawn: under the finger
        recyclerView.scrollBy(0, Math.round(fraction * scrollRange()) - recyclerView.computeVerticalScrollOffset());
        recyclerView.invalidate();
    }

    private void animateThumbColor(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.addUpdateListener(new FastScrollBarAnimatorListener(this));
        animator.setDuration(150);
        animator.start();
    }

    final int getThumbColor() {
        return thumbPaint.getColor();
    }
}
