/*
 * Lets the user pick one of two styles for a widget id, then opens the settings screen and, once
 * that screen reports success, announces the new widget. launch() puts the widget id and
 * select-mode flag into the intent, and onCreate reads them back. Both style views share one click
 * listener, which calls FreeStyleSettingActivity.launchForStyle with the clicked view's id. That
 * call uses the widget id as its request code, so onActivityResult matches on widgetId, broadcasts
 * the create action with the id and flag, and finishes.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;
import com.stats.tracking.ActivityTracker;

public class FreeStyleSelectStyleActivity extends Activity {
    /**
     * -1 means no id was passed; the value also serves as the request code for the settings
     * screen.
     */
    int widgetId = -1;
    private boolean selectMode;

    private View.OnClickListener clickListener = new SelectStyleClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        selectMode = getIntent().getBooleanExtra(FreeStyleWidgetUtils.SELECT_MODE_KEY, false);

        setContentView(R.layout.activity_widget_freestyle_style_selector);

        View style1 = findViewById(R.id.style1);
        View style2 = findViewById(R.id.style2);
        style1.setOnClickListener(clickListener);
        style2.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results fall through, so the picker stays open for another
        // choice.
        if (requestCode == widgetId && resultCode == RESULT_OK) {
            Intent intent = new Intent("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CREATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra(FreeStyleWidgetUtils.SELECT_MODE_KEY, selectMode);
            sendBroadcast(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void launch(Context context, int widgetId, boolean selectMode) {
        Intent intent = new Intent(context, FreeStyleSelectStyleActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra(FreeStyleWidgetUtils.SELECT_MODE_KEY, selectMode);
        context.startActivity(intent);
    }
}
