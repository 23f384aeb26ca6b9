/*
 * The show path is buildView if needed, then resetView, the window addView, and either the
 * slide-in or onShown straight away. hide clears shown, removes the dim, and either slides out
 * (the end posts HideOverlayRunnable) or calls onHidden, which removes the window, notifies the
 * sidebar listener and may run a PendingAction. shown turns true only in onShown, so the back-key
 * and outside-touch listeners ignore input during the slide-in. show, hide and their completion
 * methods are synchronized on the overlay, and callback must be set before show completes because
 * onShown and onHidden use it.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.blurfilter.BlurFilter;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.sidebar.PendingAction;
import com.rallalia.launcher.marshmallow.sidebar.SampleListView;
import com.rallalia.launcher.marshmallow.sidebar.SidebarCallback;
import com.rallalia.launcher.marshmallow.sidebar.SidebarConfig;

/**
 * Shows the sidebar as a window added through WindowManager, over a blurred copy of the wallpaper.
 * The view tree is built on the first show and reused after that, until the configuration changes
 * (a display or font size sizes its rows and titles anew).
 */
public final class SidebarOverlay {
  private  Context context;
  private WindowManager windowManager;
  private LayoutInflater inflater;
  private View contentView;
  FrameLayout container;
   SampleListView listView;
   /**
    * True from onShown to the start of hide; it gates show, hide, updateLayout and both input
    * listeners.
    */
   boolean shown;
   SidebarCallback callback;
  private TranslateAnimation translateAnimation;
  private AnimationSet animationSet;
  private SidebarConfig settings;
  private boolean dismissPending;
  private Handler handler = new Handler();
  /**
   * Configuration of the last build; show rebuilds when it differs from the current one, and
   * wallpaperChanged resets it to defaults.
   */
  private final Configuration builtFor = new Configuration();

  public SidebarOverlay(Context context) {
    this.context = context;
    windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
    settings = SidebarConfig.getInstance(this.context);
    inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public final void setCallback(SidebarCallback callback) {
    this.callback = callback;
  }

  /**
   * Builds the panel, its blurred background and the touch and key listeners. show calls it when
   * container is null or the configuration or wallpaper changed since the last build.
   */
  private synchronized void buildView() {
    contentView = inflater.inflate(R.layout.sidebar_layout, null, false);

    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.context);
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    Drawable drawable = wallpaperManager.getDrawable();
    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        // draw the wallpaper into a screen-sized bitmap
        Canvas c = new Canvas();
        // The screen-sized bitmap holds the wallpaper drawn at its intrinsic size from the
        // top-left; any part beyond the screen is cut off.
        Bitmap b1 = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        c.setBitmap(b1);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        drawable.draw(c);

        // downscale by 8 before blurring
        View v1 = this.contentView;
        float scale = 8.0F;
        // Example: a 1080 x 1920 screen gives a 135 x 240 bitmap, and the canvas scale of 1/8
        // draws the full bitmap into it, so the blur runs on an eighth of each side.
        Bitmap bitmap1 = Bitmap.createBitmap((int) (b1.getWidth() / scale), (int) (b1.getHeight() / scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        float dx = -v1.getLeft() / scale;
        float dy = -v1.getTop() / scale;
        canvas.translate(dx, dy);
        canvas.scale(1 / scale, 1 / scale);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, so the blur starts from averaged pixels and not
        // from every eighth one.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(b1, 0F, 0F, paint);
        bitmap = BlurFilter.blur(bitmap1);
        contentView.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), bitmap));

    listView = (SampleListView)contentView.findViewById(R.id.myList);
    contentView.setOnTouchListener(new OverlayBlankTouchListener(this));

    container = new FrameLayout(context);
    container.addView(contentView);
    container.setOnTouchListener(new OverlayOutsideTouchListener(this));
    container.setOnKeyListener(new OverlayBackKeyListener(this));
  }



  private synchronized void resetView() {
    // Each show starts from full size, visible, unscaled and without an animation, because the
    // view is reused and the last slide-out kept its end state by fill-after.
    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    listView.setScaleX(1.0F);
    listView.setVisibility(View.VISIBLE);
    contentView.setScaleX(1.0F);
    contentView.clearAnimation();
    dismissPending = false;
  }

  public final synchronized void show() {
    if (!shown && PackageUtils.canDrawOverlays(context)) {
      // Rebuilds on the first show and whenever the configuration differs from builtFor; setTo
      // runs first, so builtFor matches the tree that is about to be built.
      if (container == null || builtFor.diff(context.getResources().getConfiguration()) != 0) {
        builtFor.setTo(context.getResources().getConfiguration());
        buildView();
      }
      resetView();
      String message = "show " + System.currentTimeMillis();
      try {
        windowManager.addView(container, createLayoutParams(settings.dimAmount));
      }
      catch (Exception ex) {
        windowManager.removeView(container);
        windowManager.addView(container, createLayoutParams(settings.dimAmount));
      }
      if (settings.animate) {
        startSlideAnimation(true);
      }
      else {
        onShown();
      }
    }
  }

   final synchronized void onShown() {
    String message = "showDone " + System.currentTimeMillis();
    // Taking focus lets the container's key listener receive the back key.
    container.setFocusableInTouchMode(true);
    container.requestFocus();
    // The list refresh is delayed 500 ms after the panel appears.
    container.postDelayed(new ListRefreshRunnable(this), 500L);
    shown = true;
    callback.getSidebarListener().onSidebarShown();
  }

   final synchronized void onHidden() {
    String message = "hideDone " + System.currentTimeMillis();
    try {
      // Removal errors are ignored, so the listener is told the sidebar is hidden either way.
      windowManager.removeView(container);
    }
    catch (Exception ex) {

    }
    callback.getSidebarListener().onSidebarHidden();
    // The queued PendingAction runs on this handler only when dismissPending is set and
    // settings.skipPending is off.
    if ((dismissPending) && (!settings.skipPending)) {
      PendingAction.execute(handler);
    }
  }

  public final synchronized void hide() {
    if (shown) {
      // Cleared before the animation, so a second hide, the back key and outside touches are
      // ignored while the panel slides out.
      shown = false;
      try {
        if (settings.dimBehind) {
          // With dimBehind, the dim drops to 0 before the slide-out starts, so the backdrop clears
          // while the panel moves.
          windowManager.updateViewLayout(container, createLayoutParams(0.0F));
        }
      }
      catch (Exception ex) {

      }
      if (settings.animate) {
        startSlideAnimation(false);
      }
      else {
        onHidden();
      }
    }
  }

  private WindowManager.LayoutParams createLayoutParams(float alpha) {
    // Width comes from the settings and height fills the screen; the dim flag is set only with
    // dimBehind, and then alpha becomes dimAmount.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(settings.getSidebarWidth(context),
            WindowManager.LayoutParams.MATCH_PARENT,
            Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE,
              settings.dimBehind ? WindowManager.LayoutParams.FLAG_DIM_BEHIND : 0,
            PixelFormat.TRANSLUCENT);
    if (settings.dimBehind) {
        params.dimAmount = alpha;
    }
    if (settings.side == 0) {
        // 0x30 is top gravity; side 0 attaches the window to the right edge, any other value to
        // the left.
        params.gravity = 0x30 | Gravity.RIGHT;
    }
    else {
        params.gravity = 0x30 | Gravity.LEFT;
    }
    return params;
  }

  public final boolean isShown() {
    return shown;
  }

  /**
   * A new wallpaper: the next show builds the panel again, on its blur.
   */
  public final void wallpaperChanged() {
    builtFor.setToDefaults();
  }

  public final void updateLayout() {
    try {
      if (shown) {
        // Reapplies width, side and dim to the shown window; errors are ignored, and nothing
        // happens while hidden.
        windowManager.updateViewLayout(container, createLayoutParams(settings.dimAmount));
      }
    }
    catch (Exception ex) {

    }
  }

  private void startSlideAnimation(boolean isShowing) {
    int width = settings.getSidebarWidth(context);
    animationSet = new AnimationSet(true);
    if (isShowing) {
      if (settings.side == 0) {
          // Side 0 slides in from the right. Example: width 300 moves from x 300 to 0 over 200 ms;
          // the hide case reverses it.
          translateAnimation = new TranslateAnimation(width, 0.0F, 0.0F, 0.0F);
      }
      else {
          translateAnimation = new TranslateAnimation(-width, 0.0F, 0.0F, 0.0F);
      }
      translateAnimation.setDuration(200L);
    }
    else {
      if (settings.side == 0) {
          translateAnimation = new TranslateAnimation(0.0F, width, 0.0F, 0.0F);
      }
      else {
          translateAnimation = new TranslateAnimation(0.0F, -width, 0.0F, 0.0F);
      }
      translateAnimation.setDuration(200L);
    }
    // Fill-after keeps the end offset, so after a slide-out the panel stays off-screen until the
    // window is removed.
    animationSet.setFillAfter(true);
    animationSet.setInterpolator(new AccelerateInterpolator());
    // The listener calls onShown or, by posting, onHidden when the translation ends.
    translateAnimation.setAnimationListener(new SlideAnimationListener(this, isShowing));
    animationSet.addAnimation(translateAnimation);
    contentView.startAnimation(animationSet);
  }
}
