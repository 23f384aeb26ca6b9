/*
 * Drives the free-style widget's settings screen under Robolectric. Each case stores a style and a
 * size, or slots, through FreeStyleWidgetUtils and then starts FreeStyleSettingActivity for a
 * widget id. It then checks the size bar, the slot count of its ShapeView, slot positions after a
 * manual layout, or what the done button saves. Widget ids differ between calls because the stored
 * values are keyed by id and are read back when each screen is set up.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleAppInfo;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.ShapeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The settings screen's size bar against the stored size, and where the shape puts the slots.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeStyleGridSizingTest {

    /**
     * Saves style and size before building, because setup() runs the activity's creation, which
     * reads them. The creating flag goes in under IS_CREATING_KEY beside the widget id.
     */
    private FreeStyleSettingActivity open(int widgetId, int style, int storedSize, boolean creating) {
        FreeStyleWidgetUtils.saveWidgetStyle(getApplication(), widgetId, style);
        FreeStyleWidgetUtils.saveSize(getApplication(), widgetId, storedSize);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(FreeStyleWidgetUtils.IS_CREATING_KEY, creating);
        return Robolectric.buildActivity(FreeStyleSettingActivity.class, intent).setup().get();
    }

    /**
     * Reads the bar's position, not a slot count. In the list style, stored size 6 gives 2 and 8
     * gives 3, which matches (size − 2) / 2 over the labelled range 2 to 8.
     */
    private static int progress(FreeStyleSettingActivity settings) {
        return ((SeekBar) settings.findViewById(R.id.size_control)).getProgress();
    }

    @Test
    public void storedSizeSetsTheSizeBarAndOneOutOfRangeStartsAtTheSmallest() {
        FreeStyleSettingActivity list = open(3, 102, 6, false);
        assertEquals("2", ((TextView) list.findViewById(R.id.size_min)).getText().toString());
        assertEquals("8", ((TextView) list.findViewById(R.id.size_max)).getText().toString());
        // Stored 6 in the list style gives (6 − 2) / 2 = 2, and the preview holds one child per
        // slot, hence 6 children.
        assertEquals(2, progress(list));
        assertEquals(6, list.shapeView.getChildCount());
        // the largest size is in range too
        assertEquals(3, progress(open(8, 102, 8, false)));

        // A stored 20 lies beyond the largest size 8, so the bar falls back to 0 and the preview
        // shows the smallest count, 2.
        FreeStyleSettingActivity tooLarge = open(4, 102, 20, false);
        assertEquals(0, progress(tooLarge));
        assertEquals(2, tooLarge.shapeView.getChildCount());

        // Only the list style opens a new widget at its largest size.
        FreeStyleSettingActivity newGrid = open(5, 101, -1, true);
        // A new grid widget (creating true, -1 stored) starts at progress 0 with 4 slots. Moving
        // the bar to 1 rebuilds the preview with 8.
        assertEquals(0, progress(newGrid));
        assertEquals(4, newGrid.shapeView.getChildCount());

        ((SeekBar) newGrid.findViewById(R.id.size_control)).setProgress(1);
        assertEquals(8, newGrid.shapeView.getChildCount());
    }

    @Test
    public void gridSlotsGoInRowsOfFourAndListSlotsInOneColumn() {
        ShapeView grid = open(6, 101, 8, false).shapeView;
        layout(grid, 400, 400);
        // Worked: two rows of 100 px make 200 px, which centred in 400 start at y 100. Index 5 is
        // in row 1, so its cell starts at y 200 and, in column 1, at x 100. The slot sits 10 px
        // inside its cell, giving 110 and 210.
        View sixth = grid.getChildAt(5);
        // Two rows of four 100 px cells, centred: the sixth slot is in column 1 of row 1.
        assertEquals(110, sixth.getLeft());
        assertEquals(210, sixth.getTop());

        ShapeView list = open(7, 102, 4, false).shapeView;
        layout(list, 400, 400);
        assertEquals(list.getChildAt(0).getLeft(), list.getChildAt(3).getLeft());
        // Four 100 px rows fill the 400 px height, so the fourth cell starts at 300 and the same
        // 10 px inset gives 310. Equal lefts show a single column.
        assertEquals(310, list.getChildAt(3).getTop());
    }

    /**
     * Measures with EXACTLY specs and lays out at the origin, so the ShapeView places its children
     * without being attached to a window. Positions read afterwards are relative to the view.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void anAppPickedForASlotIsSavedByDoneAfterThePhoneWasTurned() {
        Application app = getApplication();
        FreeStyleWidgetUtils.saveWidgetStyle(app, 7, 102);
        // Slot 0 holds the first app and is saved with false, the same flag getItems uses at the
        // end to read the result.
        ArrayList slots = new ArrayList();
        slots.add(new FreeStyleAppInfo(0, new ComponentName("com.example.mail", "com.example.mail.Main")));
        FreeStyleWidgetUtils.saveItems(app, 7, slots, false);
        // The screen is set up before the second slot is added, so it can learn of that slot only
        // through the broadcast below.
        ActivityController<FreeStyleSettingActivity> settings = Robolectric.buildActivity(
                FreeStyleSettingActivity.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup();
        // the picker keeps a second app in the draft and tells the settings
        slots.add(new FreeStyleAppInfo(1, new ComponentName("com.example.notes", "com.example.notes.Main")));
        // Passing true writes the draft named in the comment above.
        FreeStyleWidgetUtils.saveItems(app, 7, slots, true);
        app.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_SETTING_CHANGE").putExtra("intent_widget_id", 7));
        // Runs the main looper so the broadcast reaches the screen before the turn.
        ShadowLooper.idleMainLooper();

        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The turn to landscape comes after the draft was taken in, and the count of 2 after done
        // shows the second slot survives it.
        settings.configurationChange(turned);
        settings.get().findViewById(R.id.done).performClick();
        assertEquals(2, FreeStyleWidgetUtils.getItems(app, 7, false).size());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void turnedTheScreenLeavesTheListPreviewSlotsTappable() {
        FreeStyleSettingActivity list = open(3, 102, 6, false);
        ((SeekBar) list.findViewById(R.id.height_control)).setProgress(2);
        // At mdpi one px equals one dp, so the check asks for at least 24 dp on the first slot
        // after the height bar moves to 2 on a short landscape screen.
        ShadowLooper.idleMainLooper();
        // six empty slots of the list style, each to be tapped to pick an app
        assertTrue(list.shapeView.getChildAt(0).getHeight() >= 24);
    }
}
