package com.rallalia.launcher.marshmallow.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.AppsCustomizePagedView;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.text.Collator;

/**
 * The drawer's A-Z ruler: a column of letters, in the drawer's label colour, beside the apps. Touching a letter shows the apps
 * whose names start with it; the letters of the apps in view are drawn highlighted.
 */
public class RulerView extends View {
    static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int highlightColor;
    private AppsCustomizePagedView pagedView;
    private int first = -1;
    private int last = -1;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = SettingsPrefs.getDrawerLabelColor(context) & 0x99FFFFFF;
        highlightColor = context.getResources().getColor(R.color.ruler_letter_highlight);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDimension(R.dimen.ruler_text_size));
    }

    public final void setPagedView(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    /**
     * Highlights the letters from the first to the last app in view.
     */
    public final void setLetters(String first, String last) {
        // the section of the names sorted after all others ("\u2026") lies past Z
        this.first = "\u2026".equals(first) ? LETTERS.length() : letterIndex(first, 0);
        int end = "\u2026".equals(last) ? LETTERS.length() - 1 : letterIndex(last, -1);
        // a view that starts and ends at a letter the ruler has not (Czech "CH") lights none
        this.last = LETTERS.indexOf(last.toUpperCase()) >= 0 ? Math.max(this.first, end) : end;
        invalidate();
    }

    /**
     * The section's ruler letter. A letter of the language's own that the ruler has not (Czech
     * "CH") lies between the ruler letters sorted before and after it: the one after it where the
     * view starts (shift 0), the one before it where the view ends (shift -1).
     */
    private static int letterIndex(String section, int shift) {
        int index = LETTERS.indexOf(section.toUpperCase());
        if (index >= 0) {
            return index;
        }
        Collator collator = Collator.getInstance();
        index = shift;
        for (int i = 0; i < LETTERS.length(); i++) {
            if (collator.compare(LETTERS.substring(i, i + 1), section) < 0) {
                index++;
            }
        }
        return index;
    }

    /**
     * The letter drawn at this height of the ruler.
     */
    final String letterAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int index = (int) ((y - getPaddingTop()) * LETTERS.length() / Math.max(1, height));
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        return LETTERS.substring(index, index + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i >= first && i <= last ? highlightColor : color);
            canvas.drawText(LETTERS, i, i + 1, x, getPaddingTop() + step * (i + 1) - step / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || pagedView == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pagedView.startSectionTouch();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            pagedView.snapToSection(letterAt(event.getY()));
        }
        return true;
    }
}
