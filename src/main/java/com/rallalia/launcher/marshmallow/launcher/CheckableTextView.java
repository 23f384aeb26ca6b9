/*
 * A single-line, centred, end-ellipsized text view that keeps a checked flag and, while it is set,
 * draws a drawable over its top-right corner. A click toggles the flag before the usual click
 * handling. Each state change invalidates, so dispatchDraw adds or drops the mark.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

final class CheckableTextView extends TextView implements Checkable {
    private Drawable checkMark;
    private boolean checked;
  /**
   * One-shot switch set by toggleSilently and cleared by the next toggle, which then forces the
   * view unchecked.
   */
  private boolean suppressToggle;

    public CheckableTextView(Context context) {
        super(context);
      suppressToggle = false;
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        checkMark =  context.getResources().getDrawable(R.drawable.ic_appmenu_allapps_dm_alt);
    }

    /**
     * Because toggle consumes the flag, the view ends unchecked whatever it was before: checked
     * becomes unchecked, and unchecked stays unchecked.
     */
    public final void toggleSilently() {
      suppressToggle = true;
      toggle();
    }

    @Override // android.widget.Checkable
    public final void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override // android.widget.Checkable
    public final boolean isChecked() {
        return this.checked;
    }

    @Override // android.widget.Checkable
    public final void toggle() {
        if (suppressToggle) {
            suppressToggle = false;
            this.checked = false;
        } else {
            this.checked = !this.checked;
        }
        invalidate();
    }

    @Override // android.view.View
    public final boolean performClick() {
        // toggle runs first, so click listeners reached through super.performClick already see the
        // new state.
        toggle();
        return super.performClick();
    }

    @Override // android.widget.TextView, android.view.View
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.checked) {
            checkMark.draw(canvas);
        }
    }

    @Override // android.widget.TextView, android.view.View
    protected final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The mark is pinned to the right edge at its intrinsic size; e.g. width 200 and a 48×48
        // drawable give bounds (152, 0, 200, 48).
        int paddingTop = getWidth() - checkMark.getIntrinsicWidth();
        int width = getWidth();
        int intrinsicHeight = checkMark.getIntrinsicHeight();
        checkMark.setBounds(paddingTop, 0, width, intrinsicHeight);
    }
}
