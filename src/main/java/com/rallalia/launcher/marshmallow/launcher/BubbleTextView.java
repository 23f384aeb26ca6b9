package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An app or shortcut icon: the icon above its label. The ShortcutInfo (AppInfo in the drawer) is
 * its tag. The drawer can draw an overlay over the icon and pin the icon a section scrolled to.
 */
public class BubbleTextView extends TextView implements SectionHeader {
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap overlay;
    private float overlayScale;
    private float overlayTop;
    private boolean labelVisible = true;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /**
     * Shows a drawer app: its icon and, unless the label is hidden, its label.
     */
    public final void applyItemInfo(AppInfo info) {
        setCompoundDrawablesWithIntrinsicBounds(null,
                info.iconBitmap != null ? new FastBitmapDrawable(info.iconBitmap) : null, null, null);
        setText(labelVisible ? info.title : null);
        setContentDescription(info.title);
        setTag(info);
    }

    /**
     * Draws the bitmap over the icon's top right corner, scale times the icon's size, its top at
     * top times the icon's size; null draws none.
     */
    public final void applyOverlay(Bitmap overlay, float scale, float top) {
        this.overlay = overlay;
        this.overlayScale = scale;
        this.overlayTop = top;
        invalidate();
    }

    /**
     * The label is at most this wide; Launcher.DEFAULT_LABEL_WIDTH leaves it as wide as the cell.
     */
    public final void setLabelWidth(int width) {
        setMaxWidth(width > 0 ? width : Integer.MAX_VALUE);
    }

    public final void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }

    /**
     * The icon takes long presses; the drawer gives the system's long-press timeout.
     */
    public final void setLongPressTimeout(int timeout) {
        setLongClickable(timeout > 0);
    }

    /**
     * A pinned icon is drawn a fifth larger.
     */
    @Override
    public final void setPinned(boolean pinned) {
        setScaleX(pinned ? 1.2f : 1f);
        setScaleY(pinned ? 1.2f : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable icon = getCompoundDrawables()[1];
        if (overlay != null && icon != null) {
            int size = icon.getBounds().width();
            int iconLeft = getScrollX() + (getWidth() - size) / 2;
            int side = (int) (size * overlayScale);
            int top = getPaddingTop() + (int) (size * overlayTop) - side / 2;
            canvas.drawBitmap(overlay, null, new Rect(iconLeft + size - side, top, iconLeft + size, top + side), overlayPaint);
        }
    }

    public final void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(info.getIcon(iconCache)), null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }
}
