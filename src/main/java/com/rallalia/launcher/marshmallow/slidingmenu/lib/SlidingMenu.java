package com.rallalia.launcher.marshmallow.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Collections;

/**
 * A menu that lies behind the activity's content: dragging the content from the menu's edge, or
 * opening the menu, slides the content aside and shows the menu; the content dims as it goes.
 * The menu is on the left (mode 0) or the right (mode 1). A touch on the content's visible strip
 * while open closes it.
 */
public class SlidingMenu extends FrameLayout {
    /** False while the menu moves, so a tap that ends a drag does not act on a menu item. */
    public static boolean clickEnabled = true;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode;
    private int touchModeAbove;
    private int behindOffset;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private k openedListener;
    private j closedListener;
    /** 0 closed, 1 open. */
    private float openFraction;
    private ValueAnimator animator;
    private final int touchSlop;
    private final int edgeWidth;
    private float downX;
    private float downY;
    private float downFraction;
    private boolean dragging;
    private boolean tracking;
    private VelocityTracker velocityTracker;
    /** A lift faster than this (500 dp a second, as the pages' fling) slides on in its direction. */
    private final int minFlingVelocity;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = (int) (32F * getResources().getDisplayMetrics().density);
        minFlingVelocity = (int) (500F * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public final void setContent(View content) {
        above.removeAllViews();
        above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Which side the menu is on: 0 left, 1 right. */
    public final void c(int side) {
        mode = side;
        apply();
    }

    /** Where a drag may open the menu: 0 from the menu's edge, 1 anywhere, 2 nowhere. */
    public final void b(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** How much of the content stays in view while the menu is open, in px. */
    public final void a(int offset) {
        behindOffset = offset;
        apply();
    }

    /** The menu's width: the screen width (w) less the offset; side as in c(int). */
    public final void a(int side, int width) {
        mode = side;
        behindOffset = Math.max(0, getResources().getDisplayMetrics().widthPixels - width);
        apply();
    }

    /** How far the content darkens when open: 0 not at all, 1 (or more) fully. */
    public final void a(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    public final void a(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** The menu stays below the status bar. */
    public final void j() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        behind.setPadding(behind.getPaddingLeft(), top, behind.getPaddingRight(), behind.getPaddingBottom());
    }

    public final void a(k listener) {
        openedListener = listener;
    }

    public final void a(j listener) {
        closedListener = listener;
    }

    public final boolean isMenuShowing() {
        return openFraction == 1F;
    }

    private int menuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    private void apply() {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        if (params.width != menuWidth() || params.gravity != (mode == 1 ? Gravity.RIGHT : Gravity.LEFT)) {
            params.width = menuWidth();
            params.gravity = mode == 1 ? Gravity.RIGHT : Gravity.LEFT;
            behind.setLayoutParams(params);
        }
        above.setTranslationX((mode == 1 ? -1 : 1) * openFraction * menuWidth());
        behind.setVisibility(openFraction > 0F ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void setOpenFraction(float fraction) {
        openFraction = Math.max(0F, Math.min(1F, fraction));
        apply();
    }

    public final void showContent() {
        slideTo(0F);
    }

    private void slideTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (openFraction == target) {
            settle();
            return;
        }
        clickEnabled = false;
        animator = ValueAnimator.ofFloat(openFraction, target);
        animator.setDuration(250L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenFraction((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (openFraction == target) {
                    settle();
                }
            }
        });
        animator.start();
    }

    private void settle() {
        clickEnabled = true;
        if (openFraction == 1F && openedListener != null) {
            openedListener.a();
        } else if (openFraction == 0F && closedListener != null) {
            closedListener.a();
        }
    }

    /** True when a touch at x may start moving the content. */
    private boolean canStartDrag(float x) {
        if (!slidingEnabled) {
            return false;
        }
        float contentLeft = above.getTranslationX();
        float contentRight = contentLeft + getWidth();
        if (openFraction > 0F) {
            return x >= contentLeft && x <= contentRight;
        }
        if (touchModeAbove == 1) {
            return true;
        }
        if (touchModeAbove == 2) {
            return false;
        }
        Rect strip = edgeStrip();
        return x >= strip.left && x <= strip.right;
    }

    /**
     * The strip a drag opens the menu from: on the right, the edge's width left of where a navigation
     * bar at the side begins (the menu's padding), and the bar's room.
     */
    private Rect edgeStrip() {
        int w = getWidth();
        return mode == 1 ? new Rect(w - behind.getPaddingRight() - edgeWidth, 0, w, getHeight()) : new Rect(0, 0, edgeWidth, getHeight());
    }

    /**
     * The menu's last row stays above a navigation bar the window is laid out behind, and its right
     * side left of one at the right (a turned phone); from Android 4.1, as onApplyWindowInsets, which
     * calls it, came only in 4.4W.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        behind.setPadding(behind.getPaddingLeft(), behind.getPaddingTop(), insets.right, insets.bottom);
        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // gesture navigation (Android 10 on) takes a swipe in from the screen's edge as Back: the
        // menu's strip is kept for it
        if (Build.VERSION.SDK_INT >= 29 && slidingEnabled && touchModeAbove == 0) {
            setSystemGestureExclusionRects(Collections.singletonList(edgeStrip()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                apply();
            }
        });
    }

    /** The first finger lifted: the finger left carries the drag on from where it is. */
    private void followSecondFinger(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) {
            downX += event.getX(1) - event.getX(0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getActionIndex() == 0) {
            // a finger put down after the first lifted takes its index (0): the drag goes on from it
            downX += event.getX(0) - event.getX(1);
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        followSecondFinger(event);
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = canStartDrag(event.getX());
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                downFraction = openFraction;
                return tracking && openFraction == 1F;
            case MotionEvent.ACTION_MOVE:
                // A drag along the edge first (the drawer's A-Z ruler) is not the menu's, also when
                // it comes back near where it began.
                if (tracking && Math.abs(event.getY() - downY) > touchSlop
                        && Math.abs(event.getY() - downY) >= Math.abs(event.getX() - downX)) {
                    tracking = false;
                }
                if (tracking && Math.abs(event.getX() - downX) > touchSlop
                        && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    clickEnabled = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking) {
            return false;
        }
        followSecondFinger(event);
        trackVelocity(event);
        float moved = (event.getX() - downX) * (mode == 1 ? -1 : 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(moved) > touchSlop) {
                    dragging = true;
                    if (animator != null && animator.isRunning()) {
                        animator.cancel();
                        downFraction = openFraction - moved / Math.max(1, menuWidth());
                    }
                    setOpenFraction(downFraction + moved / Math.max(1, menuWidth()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity() * (mode == 1 ? -1 : 1);
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging && openFraction == 1F) {
                    showContent();
                } else if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(velocity) > minFlingVelocity) {
                    // a flick goes on the way it went, as a page's does
                    slideTo(velocity > 0 ? 1F : 0F);
                } else {
                    slideTo(openFraction > 0.5F ? 1F : 0F);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (openFraction > 0F && fadeDegree > 0F) {
            int alpha = (int) (Math.min(1F, openFraction * fadeDegree) * 160);
            float left = above.getTranslationX();
            canvas.save();
            canvas.clipRect(left, 0, left + getWidth(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
    }
}
