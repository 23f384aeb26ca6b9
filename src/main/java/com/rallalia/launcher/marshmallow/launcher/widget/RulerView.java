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
    private String lit = "";
    // the drawer's language: a new one builds the screen, and this view, again
    private final Collator collator = Collator.getInstance();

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
        // in the language's order (Estonian puts Z before T, Czech CH after H); the section of the
        // names sorted after all others ("\u2026") lies past Z
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < LETTERS.length(); i++) {
            String letter = LETTERS.substring(i, i + 1);
            if (!"\u2026".equals(first) && collator.compare(letter, first.toUpperCase()) >= 0
                    && ("\u2026".equals(last) || collator.compare(letter, last.toUpperCase()) <= 0)) {
                lit.append(letter);
            }
        }
        this.lit = lit.toString();
        invalidate();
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
            paint.setColor(lit.indexOf(LETTERS.charAt(i)) >= 0 ? highlightColor : color);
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
