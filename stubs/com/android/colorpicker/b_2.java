// Stand-in for the colour picker library's swatch dialog.
package com.android.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing a grid of round colour swatches; tapping one reports it to the d listener and
 * closes the dialog. The selected colour carries a check mark.
 */
public class b_2 extends AlertDialog {
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFFBDBDBD, 0xFF757575, 0xFF212121, 0xFF000000,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFF795548, 0xFF607D8B
    };
    private static final int COLUMNS = 4;

    private d listener;

    /**
     * selectedColor gets the check mark; previousColor is offered as the first swatch when the
     * palette lacks it; withTransparent adds a fully transparent swatch.
     */
    public b_2(Context context, int selectedColor, boolean withTransparent, int previousColor) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (8 * density);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setPadding(margin, margin, margin, margin);
        List<Integer> colors = new ArrayList<>();
        for (int color : PALETTE) {
            colors.add(color);
        }
        if (withTransparent) {
            colors.add(0);
        }
        if (!colors.contains(previousColor)) {
            colors.add(0, previousColor);
        }
        for (int color : colors) {
            addSwatch(grid, color, selectedColor, size, margin, density);
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        setView(scroll);
    }

    /**
     * Sets the listener told about the picked colour.
     */
    public void a(d listener) {
        this.listener = listener;
    }

    /** A colour's circle, with a grey ring, so dark colours show on dark dialogs and light ones on light dialogs. */
    static GradientDrawable circle(int color, float density) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(Math.max(1, (int) density), 0xFF9E9E9E);
        return circle;
    }

    private void addSwatch(GridLayout grid, final int color, int selectedColor, int size, int margin, float density) {
        TextView swatch = new TextView(getContext());
        swatch.setBackground(circle(color, density));
        swatch.setGravity(Gravity.CENTER);
        swatch.setTextSize(20);
        if (color == selectedColor) {
            swatch.setText("\u2713");
            swatch.setTextColor(isDark(color) ? 0xFFFFFFFF : 0xFF000000);
        }
        swatch.setOnClickListener(v -> {
            if (listener != null) {
                listener.a(color);
            }
            dismiss();
        });
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = size;
        lp.height = size;
        lp.setMargins(margin, margin, margin, margin);
        grid.addView(swatch, lp);
    }

    private static boolean isDark(int color) {
        if ((color >>> 24) < 0x80) {
            return false;
        }
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return (r * 299 + g * 587 + b * 114) / 1000 < 128;
    }
}
