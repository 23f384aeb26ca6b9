/*
 * Shows a full-screen dimmed overlay window for placing the sidebar handle. It draws a tinted
 * handle image between a top and a bottom cap image, in the left or right column chosen by
 * location, next to the layout's buttons, each with its own touch listener. show reads the bounds
 * and the side from SidebarConfig and preferences, lays the images out through refreshViews and
 * adds the window, while hide removes it. DragHandleTouchListener shares the fields touchStartY,
 * dragOffset, handleTop and handleBottom, previewing a drag by translation and committing it
 * through updateLayoutParams. The apply*Bounds methods replace the bounds from SidebarConfig and
 * redraw.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.sidebar.SidebarConfig;

/**
 * 手指拖动 和 单点 
 */
public final class DragHandleView {

    private WindowManager windowManager;
    Context context;
    SidebarConfig settings;
    ImageView handleImage;
    ImageView topImage;
    ImageView bottomImage;
    Button toggleButton;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button fifthButton;
    private LinearLayout rootLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private Drawable handleDrawable;
    private Drawable topDrawable;
    private Drawable bottomDrawable;
    /**
     * Offset in pixels of the drag in progress; zero means the handle has not moved since the last
     * down, and the release commits only a nonzero value.
     */
    float dragOffset;
    int handleLength;
    /**
     * Height in pixels of the top and bottom cap images, 40 dp rounded.
     */
    int handleSize;
    private int tintColor;
     /**
      * Handle's top edge in pixels; the top cap is placed handleSize above it.
      */
     int handleTop;
     /**
      * Handle's bottom edge in pixels; handleBottom minus handleTop is the handle image's height.
      */
     int handleBottom;
    /**
     * True between a successful show and the next hide, so neither adds or removes the window
     * twice.
     */
    private boolean attached;
    private float density;
    /**
     * Handle top as a whole percent of the screen height, saved by updateLayoutParams for
     * applyPercentBounds.
     */
    private int handlePercent;
    /**
     * Handle length saved with handlePercent, so applyPercentBounds can rebuild the same length.
     */
    private int dragRange;
     /**
      * Raw y of the down event, shifted by followSecondFinger when the tracked finger changes.
      */
     float touchStartY;
     int touchSlop;
    SharedPreferences preferences;
    /**
     * 1 puts the images in leftLayout with left gravity and mirrored drawables; any other value
     * uses rightLayout.
     */
    int location;

    public DragHandleView(Context context) {
        location = 1;
        this.context = context;
        windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        density = this.context.getResources().getDisplayMetrics().density;
        //屏幕尺寸
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        settings = SidebarConfig.getInstance(this.context);
        // Adding 0.5 before the cast rounds dp to the nearest pixel. Example: density 1.33 gives
        // 53.2 + 0.5 = 53.7, so 53 px.
        handleSize = (int) (40F * density + 0.5);
        handleLength = (int) (60F * density + 0.5);
        handleDrawable = this.context.getResources().getDrawable(R.drawable.drag_target);
        topDrawable = this.context.getResources().getDrawable(R.drawable.drag_top);
        bottomDrawable = this.context.getResources().getDrawable(R.drawable.drag_bottom);
        rootLayout = (LinearLayout)((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drag_handle_layout, null, false);
        leftLayout = (LinearLayout)rootLayout.findViewById(R.id.left_layout);
        rightLayout = (LinearLayout)rootLayout.findViewById(R.id.right_layout);
        firstButton = (Button)rootLayout.findViewById(R.id.center);
        secondButton = (Button)rootLayout.findViewById(R.id.top);
        toggleButton = (Button)rootLayout.findViewById(R.id.toggle);
        thirdButton = (Button)rootLayout.findViewById(R.id.bottom);
        fourthButton = (Button)rootLayout.findViewById(R.id.reset);
        fifthButton = (Button)rootLayout.findViewById(R.id.close);
        handleImage = new ImageView(this.context);
        handleImage.setOnTouchListener(new DragHandleTouchListener(this));
        topImage = new ImageView(this.context);
        topImage.setOnTouchListener(new TopHandleTouchListener(this));
        bottomImage = new ImageView(this.context);
        bottomImage.setOnTouchListener(new BottomHandleTouchListener(this));
        firstButton.setOnTouchListener(new CenterButtonTouchListener(this));
        secondButton.setOnTouchListener(new TopButtonTouchListener(this));
        toggleButton.setOnTouchListener(new ToggleButtonTouchListener(this));
        thirdButton.setOnTouchListener(new BottomButtonTouchListener(this));
        fourthButton.setOnTouchListener(new ResetButtonTouchListener(this));
        fifthButton.setOnTouchListener(new CloseButtonTouchListener(this));
        // a second finger on the handle's other end joins the held end's drag (the ends share one start point)
        leftLayout.setMotionEventSplittingEnabled(false);
        rightLayout.setMotionEventSplittingEnabled(false);
        // Focusable in touch mode so the root can hold focus and its key listener receives key
        // events.
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.setOnKeyListener(new DragHandleKeyListener(this));
    }


    /**
     * The first finger lifted (a pointer up of index 0): the drag follows the finger left from where it is.
     */
    final void followSecondFinger(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            // When finger 0 lifts, the other finger becomes index 0 and getRawY jumps by its
            // distance from the first. Example: fingers at 500 and 620 move the start 120 down, so
            // rawY minus touchStartY does not jump.
            touchStartY += event.getY(1) - event.getY(0);
        } else if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            // a finger put down after the first lifted takes its index (0): the drag goes on from it
            touchStartY += event.getY(0) - event.getY(1);
        }
    }

    final void refreshViews() {
        // Both columns are emptied, so after a side change the images sit in only one column.
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        Drawable currentHandleDrawable = handleDrawable;
        Drawable topDrawable = this.topDrawable;
        Drawable bottomDrawable = this.bottomDrawable;
        // On the left side, the drawables are replaced with DrawableHelper.mirror copies, and the
        // top slot takes the mirrored bottom drawable and the bottom slot the mirrored top.
        if (location == 1) {
            currentHandleDrawable = DrawableHelper.mirror(context.getResources(), currentHandleDrawable);
            topDrawable = DrawableHelper.mirror(context.getResources(), bottomDrawable);
            bottomDrawable = DrawableHelper.mirror(context.getResources(), this.topDrawable);
        }
        handleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        handleImage.setImageDrawable(DrawableHelper.tint(context.getResources(), tintColor, currentHandleDrawable));
        // The color filter is set on the drawable the image holds, after DrawableHelper.tint, so
        // tintColor is applied with SRC_ATOP on top of that result.
        handleImage.getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        topImage.setScaleType(ImageView.ScaleType.FIT_XY);
        topImage.setImageDrawable(topDrawable);
        bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomImage.setImageDrawable(bottomDrawable);
        // Layout params are set before addView, so each image is added with them and not with
        // default params.
        updateLayoutParams();
        currentLayout().addView(topImage);
        currentLayout().addView(handleImage);
        currentLayout().addView(bottomImage);
    }

    private LinearLayout currentLayout() {
        return location == 1 ? leftLayout : rightLayout;
    }

    /**
     * 设置布局参数
     */
    final void updateLayoutParams() {
        // The handle is 20 dp wide and exactly as tall as the distance between handleTop and
        // handleBottom.
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams((int)(20F * density + 0.5), handleBottom - handleTop);
        handleParams.gravity = location == 1 ? Gravity.LEFT : Gravity.RIGHT;
        handleImage.setLayoutParams(handleParams);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, handleSize);
        // Example: handleTop 600 and handleSize 110 give a top margin of 490, so the cap's 110 px
        // end at y 600 when the column starts at the window's top.
        topParams.topMargin = handleTop - handleSize;
        topParams.gravity = location == 1 ? Gravity.LEFT : Gravity.RIGHT;
        topImage.setLayoutParams(topParams);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, handleSize);
        bottomParams.gravity = location == 1 ? Gravity.LEFT : Gravity.RIGHT;
        bottomImage.setLayoutParams(bottomParams);
        // Integer division on both steps. Example: screen height 1920 gives 19 px per percent, and
        // handleTop 600 gives 600 / 19 = 31.
        handlePercent = handleTop / (settings.getScreenHeight() / 100);
        dragRange = handleBottom - handleTop;
    }

    public final void show() {
        // Needs the overlay permission from PackageUtils; without it show does nothing and
        // attached stays false.
        if (!attached && PackageUtils.canDrawOverlays(context)) {
            settings.load(context, preferences);
            handleTop = SidebarConfig.getInstance(context).getHandleTop();
            handleBottom = SidebarConfig.getInstance(context).getHandleBottom();
            // The side is read from preferences on every show with a default of 1, overriding the
            // value set in the constructor, and the toggle label points toward the other side.
            location = preferences.getInt("drag_handle_location_new", 1);
            if (location == 1) {
                toggleButton.setText(">>");
            }
            else {
                toggleButton.setText("<<");
            }
            tintColor = 0xffffffff;
            refreshViews();
            // The views are laid out before the window is added, and attached is set only after
            // addView returns, so a throwing addView leaves attached false.
            windowManager.addView(rootLayout, createLayoutParams());
            attached = true;
            // This broadcast and the one in hide are paired: hide sends the show action.
            context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_HIDE"));
        }
    }

    private WindowManager.LayoutParams createLayoutParams() {
        // dimmed to 0.8 behind
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.8F;
        return layoutParams;
    }

    public final void hide() {
        if (attached) {
            // removeView runs only while attached, so calling hide twice removes the window once.
            windowManager.removeView(rootLayout);
            attached = false;
            context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_SHOW"));
        }
    }

    public final void applyPortraitBounds() {
        // Only the bounds change here; they take effect on screen at once through refreshViews,
        // whether or not the window is attached.
        handleTop = SidebarConfig.getInstance(context).getPortraitHandleTop();
        handleBottom = SidebarConfig.getInstance(context).getPortraitHandleBottom();
        refreshViews();
    }

    public final void applyLandscapeBounds() {
        handleTop = SidebarConfig.getInstance(context).getLandscapeHandleTop();
        handleBottom = SidebarConfig.getInstance(context).getLandscapeHandleBottom();
        refreshViews();
    }

    public final void applyDefaultBounds() {
        handleTop = SidebarConfig.getInstance(context).getDefaultHandleTop();
        handleBottom = SidebarConfig.getInstance(context).getDefaultHandleBottom();
        refreshViews();
    }

    public final boolean isShown() {
        return attached;
    }

    public final void applyPercentBounds() {
        // Uses the handlePercent and dragRange saved by the last updateLayoutParams, so before any
        // layout both are zero.
        handleTop = SidebarConfig.getInstance(context).getHandleTopForPercent(handlePercent);
        handleBottom = SidebarConfig.getInstance(context).getHandleBottomForPercent(handlePercent, dragRange);
        refreshViews();
    }


}
