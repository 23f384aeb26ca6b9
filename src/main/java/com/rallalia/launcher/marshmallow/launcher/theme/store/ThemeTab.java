/*
 * A horizontal bar of ThemeTabItem children, one added by each addTab call. selectTab marks a
 * child as selected by its index, not by the id given to addTab, so ids must follow the order in
 * which tabs are added, as 0 and then 1.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.R;

public class ThemeTab extends LinearLayout {

    private Context context;

    public ThemeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public ThemeTab(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public final void addTab(int id, String title, OnClickListener l) {
        ThemeTabItem item = new ThemeTabItem(this.context, id, title);
        item.setOnClickListener(l);
        // Each tab is tab_width wide and as tall as its content.
        addView(item, new LayoutParams(getResources()
                .getDimensionPixelOffset(R.dimen.tab_width), LayoutParams.WRAP_CONTENT));
    }

    public final void selectTab(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Exactly one child, the one whose index equals id, ends up selected; an id outside
            // the range deselects them all.
            if (i == id) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }
}
