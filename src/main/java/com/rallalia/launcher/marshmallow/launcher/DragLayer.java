package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * The root the launcher's views live in. It hands touches to the drag controller while a drag
 * runs, animates a dropped DragView into its place, and draws the circle that grows from a
 * tapped icon while its app starts. It holds the resize frame of a widget: a touch on one of its
 * handles resizes the widget, a touch elsewhere takes the frame away.
 */
public class DragLayer extends FrameLayout {
    private static final int DROP_ANIMATION_DURATION = 250;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleRadius;
    private float circleX;
    private float circleY;
    DragCompletionCallback dragCompletionCallback;
    private int callbackPointerId;
    DragController dragController;
    /**
     * The DragView being animated after a drop, and the view whose scrolling it follows.
     */
    DragView dropView;
    private ValueAnimator dropAnimation;
    View anchorView;
    int anchorViewInitialScrollX;
    private WidgetResizeFrame resizeFrame;
    private boolean resizing;
    private int resizeDownX;
    private int resizeDownY;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(context.getResources().getColor(R.color.launch_circle));
        setWillNotDraw(false);
    }

    final void setCircleCenter(float x, float y) {
        circleX = x;
        circleY = y;
    }

    /**
     * The radius of the launch circle; 0 hides it. ObjectAnimator sets it by name.
     */
    public final void setCircleRadius(float radius) {
        circleRadius = radius;
        invalidate();
    }

    public final float getCircleRadius() {
        return circleRadius;
    }

    final void setDragCompletionCallback(DragCompletionCallback callback, int pointerId) {
        dragCompletionCallback = callback;
        callbackPointerId = pointerId;
    }

    /**
     * The touch is over: the widget that took its down hears it (its long press is called off).
     */
    private void endTouch(MotionEvent ev) {
        int action = ev.getActionMasked();
        // or its own finger's, while another rests
        boolean lifted = action == MotionEvent.ACTION_POINTER_UP && ev.getPointerId(ev.getActionIndex()) == callbackPointerId;
        if (lifted && dragCompletionCallback instanceof View) {
            // another finger still on the widget keeps its long press
            Rect rect = new Rect();
            getViewRect((View) dragCompletionCallback, rect);
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != ev.getActionIndex() && rect.contains((int) ev.getX(i), (int) ev.getY(i))) {
                    callbackPointerId = ev.getPointerId(i);
                    lifted = false;
                }
            }
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || lifted) && dragCompletionCallback != null) {
            dragCompletionCallback.onComplete();
            dragCompletionCallback = null;
        }
    }

    final void setDragController(DragController controller) {
        dragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        endTouch(ev);
        Folder folder = getContext() instanceof Launcher ? ((Launcher) getContext()).getOpenFolder() : null;
        if (folder != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch outside the open folder closes it and reaches nothing behind it.
            Rect rect = new Rect();
            getViewRect(folder, rect);
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                ((Launcher) getContext()).closeFolder();
                return true;
            }
        }
        if (resizeFrame != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resizeDownX = (int) ev.getX();
            resizeDownY = (int) ev.getY();
            if (resizeFrame.beginResizeIfPointInRegion(resizeDownX - resizeFrame.getLeft(), resizeDownY - resizeFrame.getTop())) {
                resizing = true;
                // the sliding menu over the launcher does not take the handle's drag
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            clearResizeFrame();
        }
        return dragController.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        endTouch(ev);
        if (resizing) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN && ev.getActionIndex() == 0) {
                // a finger put down after the first lifted takes its index (0): it carries on from the frame's size
                resizeDownX += (int) (ev.getX(0) - ev.getX(1));
                resizeDownY += (int) (ev.getY(0) - ev.getY(1));
            }
            resizeFrame.visualizeResizeForDelta((int) ev.getX() - resizeDownX, (int) ev.getY() - resizeDownY);
            if (action == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0) {
                // the finger left (index 1 now 0) carries on from the frame's size
                resizeDownX += (int) (ev.getX(1) - ev.getX(0));
                resizeDownY += (int) (ev.getY(1) - ev.getY(0));
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resizeFrame.commitResize();
                resizing = false;
            }
            return true;
        }
        return dragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * Shows the resize frame around a system widget in the layout.
     */
    final void addResizeFrame(WidgetTextHostView widget, CellLayout layout) {
        showResizeFrame(widget, layout);
    }

    /**
     * Shows the resize frame around a built-in widget in the layout.
     */
    final void addWidgetResizeFrame(BaseWidgetView widget, CellLayout layout) {
        showResizeFrame(widget, layout);
    }

    private void showResizeFrame(View widget, CellLayout layout) {
        clearResizeFrame();
        resizeFrame = new WidgetResizeFrame(getContext(), this, widget, layout);
        LayoutParams lp = new LayoutParams(0, 0);
        lp.customPosition = true;
        addView(resizeFrame, lp);
        resizeFrame.snapToWidget();
    }

    final void clearResizeFrame() {
        resizing = false;
        if (resizeFrame != null) {
            removeView(resizeFrame);
            resizeFrame = null;
        }
    }

    final boolean hasResizeFrame() {
        return resizeFrame != null;
    }

    /**
     * The view's bounds in this layer's coordinates, as it shows (moved, scrolled and scaled).
     */
    final void getViewRect(View view, Rect rect) {
        getDescendantScale(view, rect);
    }

    /**
     * Fills the descendant's rect in this layer, as it shows, and returns the scale it is drawn
     * at.
     */
    final float getDescendantScale(View descendant, Rect rect) {
        float scale = 1f;
        for (View v = descendant; v != null && v != this; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            scale *= v.getScaleX();
        }
        int[] pos = new int[2];
        int[] own = new int[2];
        descendant.getLocationInWindow(pos);
        getLocationInWindow(own);
        rect.set(pos[0] - own[0], pos[1] - own[1], pos[0] - own[0] + (int) (descendant.getWidth() * scale),
                pos[1] - own[1] + (int) (descendant.getHeight() * scale));
        return scale;
    }

    /**
     * Moves the view from one rect to another in this layer while it scales and fades; then runs
     * onComplete and, for endAction 0, takes the view away (1 fades it out first, others leave
     * it).
     */
    final void animateView(DragView view, Rect from, Rect to, float finalAlpha, float finalScaleX, float finalScaleY,
                           int duration, Runnable onComplete, int endAction) {
        if (dropAnimation != null) {
            dropAnimation.cancel();
        }
        view.cancelAnimation();
        dropView = view;
        dropAnimation = AnimatorFactory.ofFloat(0f, 1f);
        dropAnimation.setDuration(duration < 0 ? DROP_ANIMATION_DURATION : duration);
        dropAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        // DragViewAnimator takes the scale it starts at, then the final alpha before the first one.
        dropAnimation.addUpdateListener(new DragViewAnimator(this, view, null, null, view.getScaleX(), finalScaleX, finalScaleY,
                finalAlpha, view.getAlpha(), from, to));
        dropAnimation.addListener(new DragEndListener(this, onComplete, endAction));
        dropAnimation.start();
    }

    /**
     * Flies the dropped view into the drop outline the layout shows, where its item now is.
     */
    final void animateViewIntoCell(DragView view, CellLayout layout) {
        Rect from = new Rect();
        getViewRect(view, from);
        Rect to = new Rect();
        getViewRect(layout, to);
        Rect outline = layout.getDragOutlineRect();
        to.offset(outline.left, outline.top);
        to.right = to.left + outline.width();
        to.bottom = to.top + outline.height();
        animateView(view, from, to, 1f, 1f, 1f, -1, null, 0);
    }

    /**
     * The animated view is done with: it leaves the layer.
     */
    final void clearAnimatedView() {
        if (dropView != null) {
            dragController.onDropViewFadedOut(dropView);
        }
        dropView = null;
        invalidate();
    }

    /**
     * Fades the dropped view out, then lets it go.
     */
    final void fadeOutDragView() {
        ValueAnimator fade = AnimatorFactory.ofFloat(0f, 1f);
        fade.setDuration(150);
        fade.addUpdateListener(new DragAlphaListener(this));
        fade.addListener(new DragFinishListener(this));
        fade.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (circleRadius > 0) {
            canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).customPosition) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    /**
     * Frame layout parameters of views placed directly in the drag layer; a custom position puts
     * the view at (x, y) at its own size.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
