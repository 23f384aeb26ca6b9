package com.rallalia.launcher.marshmallow.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.Collections;

/**
 * The edge handle: a thin window at the screen edge where the config puts it. A swipe from it
 * towards the middle of the screen shows the sidebar; it is away while the sidebar is shown.
 */
public final class SidebarHandle extends View {
    private final WindowManager windowManager;
    private final SidebarConfig config;
    private final SidebarCallback callback;
    private final int touchSlop;
    private boolean attached;
    private float downX;
    private boolean showCalled;
    private boolean released;

    SidebarHandle(Context context, SidebarCallback callback) {
        super(context);
        this.callback = callback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        config = SidebarConfig.getInstance(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) (12F * getResources().getDisplayMetrics().density + 0.5F), config.height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | (config.side == 0 ? Gravity.RIGHT : Gravity.LEFT);
        params.y = config.getHandleTop();
        return params;
    }

    /** Shown while enabled in the config. */
    public final void show() {
        if (!released && !attached && config.handleEnabled && PackageUtils.canDrawOverlays(getContext())) {
            update();
            windowManager.addView(this, createLayoutParams());
            attached = true;
        }
    }

    public final void hide() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    /** Place, size, colour and visibility from the config. */
    final void update() {
        int alpha = config.handleTransparent ? 0 : config.handleOpacity * 255 / 100;
        // grey reads over light and dark apps alike, as white does not over a light one
        setBackgroundColor(Color.argb(alpha, 0x9E, 0x9E, 0x9E));
        if (!config.handleEnabled) {
            hide();
        } else if (attached) {
            windowManager.updateViewLayout(this, createLayoutParams());
        }
    }

    /** The sidebar is turned off: the handle goes, and a panel still sliding out brings it back no more. */
    final void release() {
        released = true;
        hide();
    }

    public final void onSidebarShown() {
        hide();
    }

    public final void onSidebarHidden() {
        show();
    }

    /**
     * Gesture navigation (Android 10 on) takes a swipe in from the screen's edge as Back: the handle
     * keeps its own.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Build.VERSION.SDK_INT >= 29) {
            setSystemGestureExclusionRects(Collections.singletonList(new Rect(0, 0, w, h)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            showCalled = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !showCalled) {
            float inward = config.side == 0 ? downX - event.getRawX() : event.getRawX() - downX;
            if (inward > touchSlop) {
                // Once per gesture: with the slide-in the overlay marks itself shown only when it
                // ends, so a second show would add the overlay again and restart the slide.
                showCalled = true;
                callback.show();
            }
        }
        return true;
    }
}
