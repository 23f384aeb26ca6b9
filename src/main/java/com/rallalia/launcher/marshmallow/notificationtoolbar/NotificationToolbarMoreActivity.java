package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.switchwidget.SwitchViewImageView;
import com.rallalia.launcher.marshmallow.switchwidget.util.GridDragController;
import com.rallalia.launcher.marshmallow.switchwidget.util.ReorderableGridView;
import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetUtils;

import java.util.ArrayList;

/**
 * The notification toolbar's "more" screen: the switch that turns the toolbar on and off, and the
 * quick switches of the switch widget with id "WidgetId" (0 from the toolbar). A tap on a switch
 * toggles it; in edit mode a switch dragged onto another swaps with it, and leaving edit mode
 * keeps the order. The switches show their states as they change, here or elsewhere.
 */
public class NotificationToolbarMoreActivity extends Activity {
    /** Entries of the toolbar config (SettingsPrefs.getToolbarConfig). */
    public static final String b = "allapps";
    public static final String c = "wifi";
    public static final String d = "data";
    public static final String e = "flashlight";
    public static final String f = "clean";
    /** Sent after the toolbar was switched on or off here. */
    public static final String ACTION_SETTINGS_CHANGED = "com.rallalia.launcher.marshmallow.notificationtoolbar.ACTION_SETTINGS_CHANGED";

    ArrayList switchList;
    ReorderableGridView switchGrid;
    GridDragController dragController;
    View hintView;
    int widgetId;

    private final SwitchWidgetUtils.StateWatcher states = new SwitchWidgetUtils.StateWatcher(new Runnable() {
        @Override
        public void run() {
            showStates();
        }
    });

    public static void a(Context context) {
        context.startActivity(new Intent(context, NotificationToolbarMoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_toolbar_more);
        widgetId = getIntent().getIntExtra("WidgetId", 0);
        switchList = SwitchWidgetUtils.getSwitchOrder(this, widgetId);
        CompoundButton toolbarSwitch = (CompoundButton) findViewById(R.id.toolbar_more_enable);
        toolbarSwitch.setChecked(SettingsPrefs.isNotificationToolsEnabled(this));
        // rebuilt from its saved state, it shows the stored toolbar, not the one shown when saved
        toolbarSwitch.setSaveEnabled(false);
        toolbarSwitch.setOnCheckedChangeListener(new ToolbarSwitchListener(this));
        hintView = findViewById(R.id.toolbar_more_hint);
        switchGrid = (ReorderableGridView) findViewById(R.id.toolbar_more_switches);
        switchGrid.setAdapter(new WidgetGridAdapter(this));
        dragController = new GridDragController(switchGrid);
        ((CompoundButton) findViewById(R.id.toolbar_more_edit)).setOnCheckedChangeListener(new WidgetToggleListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the toolbar's own screen, opened over the switch widget's, can turn the toolbar off
        ((CompoundButton) findViewById(R.id.toolbar_more_enable)).setChecked(SettingsPrefs.isNotificationToolsEnabled(this));
        states.start(this);
        showStates();
    }

    @Override
    protected void onPause() {
        states.stop(this);
        super.onPause();
    }

    void showStates() {
        for (int i = 0; i < switchGrid.getChildCount(); i++) {
            ((SwitchViewImageView) switchGrid.getChildAt(i).findViewById(R.id.switch_item_icon)).refresh();
        }
    }
}
