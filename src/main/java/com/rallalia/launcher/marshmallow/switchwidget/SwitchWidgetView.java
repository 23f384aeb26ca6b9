/*
 * Builds a switch widget's row from the switch keys saved for its widget id, with one equal-width
 * cell per key. Each cell's item comes from SwitchWidgetFactory and is bound to its
 * SwitchViewImageView. Attaching hands the update receiver and the settings observer to
 * SwitchWidgetUtils.listenToStates and binds the row; detaching unregisters both. Every broadcast
 * or settings change rebuilds the whole row from the saved order, which also rereads each switch's
 * state.
 */
package com.rallalia.launcher.marshmallow.switchwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.launcher.DimensionUtil;
import com.rallalia.launcher.marshmallow.notificationtoolbar.NotificationToolbarMoreActivity;
import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetFactory;
import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetUtils;

import java.util.ArrayList;

/**
 * The switch widget: a row of quick switches in the order saved for this widget (its item id);
 * each shows the device's real state and a tap toggles it. Its edit button opens the switch order
 * screen for this widget, whose update broadcast brings the new order; state changes made
 * elsewhere show at once.
 */
public class SwitchWidgetView extends BaseWidgetView {
    static final String ACTION_SWITCH_WIDGET_UPDATE = "com.rallalia.launcher.marshmallow.switchwidget.ACTION_SWITCH_WIDGET_UPDATE";
    final int widgetId;
    final LinearLayout switchRow;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast of any other action rebinds every widget. The update action rebinds only
            // the widget whose id equals the WidgetId extra, and a missing extra reads as -1.
            if (!ACTION_SWITCH_WIDGET_UPDATE.equals(intent.getAction())
                    || intent.getIntExtra("WidgetId", -1) == widgetId) {
                bindSwitches();
            }
        }
    };

    /**
     * new Handler() takes the looper of the thread building the view, so onChange runs on that
     * thread and can touch the views.
     */
    private final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            bindSwitches();
        }
    };

    public SwitchWidgetView(Context context, int widgetId) {
        super(context);
        this.widgetId = widgetId;
        LayoutInflater.from(context).inflate(R.layout.switch_widget, this);
        switchRow = (LinearLayout) findViewById(R.id.switch_widget_row);
        findViewById(R.id.switch_widget_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen gets this widget's id under WidgetId, the same key the update
                // receiver checks.
                getContext().startActivity(new Intent(getContext(), NotificationToolbarMoreActivity.class)
                        .putExtra("WidgetId", SwitchWidgetView.this.widgetId));
            }
        });
    }

    void bindSwitches() {
        // Old cells are removed first; otherwise each rebind would append another full set.
        switchRow.removeAllViews();
        ArrayList order = SwitchWidgetUtils.getSwitchOrder(getContext(), widgetId);
        for (Object key : order) {
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.switch_grid_item, switchRow, false);
            // The saved order is read as String keys, and the cast fails on any other element
            // type.
            SwitchWidgetItem item = SwitchWidgetFactory.create(getContext(), (String) key);
            ((SwitchViewImageView) cell.findViewById(R.id.switch_item_icon)).bindSwitch(item);
            ((TextView) cell.findViewById(R.id.switch_item_label)).setText(item.getLabel());
            // six share the widget's cells: 2 dp apart, not the grid's 6, and an icon as wide as
            // its cell, its picture fitted whole
            int side = DimensionUtil.dpToPx(2, getResources().getDisplayMetrics());
            cell.setPadding(side, cell.getPaddingTop(), side, cell.getPaddingBottom());
            cell.findViewById(R.id.switch_item_icon).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A width of 0 with weight 1 gives each cell an equal share of the row, however many
            // keys are saved; for example, six keys get one sixth each.
            switchRow.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SwitchWidgetUtils.listenToStates(getContext(), updateReceiver, new IntentFilter(ACTION_SWITCH_WIDGET_UPDATE), settingsObserver);
        bindSwitches();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The anonymous receiver and observer hold this view, so they are released here when the
        // view leaves the window.
        getContext().unregisterReceiver(updateReceiver);
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        super.onDetachedFromWindow();
    }
}
