/*
 * Edits the stored look of one free-style widget and shows a live preview of it. onCreate reads
 * the widget id and creating flag and builds the grid style from the stored style code or, failing
 * that, from the "widget_style" extra. It then loads the app list and seeds the toggle and four
 * seek bars from FreeStyleWidgetUtils before attaching listeners. The listener and receiver
 * classes write into the package-private fields here (style, toggled, scale, appList, shapeView)
 * and call applyScale, setPreviewWidth and setPreviewHeight. saveSettings writes every value back
 * under the widget id; the done button calls it and then either sets RESULT_OK or broadcasts a
 * widget change.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleFactory;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleGrid;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.MaxSizeFreeStyleGrid;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.ShapeView;
import com.stats.tracking.ActivityTracker;

import java.util.ArrayList;

public class FreeStyleSettingActivity extends Activity {
    FreeStyleGrid style;
    boolean toggled;
    /**
     * Preview scale for shapeView: the stored alpha divided by 100, so 30..100 becomes 0.3..1.0.
     */
    float scale;
    /**
     * 65% of the screen size; the preview's width is a multiple of a quarter of this and its
     * height a multiple of a fifth of maxHeight.
     */
    private int maxWidth;
    private int maxHeight;
    int widgetId;
    boolean isCreating;
    private SeekBar sizeSeekBar, alphaSeekBar, widthSeekBar, heightSeekBar;
    ShapeView shapeView;
    /**
     * Raw list of the widget's apps. The setting-change receiver replaces it, and
     * onSaveInstanceState stores it as a draft.
     */
    ArrayList appList;
    private View previewView;
    private ToggleButton enableToggle;

    private CompoundButton.OnCheckedChangeListener checkListener = new SettingCheckedListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new SettingSeekBarListener(this);
    private View.OnClickListener clickListener = new SettingClickListener(this);
    private BroadcastReceiver changeReceiver = new SettingChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freestyle_setting);

        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Without an id nothing is read and no receiver is registered; onDestroy checks the same
        // condition before unregistering.
        if (widgetId < 0) {
            return;
        }
        isCreating = getIntent().getBooleanExtra(FreeStyleWidgetUtils.IS_CREATING_KEY, false);

        IntentFilter filter = new IntentFilter("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_SETTING_CHANGE");
        registerReceiver(changeReceiver, filter);

        // Stored codes 101 and 102 map to factory styles 0 and 1; any other value leaves style
        // null, so the intent extra decides.
        switch (FreeStyleWidgetUtils.getWidgetStyle(this, widgetId)) {
            case 101:
                style = FreeStyleFactory.createWidget(this, 0);
                break;
            case 102:
                style = FreeStyleFactory.createWidget(this, 1);
                break;
        }

        if (style == null) {
            style = FreeStyleFactory.createWidget(this, getIntent().getIntExtra("widget_style", -1));
        }
        // With neither a stored nor a requested style, the screen keeps its bare layout and no
        // listeners are attached.
        if (style == null) {
            return;
        }

        style.setRowCount(widgetId);
        // made again (turned): the apps picked meanwhile are in the draft
        appList = FreeStyleWidgetUtils.getItems(this, widgetId, savedInstanceState != null);
        if (appList == null) {
            appList = new ArrayList();
        }

        ImageView preview = (ImageView) findViewById(R.id.preview_blur);
        preview.setImageDrawable(getWallpaper());

        shapeView = (ShapeView) findViewById(R.id.shapelo);

        enableToggle = (ToggleButton) findViewById(R.id.enable_toggle);
        sizeSeekBar = (SeekBar) findViewById(R.id.size_control); // size seekbar
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_control); // alphaSeekBar
        widthSeekBar = (SeekBar) findViewById(R.id.width_control); // width seekbar
        heightSeekBar = (SeekBar) findViewById(R.id.height_control); // height seekbar
        previewView = findViewById(R.id.preview_view); // preview view

        Button save = (Button) findViewById(R.id.done);
        Button discard = (Button) findViewById(R.id.discard);

        save.setOnClickListener(clickListener);
        discard.setOnClickListener(clickListener);
        // Size progress runs 0..getPageCount(). Alpha progress 0..70 plus 30 gives 30..100. Width
        // and height progress 0..2 plus 2 give 2..4 cells.
        sizeSeekBar.setMax(style.getPageCount());
        alphaSeekBar.setMax(70);
        widthSeekBar.setMax(2);
        heightSeekBar.setMax(2);

        TextView textView = (TextView) findViewById(R.id.size_min);
        TextView textView2 = (TextView) findViewById(R.id.size_max);
        // The labels show the lower and upper size bounds that the range check below uses.
        textView.setText(new StringBuilder(String.valueOf(style.getColumnCount())).toString());
        textView2.setText(new StringBuilder(String.valueOf(style.getRowCount())).toString());

        int oldSize = FreeStyleWidgetUtils.getSize(this, widgetId);
        // A stored size outside [getColumnCount(), getRowCount()] falls back to a bound: the upper
        // one when creating a MaxSizeFreeStyleGrid, otherwise the lower one.
        if (oldSize < style.getColumnCount() || oldSize > style.getRowCount()) {

            if (isCreating && style instanceof MaxSizeFreeStyleGrid) {
                sizeSeekBar.setProgress(style.getPageCount());
                style.setColumnCount(style.getRowCount());
            } else {
                sizeSeekBar.setProgress(0);
                style.setColumnCount(style.getColumnCount());
            }
        } else {
            // prg is the size step per seek-bar notch. Example: bounds 3 and 9 with 3 notches give
            // prg 2, so a stored size 7 maps to progress (7-3)/2 = 2.
            int prg = (style.getRowCount() - style.getColumnCount()) / style.getPageCount();
            int oldSizeProgress = (oldSize - style.getColumnCount()) / prg;
            sizeSeekBar.setProgress(oldSizeProgress);
            style.setColumnCount(oldSize);
        }

        int alpha = FreeStyleWidgetUtils.getAlpha(this, widgetId);
        // Offsets the stored alpha into the bar's 0..70 range; saveSettings adds the 30 back.
        alphaSeekBar.setProgress(alpha - 30);
        scale = (float) alpha / 100;

        maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * .65);
        maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * .65);
        int previewWidth = FreeStyleWidgetUtils.getWidthCells(this, widgetId);
        widthSeekBar.setProgress(previewWidth - 2);
        // Listeners are attached only at the end of onCreate, so these setProgress calls do not
        // reach onProgressChanged; the preview is sized directly instead.
        setPreviewWidth(previewWidth);
        int previewHeight = FreeStyleWidgetUtils.getHeightCells(this, widgetId);
        heightSeekBar.setProgress(previewHeight - 2);
        setPreviewHeight(previewHeight);

        toggled = FreeStyleWidgetUtils.isEnabled(this, widgetId);
        enableToggle.setChecked(toggled);
        style.setEditable(toggled);
        style.setItems(appList);

        enableToggle.setOnCheckedChangeListener(checkListener);
        sizeSeekBar.setOnSeekBarChangeListener(seekListener);
        alphaSeekBar.setOnSeekBarChangeListener(seekListener);
        widthSeekBar.setOnSeekBarChangeListener(seekListener);
        heightSeekBar.setOnSeekBarChangeListener(seekListener);
        // Done last, so the preview first draws with size, alpha, toggle and items already
        // applied.
        shapeView.setStyle(style);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored with the draft flag true, matching the getItems(..., true) read used when the
        // activity is recreated.
        FreeStyleWidgetUtils.saveItems(this, widgetId, appList, true);
    }

    @Override
    protected void onDestroy() {
        if (widgetId >= 0) {
            unregisterReceiver(changeReceiver);
        }
        super.onDestroy();
    }

    public final void saveSettings() {
        // The value from style.getCurrentPage() is what getWidgetStyle returns later for this
        // widget id.
        FreeStyleWidgetUtils.saveWidgetStyle(this, widgetId, style.getCurrentPage());
        // The false flag writes the final list, not the draft.
        FreeStyleWidgetUtils.saveItems(this, widgetId, appList, false);
        FreeStyleWidgetUtils.saveSize(this, widgetId, style.getItemCount());
        FreeStyleWidgetUtils.saveAlpha(this, widgetId, alphaSeekBar.getProgress() + 30);
        FreeStyleWidgetUtils.saveEnabled(this, widgetId, toggled);
        // progress 0..2 is stored as 2..4 cells, as the seek bars map it
        FreeStyleWidgetUtils.saveWidthCells(this, widgetId, widthSeekBar.getProgress() + 2);
        FreeStyleWidgetUtils.saveHeightCells(this, widgetId, heightSeekBar.getProgress() + 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reapplies the unchanged layout params after setting the scale, which makes shapeView request
     * a new layout.
     */
    final void applyScale() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shapeView.getLayoutParams();
        shapeView.setScale(scale);
        shapeView.setLayoutParams(params);
    }

    final void setPreviewWidth(int xit) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        // Example: 3 cells on a 1080-pixel-wide screen give maxWidth 702, so the width is
        // (702/4)*3 = 175*3 = 525 pixels.
        params.width = (maxWidth / 4) * xit;
        previewView.setLayoutParams(params);
        applyScale();
        previewView.invalidate();
    }

    final void setPreviewHeight(int xit) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        // Example: 2 cells on a 1920-pixel-high screen give maxHeight 1248, so the height is
        // (1248/5)*2 = 249*2 = 498 pixels.
        params.height = (maxHeight / 5) * xit;
        previewView.setLayoutParams(params);
        applyScale();
        previewView.invalidate();
    }

    /**
     * Opens the editor for an existing widget, so pressing done broadcasts a change instead of
     * returning a result.
     */
    public static void launchSettings(Context context, int widgetId) {
        Intent intent = new Intent(context, FreeStyleSettingActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra(FreeStyleWidgetUtils.IS_CREATING_KEY, false);
        context.startActivity(intent);
    }

    /**
     * style is a view id from the picker: style1 and style2 request factory styles 0 and 1 with
     * creating set. Any other id leaves the intent without a widget id, so onCreate returns early.
     * context is cast to Activity, and the widget id is the request code that the picker's
     * onActivityResult matches.
     */
    public static void launchForStyle(Context context, int widgetId, int style) {
        Intent intent = new Intent(context, FreeStyleSettingActivity.class);
        switch (style) {
            case R.id.style1:
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                intent.putExtra("widget_style", 0);
                intent.putExtra(FreeStyleWidgetUtils.IS_CREATING_KEY, true);
                break;
            case R.id.style2:
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                intent.putExtra("widget_style", 1);
                intent.putExtra(FreeStyleWidgetUtils.IS_CREATING_KEY, true);
                break;
        }
        ((Activity) context).startActivityForResult(intent, widgetId);
    }
}
