/*
 * Preference that remembers the last view it was bound to, so a caller can later put a custom
 * widget view into that row's widget_frame, replacing whatever the frame held. Each time getView
 * produces the row, it also calls an optional ViewUpdateCallback and ignores the boolean that
 * comes back.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.R;

public class CustomPreference extends Preference {
    /**
     * Row view from the latest onBindView. It stays null until the first bind, and while it is
     * null setWidgetView does nothing.
     */
    private View boundView;
    private ViewUpdateCallback updateCallback;

    public CustomPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomPreference(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public View getView(View view, ViewGroup viewGroup) {
        View preferenceView = super.getView(view, viewGroup);
        // Runs after super.getView, which binds the row, so boundView already refers to the
        // current view.
        if (updateCallback != null) {
            updateCallback.shouldUpdate();
        }

        return preferenceView;
    }

    @Override
    protected void onBindView(View view) {
        boundView = view;
        super.onBindView(view);
    }

    public final void setWidgetView(View view) {
        ViewGroup widgetFrame;
        if (boundView != null) {
            // attempt to get a handle on widget_frame
            widgetFrame = (ViewGroup) boundView.findViewById(android.R.id.widget_frame);
            if (widgetFrame != null) {
                // the frame exists, so add the widgetView as a child
                widgetFrame.setVisibility(View.VISIBLE);
                // The widget gets a square slot of preference_widget_size pixels on each side.
                int size = getContext().getResources()
                        .getDimensionPixelOffset(R.dimen.preference_widget_size);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
                int childCount = widgetFrame.getChildCount();
                // Clearing old children keeps repeated calls from stacking widgets; with two
                // existing children, removeViews(0, 2) empties the frame before the new view is
                // added.
                if (childCount > 0) {
                    widgetFrame.removeViews(0, childCount);
                }

                widgetFrame.addView(view, params);
            }
        }
    }

    public final void setUpdateCallback(ViewUpdateCallback viewUpdateCallback) {
        updateCallback = viewUpdateCallback;
    }
}
