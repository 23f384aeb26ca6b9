package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * An app or shortcut icon: the icon above its label. The ShortcutInfo is its tag. Icon size,
 * label size, colour, font, shadow and visibility follow the desktop settings. An unread count
 * shows as a red badge at the icon's top right corner. In the drawer the tag is the AppInfo; an
 * overlay can be drawn over the icon and the icon of a section scrolled to is pinned.
 */
public class BubbleTextView extends TextView implements SectionHeader {
    int unreadCount;
    private Paint badgePaint;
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
     * Shows a drawer app: its icon at the drawer's icon size and, unless the label is hidden, its
     * label.
     */
    public final void applyItemInfo(AppInfo info) {
        setCompoundDrawables(null,
                info.iconBitmap != null ? IconUtils.createIconDrawable(getContext(), info.iconBitmap, 2) : null, null, null);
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

    /**
     * 0 takes the badge away; more than 99 shows "99+".
     */
    final void setUnreadCount(int count) {
        if (count != unreadCount) {
            unreadCount = count;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable overlaid = getCompoundDrawables()[1];
        if (overlay != null && overlaid != null) {
            int size = overlaid.getBounds().width();
            int iconLeft = getScrollX() + (getWidth() - size) / 2;
            int side = (int) (size * overlayScale);
            int top = getPaddingTop() + (int) (size * overlayTop) - side / 2;
            canvas.drawBitmap(overlay, null, new Rect(iconLeft + size - side, top, iconLeft + size, top + side), overlayPaint);
        }
        if (unreadCount <= 0) {
            return;
        }
        if (badgePaint == null) {
            badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            badgePaint.setTextAlign(Paint.Align.CENTER);
        }
        int iconWidth = overlaid == null ? 0 : overlaid.getBounds().width();
        float radius = getResources().getDisplayMetrics().density * 9;
        float cx = Math.min(getWidth() - radius, (getWidth() + iconWidth) / 2f) + getScrollX();
        float cy = getPaddingTop() + radius;
        badgePaint.setColor(0xFFE53935);
        canvas.drawCircle(cx, cy, radius, badgePaint);
        badgePaint.setColor(0xFFFFFFFF);
        badgePaint.setTextSize(radius * 1.1f);
        canvas.drawText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount), cx, cy + radius * 0.4f, badgePaint);
    }

    final void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    final void setLabelColor(int color) {
        setTextColor(color);
    }

    public final void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        setIconAndTitle(info.getIcon(iconCache), info.title);
        setContentDescription(info.title);
        setTag(info);
    }

    /**
     * An app as the icon and label preview shows it on the desktop ("isDesktop", in the desktop's
     * label colour) or in the drawer, in the label font.
     */
    public final void applyFromAppInfo(AppInfo info, String mode) {
        setCompoundDrawables(null, IconUtils.createIconDrawable(getContext(), info.iconBitmap,
                "isDrawer".equals(mode) ? 2 : 1), null, null);
        FontEntryLoader.init(getContext());
        setTypeface(FontEntryLoader.getTypeface(getContext()));
        if (!"isDrawer".equals(mode)) {
            setTextColor(SettingsPrefs.getDesktopLabelColor(getContext()));
        }
        setText(info.title);
        setTag(info);
    }

    /** A picture (a shortcut's, a widget's) drawn as a desktop icon, above its title in the desktop's label style. */
    public final void setIconAndTitle(Bitmap icon, CharSequence title) {
        Context context = getContext();
        setCompoundDrawables(null, IconUtils.createIconDrawable(context, icon, 1), null, null);
        applyDesktopLabelStyle(this);
        setLabelShown(SettingsPrefs.isLabelShown(context));
        setTextVisible(!SettingsPrefs.isDesktopLabelHidden(context));
        setText(title);
    }

    /** The desktop's and the dock's label size, font and colour. */
    static void applyDesktopLabelStyle(TextView label) {
        LauncherGridProfile grid = LauncherApp.getInstance().getGridProvider().getProfile();
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.fontSizePx);
        label.setTypeface(grid.labelTypeface);
        label.setTextColor(SettingsPrefs.getDesktopLabelColor(label.getContext()));
    }

    /** Hides or shows the label; the icon keeps its place. */
    public final void setTextVisible(boolean visible) {
        setTextColor(getTextColors().withAlpha(visible ? 255 : 0));
        setLabelShown(getShadowRadius() > 0);
    }

    /**
     * The label's shadow, which keeps it readable on any wallpaper; under a hidden label it is
     * kept see-through, as a shadow that is not opaque is drawn whatever the text's alpha.
     */
    public final void setLabelShown(boolean shown) {
        setShadowLayer(shown ? 2 : 0, 0, 0, shown && Color.alpha(getCurrentTextColor()) > 0 ? 0xb0000000 : 0);
    }
}
