package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a vertical drawer page's app list sits in.
 */
public class AllAppsRecyclerViewContainerView extends FrameLayout {
    public AllAppsRecyclerViewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
