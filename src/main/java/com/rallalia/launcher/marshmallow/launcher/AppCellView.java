package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An app on the hidden-apps screen: its icon and label, with a mark over the icon while the app
 * is hidden from the drawer.
 */
public class AppCellView extends TextView {
    private final Drawable mark;
    private boolean checked;

    public AppCellView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // one line, as the drawer's labels: a second one has no room under the icon at larger text sizes
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        mark = context.getResources().getDrawable(R.drawable.hidden_app_mark);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public final boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            int size = mark.getIntrinsicWidth();
            int right = getScrollX() + getWidth() - getPaddingRight();
            mark.setBounds(right - size, getPaddingTop(), right, getPaddingTop() + size);
            mark.draw(canvas);
        }
    }
}
