/*
 * A launcher widget view that draws one free-style widget from its stored settings and redraws
 * when those settings change. setup inflates the layout and builds the grid style from the stored
 * style code; if a style results, setup binds it to shapeView and calls refresh. refresh reloads
 * the size, toggle, final item list and alpha for the widget id and pushes them into the style and
 * shapeView. While the view is attached it listens for change broadcasts, which
 * WidgetChangeReceiver turns into refresh or, if setup found no style, into another setup.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleFactory;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleGrid;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.ShapeView;

import java.util.List;

public final class FreeStyleWidgetView extends BaseWidgetView {
    ShapeView shapeView;
    FreeStyleGrid style;
    int widgetId;

    private List items;
    private BroadcastReceiver widgetChangeReceiver = new WidgetChangeReceiver(this);
    private int alpha;
    private boolean rounded;
    private int sizeValue;

    public FreeStyleWidgetView(Context context, int widgetId) {
        super(context);
        setup(widgetId);
    }

    final void setup(int widgetId) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_freestyle_view, this, true);
        shapeView = (ShapeView) findViewById(R.id.shapelo);
        this.widgetId = widgetId;
        // Same 101/102 to 0/1 mapping as the settings screen; other codes leave style null and
        // nothing is drawn.
        switch (FreeStyleWidgetUtils.getWidgetStyle(getContext(), widgetId)) {
            case 101:
                style = FreeStyleFactory.createWidget(getContext(), 0);
                break;
            case 102:
                style = FreeStyleFactory.createWidget(getContext(), 1);
                break;
        }
        if (style != null) {
            style.setRowCount(widgetId);
            style.clear();

            shapeView.setStyle(style);
            refresh();
        }
    }

    public final void refresh() {
        // A widget id of zero or below, or a missing style or shapeView, makes this a no-op.
        if (style == null || shapeView == null || widgetId <= 0) {
            return;
        }

        sizeValue = FreeStyleWidgetUtils.getSize(getContext(), widgetId);
        rounded = FreeStyleWidgetUtils.isEnabled(getContext(), widgetId);
        // false reads the saved list, not the settings screen's draft.
        items = FreeStyleWidgetUtils.getItems(getContext(), widgetId, false);
        alpha = FreeStyleWidgetUtils.getAlpha(getContext(), widgetId);

        style.setColumnCount(sizeValue);
        style.setItems(items);
        style.setEditable(rounded);
        // alpha is the 30..100 value stored by the settings screen, so the scale becomes 0.3..1.0.
        shapeView.setScale(alpha / 100f);
        shapeView.refresh();
        shapeView.invalidate();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached, so a widget moved to another cell (taken off and put back)
        // still updates.
        getContext().registerReceiver(widgetChangeReceiver,
                new IntentFilter("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CHANGE"));
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // exception is swallowed here.
        try {
            getContext().unregisterReceiver(widgetChangeReceiver);
        } catch (Exception ignored) {
        }
    }
}
