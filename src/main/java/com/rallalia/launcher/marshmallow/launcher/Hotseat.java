package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The row of icons below the desktop pages; an item's cellX is its place in the row.
 */
public class Hotseat extends FrameLayout {
    private CellLayout content;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = (CellLayout) findViewById(R.id.layout);
    }

    final CellLayout getLayout() {
        return content;
    }
}
