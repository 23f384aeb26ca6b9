package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * The fast-scroll thumb over the right edge of a drawer list page. It shows while the list scrolls
 * and fades a second after; dragging it moves through the list, and the adapter previews the
 * section under the finger by enlarging the section's first app.
 */
public final class FastScroller extends View implements ViewTreeObserver.OnScrollChangedListener, Runnable {
    private static final long HIDE_DELAY = 1000L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final int stripWidth;
    private final int thumbWidth;
    private final int thumbHeight;
    private ListView list;
    private boolean shown;
    boolean dragging;

    public FastScroller(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        stripWidth = (int) (24 * density);
        thumbWidth = (int) (4 * density);
        thumbHeight = (int) (48 * density);
        paint.setColor(SettingsPrefs.getDrawerLabelColor(context));
        paint.setAlpha(0x99);
    }

    public final void attachToList(final ListView list) {
        this.list = list;
        list.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            private int first;
            private int top = Integer.MIN_VALUE;

            // told of every scroll in the window (the drawer's pages turning) and of each layout of
            // the list: only the list moved shows the thumb
            @Override
            public void onScrollChanged() {
                int shownTop = list.getChildCount() > 0 ? list.getChildAt(0).getTop() : Integer.MIN_VALUE;
                if (top != Integer.MIN_VALUE && shownTop != Integer.MIN_VALUE && (list.getFirstVisiblePosition() != first || shownTop != top)) {
                    FastScroller.this.onScrollChanged();
                }
                first = list.getFirstVisiblePosition();
                top = shownTop;
            }
        });
    }

    @Override
    public final void onScrollChanged() {
        show();
    }

    private void show() {
        shown = true;
        removeCallbacks(this);
        if (!dragging) {
            postDelayed(this, HIDE_DELAY);
        }
        invalidate();
    }

    /**
     * Hides the thumb.
     */
    @Override
    public final void run() {
        shown = false;
        invalidate();
    }

    public final boolean isThumbShown() {
        return shown;
    }

    /**
     * The list's rows beyond one screen, or 0 when they all fit.
     */
    private int scrollRange() {
        if (list == null || list.getAdapter() == null || list.getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, list.getAdapter().getCount() - list.getChildCount());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int range = scrollRange();
        if (!shown || range == 0) {
            return;
        }
        float fraction = Math.min(1f, list.getFirstVisiblePosition() / (float) range);
        float top = getPaddingTop() + fraction * (getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight);
        thumb.set(getWidth() - stripWidth / 2f - thumbWidth / 2f, top, getWidth() - stripWidth / 2f + thumbWidth / 2f, top + thumbHeight);
        canvas.drawRoundRect(thumb, thumbWidth / 2f, thumbWidth / 2f, paint);
    }

    /**
     * Only a touch on the right edge strip while the thumb shows is the thumb's; the rest goes to
     * the list (the last column's icons reach into the strip).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int range = scrollRange();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (range == 0 || !shown || event.getX() < getWidth() - stripWidth) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                list.smoothScrollBy(0, 0); // a glide stops under the finger
                // fall through: the list follows the finger at once
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int height = getHeight() - getPaddingTop() - getPaddingBottom();
                    float fraction = Math.max(0f, Math.min(1f, (event.getY() - getPaddingTop()) / Math.max(1, height)));
                    int row = Math.round(fraction * (list.getAdapter().getCount() - 1));
                    list.setSelection(row);
                    if (list.getAdapter() instanceof AppsGridAdapter) {
                        ((AppsGridAdapter) list.getAdapter()).showSectionPreview(row);
                    }
                    show();
                }
                return dragging;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger on the thumb lifted: the thumb is let go there, not moved to a finger left down
                if (dragging && event.getActionIndex() == 0) {
                    dragging = false;
                    show();
                    return true;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    show();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }
}
