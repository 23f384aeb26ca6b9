package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A page of edit mode: a row of entries of equal width. Once it is laid out, its layout listener
 * runs (it starts loading the page's previews, at the size its entries got).
 */
public class CellContainer2 extends LinearLayout {
    private Runnable layoutListener;

    public CellContainer2(Context context) {
        super(context);
    }

    final void setLayoutListener(Runnable listener) {
        layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            layoutListener.run();
        }
    }
}
