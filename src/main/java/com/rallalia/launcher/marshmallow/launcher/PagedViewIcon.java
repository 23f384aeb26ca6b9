package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * An app in the drawer: its icon above its label, in the drawer's label colour. A highlight (the
 * recent and new apps' mark) or an overlay can be drawn over its icon's top corner; its AppInfo is its tag.
 */
public class PagedViewIcon extends TextView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect iconRect = new Rect();
    private final Rect cornerRect = new Rect();
    private Bitmap highlight;
    private Bitmap overlay;

    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        labelSize = getTextSize();
    }

    /** The label's size before the drawer's text scale. */
    private final float labelSize;

    /** Icon, label size, lines and shadow as the drawer's icon and label settings have them, in the label font. */
    public final void applyFromAppInfo(AppInfo info, AppsCustomizePagedView pagedView) {
        Typeface font = LauncherApp.getInstance().getGridProvider().getProfile().labelTypeface;
        if (font != null) {
            setTypeface(font);
        }
        setCompoundDrawables(null,
                info.iconBitmap != null ? IconUtils.createIconDrawable(getContext(), info.iconBitmap, 2) : null, null, null);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize * SettingsPrefs.getDrawerTextScale(getContext()));
        setSingleLine(!SettingsPrefs.isDrawerMultiLineLabel(getContext()));
        setText(info.title);
        setContentDescription(info.title);
        setTextColor(SettingsPrefs.getDrawerLabelColor(getContext()));
        boolean shadow = SettingsPrefs.isLabelShown(getContext());
        setShadowLayer(shadow ? 2 : 0, 0, 0, shadow ? 0xb0000000 : 0);
        setTag(info);
    }

    public final void setHighlight(Bitmap highlight) {
        this.highlight = highlight;
        invalidate();
    }

    public final void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        int size = getCompoundPaddingTop() - getPaddingTop() - getCompoundDrawablePadding();
        iconRect.set(getScrollX() + (getWidth() - size) / 2, top, getScrollX() + (getWidth() + size) / 2, top + size);
        super.onDraw(canvas);
        int half = size / 2;
        cornerRect.set(iconRect.right - half, iconRect.top, iconRect.right, iconRect.top + half);
        // the recent and new apps' mark, over the corner as the vertical list draws it
        if (highlight != null) {
            canvas.drawBitmap(highlight, null, cornerRect, paint);
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, cornerRect, paint);
        }
    }
}
