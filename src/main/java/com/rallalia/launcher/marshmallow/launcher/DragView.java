/*
 * Floating view that draws a bitmap copy of a dragged item inside the drag layer and follows the
 * touch point. The constructor crops the bitmap, sizes the view to it, and prepares a short
 * animator whose DragSpringListener moves and scales the view toward a fixed offset. show adds the
 * view to the layer and posts the start of that animator. updateTranslation then places it at the
 * touch point minus the registration point, plus the offsets the spring has built up. An optional
 * overlay bitmap is cross-faded in onDraw by the fraction that animateAlpha drives.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class DragView extends View {
	
  /**
   * Shared by every drag view; DragSpringListener fades toward it whenever it is not 1.
   */
  static float targetAlpha = 1.0F;
  private Rect rect = null;
  private int originX;
  private int originY;
  private Point offset = null;
  
  private DragLayer dragLayer = null;
  
  private Bitmap bitmap;
  
  private Paint paint;
  
  /**
   * Set on the first onDraw and reported by isDrawn.
   */
  private boolean drawn = false;
  
  private Bitmap overlayBitmap;
  
  private float baseScale = 1.0F;
  
  /**
   * Offsets built up by DragSpringListener. updateTranslation adds them, and reset zeroes them.
   */
  float offsetX = 0.0F;
  
  float offsetY = 0.0F;
  
  /**
   * Cross-fade progress from 0 to 1, set by DragFractionListener. Above 0, with an overlay
   * present, onDraw blends the two bitmaps.
   */
  float fraction = 0.0F;
  
  ValueAnimator animator;
  
  public final int getRectTop() { return this.rect.top; }

  public final void setOffset(Point p) { this.offset = p; }

  public final Point getOffset() { return this.offset; }

  public final void setRect(Rect r) { this.rect = r; }

  public final Rect getRect() { return this.rect; }

  public final float getBaseScale()
  {
    return this.baseScale; } 
  /**
   * Replaces the finalScale the constructor stored with the view's current X scale.
   */
  public final void captureBaseScale() { this.baseScale = getScaleX(); } 
  
  /**
   * The view is always exactly the bitmap's size, whatever specs it is given.
   */
  protected final void onMeasure(int wMS, int hMS) { setMeasuredDimension(this.bitmap.getWidth(), this.bitmap.getHeight()); }
	  
  protected final void onDraw(Canvas canvas) {
    this.drawn = true;
    boolean hasOverlay = this.fraction > 0.0F && this.overlayBitmap != null;
    
    if (hasOverlay) {
      // The base bitmap fades out as the overlay fades in. Fraction 0.25 gives alpha 191 here and
      // 63 for the overlay.
      int alpha = (int)(255.0F * (1.0F - this.fraction));
      this.paint.setAlpha(alpha);
    }
    
    canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
    if (hasOverlay) {
      this.paint.setAlpha((int)(255.0F * this.fraction));
      canvas.save();
      // Stretches the overlay to the base bitmap's size; a 50x50 overlay on a 100x100 bitmap draws
      // at scale 2.
      canvas.scale(1.0F * this.bitmap.getWidth() / this.overlayBitmap.getWidth(), 1.0F * this.bitmap.getHeight() / this.overlayBitmap.getHeight());
      canvas.drawBitmap(this.overlayBitmap, 0.0F, 0.0F, this.paint);
      canvas.restore();
    }
  }
  
  public DragView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY, int left, int top, float finalScale)
  {
    super(launcher);
    dragLayer = launcher.getDragLayer();
    this.baseScale = finalScale;
    Resources r = getResources();
    float dragRegionLeft = r.getDimensionPixelSize(R.dimen.drag_view_offset_x);
    float dragRegionTop = r.getDimensionPixelSize(R.dimen.drag_view_offset_y);
    float finalScaleDps = r.getDimensionPixelSize(R.dimen.drag_view_scale);
    // Target scale for the spring. left is also the crop width below, so this widens by
    // drag_view_scale pixels. With left 100 and 12 pixels, the scale is 112/100 = 1.12.
    float scale = (left + finalScaleDps) / left;
    

    setScaleX(finalScale);
    setScaleY(finalScale);
    
    // 150 ms from 0 to 1. The runnable that show posts starts it, and cancelAnimation stops it.
    this.animator = AnimatorFactory.ofFloat(new float[] { 0.0F, 1.0F });
    this.animator.setDuration(150L);
    this.animator.addUpdateListener(new DragSpringListener(this, dragRegionLeft, dragRegionTop, finalScale, scale));
    
    // Copies the top-left left x top pixels of the source, so left and top act as width and
    // height. rect records the same bounds.
    this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, left, top);
    this.rect = new Rect(0, 0, left, top);
    this.originX = registrationX;
    this.originY = registrationY;
    // Spec mode 0 is UNSPECIFIED. Measuring here sets the measured size before show, and onMeasure
    // ignores the specs anyway.
    int ms = MeasureSpec.makeMeasureSpec(0, 0);
    measure(ms, ms);
    // Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the bitmap when it is drawn scaled.
    this.paint = new Paint(2);
  }
  
  public final void setOverlay(Bitmap bitmap) {
    this.overlayBitmap = bitmap;
  }
  
  /**
   * DragFractionListener only stores the fraction, and onDraw picks it up the next time the view
   * draws.
   */
  public final void animateAlpha(int duration) {
    ValueAnimator animator = AnimatorFactory.ofFloat(new float[] { 0.0F, 1.0F });
    animator.setDuration(duration);
    animator.setInterpolator(new DecelerateInterpolator(1.5F));
    animator.addUpdateListener(new DragFractionListener(this));
    animator.start();
  }
  
  public final void setTint(int color) {
    if (this.paint == null) {
      this.paint = new Paint(2);
    }
    
    // Color 0 removes the tint. Any other color is painted over the bitmap's opaque pixels only
    // (SRC_ATOP).
    if (color != 0) {
      ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      this.paint.setColorFilter(filter);
    }
    else {
      this.paint.setColorFilter(null);
    }
    invalidate();
  }
  
  public final boolean isDrawn() {
    return this.drawn;
  }
  
  public final void setAlpha(float alpha) {
    super.setAlpha(alpha);
    // onDraw draws through this paint, so it carries the alpha too; 0.5 gives paint alpha 127.
    this.paint.setAlpha((int)(alpha * 255.0F));
    invalidate();
  }
  
  public final void show(int touchX, int touchY) {
    this.dragLayer.addView(this);
    DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
    lp.width = this.bitmap.getWidth();
    lp.height = this.bitmap.getHeight();
    lp.customPosition = true;
    setLayoutParams(lp);
    // Puts the registration point under the touch: touch (300, 400) with registration (40, 50)
    // translates to (260, 350).
    setTranslationX(touchX - this.originX);
    setTranslationY(touchY - this.originY);
    // Posted, so the spring begins after the current message is handled.
    post(new DragStartRunnable(this));
  }
  
  public final void cancelAnimation() {
    if ((this.animator != null) && (this.animator.isRunning())) {
      this.animator.cancel();
    }
  }
  
  public final void reset() {
    // Later updateTranslation calls place the view without any spring offset.
    this.offsetX = (this.offsetY = 0.0F);
    requestLayout();
  }
  
  final void updateTranslation(int x, int y) {
    // Same placement as show, plus the spring offsets cut to whole pixels.
    setTranslationX(x - this.originX + (int)this.offsetX);
    setTranslationY(y - this.originY + (int)this.offsetY);
  }
  
  final void removeFromLayer()
  {
    // Once detached, further calls do nothing.
    if (getParent() != null) {
      dragLayer.removeView(this);
    }
  }
}
