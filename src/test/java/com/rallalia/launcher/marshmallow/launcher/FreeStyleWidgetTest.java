/*
 * Robolectric tests that drive the free-style widget through its activities and its desktop view,
 * on a fixture with the terms accepted. A widget is either placed directly or dropped from edit
 * mode. When placed directly, its style, size and slot apps are saved beforehand through
 * FreeStyleWidgetUtils. When dropped, the selector and settings activities are built from the
 * intents the launcher started, and their results are handed back through Robolectric's shadows.
 * Assertions read the slot views inside the widget's shape container, whose tags hold the
 * component each slot shows or null for an empty slot. They also check the broadcasts and stored
 * settings left behind.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.LauncherServiceTest.fingers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleSelectStyleActivity;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleSettingActivity;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleAppInfo;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetCell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The free-style widget (8091): made from edit mode through its style and settings screens, shown
 * on the desktop with its apps, its empty slot filled through the app picker, and edited after a
 * move.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeStyleWidgetTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    /**
     * The container holds one child view per slot, and every slot assertion goes through it.
     */
    private static ViewGroup shape(View widget) {
        return (ViewGroup) widget.findViewById(R.id.shapelo);
    }

    /**
     * setup takes the activity through create, start and resume, so its views are laid out and
     * clickable on return.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void bothStylesTappedAtOnceOpenOneSettingsScreen() {
        FreeStyleSelectStyleActivity selector = build(FreeStyleSelectStyleActivity.class,
                new Intent(phone.app, FreeStyleSelectStyleActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        // These hold the window positions of the two style views. Each touch lands 9 pixels right
        // of and below a view's top-left corner, inside the view.
        int[] grid = new int[2];
        int[] list = new int[2];
        selector.findViewById(R.id.style1).getLocationInWindow(grid);
        selector.findViewById(R.id.style2).getLocationInWindow(list);
        View window = selector.getWindow().getDecorView();
        // a finger on Grid, a second on List, List lifted first
        fingers(window, MotionEvent.ACTION_DOWN, grid[0] + 9, grid[1] + 9);
        fingers(window, MotionEvent.ACTION_POINTER_DOWN, list[0] + 9, list[1] + 9, grid[0] + 9, grid[1] + 9);
        fingers(window, MotionEvent.ACTION_POINTER_UP, list[0] + 9, list[1] + 9, grid[0] + 9, grid[1] + 9);
        phone.idle();
        fingers(window, MotionEvent.ACTION_UP, grid[0] + 9, grid[1] + 9);
        phone.idle();

        // The first started activity is the settings screen and the queue is empty after it. Both
        // fingers together therefore produced one start, not two.
        assertEquals(FreeStyleSettingActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(selector).getNextStartedActivity());
    }

    @Test
    public void droppedFromEditModeAsksForStyleAndSettingsThenIsPlaced() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        EditModePagedView.show(launcher);
        // Half a second of idle lets edit mode finish showing before its widget cell is looked up.
        phone.idleFor(500);
        WidgetCell cell = phone.builtInCell(launcher, 8091);
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);

        // The drop targets the center of cell (1, 2) on page 0, the same cell the placed widget is
        // read from at the end.
        phone.drag(launcher, cell, HomeScreenFixture.cellCenter(launcher, page, 1, 2));

        // The dropped widget is kept as the launcher callbacks' pending item while the style and
        // settings screens are up.
        assertEquals(8091, launcher.launcherCallbacks.pendingItem.widgetInfo.id);
        Intent select = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FreeStyleSelectStyleActivity.class.getName(), select.getComponent().getClassName());
        // -1 is only the fallback for a missing extra; a positive id shows that one was handed to
        // the selector.
        int widgetId = select.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertTrue(widgetId > 0);

        FreeStyleSelectStyleActivity selector = build(FreeStyleSelectStyleActivity.class, select);
        // style2 is the list style, which is stored as 102 according to the assertion further
        // down.
        selector.findViewById(R.id.style2).performClick();
        ShadowActivity.IntentForResult settingsRequest = shadowOf(selector).getNextStartedActivityForResult();
        FreeStyleSettingActivity settings = build(FreeStyleSettingActivity.class, settingsRequest.intent);
        settings.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not carry the settings activity's result back to the selector by
        // itself, so it is delivered here with the same request intent.
        shadowOf(selector).receiveResult(settingsRequest.intent, Activity.RESULT_OK, null);

        List<Intent> sent = shadowOf(phone.app).getBroadcastIntents();
        // The newest broadcast is the one the selector sends once the settings screen returns OK.
        Intent create = sent.get(sent.size() - 1);
        assertEquals("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CREATE", create.getAction());
        assertEquals(widgetId, create.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(create.getBooleanExtra(FreeStyleWidgetUtils.extraIsDropWidget, false));
        assertTrue(selector.isFinishing());
        // The list style is saved; a new one opens at its largest size.
        assertEquals(102, FreeStyleWidgetUtils.getWidgetStyle(phone.app, widgetId));
        assertEquals(8, FreeStyleWidgetUtils.getSize(phone.app, widgetId));
        // edit mode's receiver places the widget where it was dropped, under the id its settings have
        phone.idle();
        View placed = page.getChildAt(1, 2);
        assertTrue(placed instanceof FreeStyleWidgetView);
        assertEquals(widgetId, ((ItemInfo) placed.getTag()).id);
    }

    @Test
    public void aSlotFollowsItsAppTurnedOffAndOnAndInstalledAgain() {
        ComponentName mail = phone.installMail();
        ComponentName notes = phone.installNotes();
        int id = (int) phone.placeBuiltInWidget(8091, 0, 1, 1, 1).id;
        FreeStyleWidgetUtils.saveWidgetStyle(phone.app, id, 102);
        // Size 2 gives two slots, as the next test asserts with the same saved values.
        FreeStyleWidgetUtils.saveSize(phone.app, id, 2);
        FreeStyleWidgetUtils.saveItems(phone.app, id, Arrays.asList(new FreeStyleAppInfo(0, mail), new FreeStyleAppInfo(1, notes)), false);
        ViewGroup shape = shape(HomeScreenFixture.desktopView(phone.startLauncher(), 0, 1));

        phone.setEnabled(notes, false);
        // A slot's tag holds its component. It is null once the app is disabled or uninstalled,
        // and the component again once the app is back.
        assertNull(shape.getChildAt(1).getTag());
        phone.setEnabled(notes, true);
        assertEquals(notes, shape.getChildAt(1).getTag());

        phone.uninstall("com.example.notes");
        assertNull(shape.getChildAt(1).getTag());
        phone.installNotes();
        // After the reinstall, the package-added broadcast is sent explicitly before the slot is
        // checked.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertEquals(notes, shape.getChildAt(1).getTag());
    }

    @Test
    public void showsItsAppsOpensThemFillsAnEmptySlotThroughThePickerAndTakesEdits() {
        ComponentName mail = phone.installMail();
        ComponentName notes = phone.installNotes();
        AppWidgetItem item = phone.placeBuiltInWidget(8091, 0, 1, 1, 1);
        int id = (int) item.id;
        FreeStyleWidgetUtils.saveWidgetStyle(phone.app, id, 102);
        FreeStyleWidgetUtils.saveSize(phone.app, id, 2);
        // the second slot's app was uninstalled since: the slot is empty
        FreeStyleWidgetUtils.saveItems(phone.app, id, Arrays.asList(new FreeStyleAppInfo(0, mail),
                new FreeStyleAppInfo(1, new ComponentName("com.example.gone", "com.example.gone.Main"))), false);

        Launcher launcher = phone.startLauncher();
        View widget = HomeScreenFixture.desktopView(launcher, 0, 1);
        ViewGroup shape = shape(widget);
        // There are two slots for size 2. The second is empty because its saved component belongs
        // to no installed app.
        assertEquals(2, shape.getChildCount());
        assertEquals(mail, shape.getChildAt(0).getTag());
        assertNull(shape.getChildAt(1).getTag());

        shape.getChildAt(0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mail, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The launch counter is keyed by the component's short flattened name and has gone from 0
        // to 1.
        assertEquals(1, phone.app.getSharedPreferences("launch_counts", 0).getInt(mail.flattenToShortString(), 0));

        shape.getChildAt(1).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        // a double tap: the second start reaches the picker on top
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, pick.resolveActivityInfo(launcher.getPackageManager(), 0).launchMode);
        AppsSelectActivity picker = build(AppsSelectActivity.class, pick);
        ListView list = (ListView) picker.findViewById(R.id.apps_select_list);
        // Every row whose app is notes gets tapped. The loop has no break, so it relies on notes
        // being listed once.
        for (int i = 0; i < list.getCount(); i++) {
            if (notes.equals(((AppInfo) list.getItemAtPosition(i)).componentName)) {
                list.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.apps_select_confirm).performClick();
        // Idling after the confirm lets the pick reach the widget before its slots are read.
        phone.idle();
        assertEquals(mail, shape.getChildAt(0).getTag());
        assertEquals(notes, shape.getChildAt(1).getTag());

        // Taken off its cell and put back, as a move does, it still takes its edits.
        ViewGroup cells = (ViewGroup) widget.getParent();
        cells.removeView(widget);
        cells.addView(widget);
        // its menu opens its settings
        phone.controller.windowFocusChanged(true);
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, launcher, widget), "Widget settings");
        FreeStyleSettingActivity settings = build(FreeStyleSettingActivity.class, shadowOf(launcher).getNextStartedActivity());
        ((SeekBar) settings.findViewById(R.id.size_control)).setProgress(2);
        settings.findViewById(R.id.done).performClick();
        phone.idle();
        assertEquals(6, shape.getChildCount());
        assertEquals(notes, shape.getChildAt(1).getTag());

        // Removed, it takes its settings with it, so a widget given its id later starts afresh.
        LauncherModel.deleteItemFromDatabase(launcher, item);
        phone.idle();
        // -1 shows that no style is stored for this id any more.
        assertEquals(-1, FreeStyleWidgetUtils.getWidgetStyle(phone.app, id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTransparencyChosenInItsSettingsShowsOnTheWidgetsBackdrop() {
        ComponentName mail = phone.installMail();
        int id = (int) phone.placeBuiltInWidget(8091, 0, 1, 1, 1).id;
        FreeStyleWidgetUtils.saveWidgetStyle(phone.app, id, 102);
        FreeStyleWidgetUtils.saveSize(phone.app, id, 2);
        FreeStyleWidgetUtils.saveItems(phone.app, id, Arrays.asList(new FreeStyleAppInfo(0, mail)), false);
        Launcher launcher = phone.startLauncher();
        View widget = HomeScreenFixture.desktopView(launcher, 0, 1);

        phone.controller.windowFocusChanged(true);
        ItemMenuTest.pick(phone, ItemMenuTest.openMenu(phone, launcher, widget), "Widget settings");
        FreeStyleSettingActivity settings = build(FreeStyleSettingActivity.class, shadowOf(launcher).getNextStartedActivity());
        // the transparency bar at its start: 30% opaque
        ((SeekBar) settings.findViewById(R.id.alpha_control)).setProgress(0);
        settings.findViewById(R.id.done).performClick();
        phone.idle();

        ViewGroup shape = shape(widget);
        // NATIVE graphics mode makes this draw real pixels into the ARGB bitmap, so the backdrop's
        // alpha can be read back.
        Bitmap drawn = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
        shape.draw(new Canvas(drawn));
        // the backdrop between the first slot and its left edge
        View slot = shape.getChildAt(0);
        // The sample sits half a margin left of the first slot, at the slot's vertical middle. For
        // a slot 160 pixels wide the margin is 20, so the pixel read is 10 pixels left of the
        // slot.
        int margin = slot.getWidth() / 8;
        int backdrop = drawn.getPixel(slot.getLeft() - margin / 2, slot.getTop() + slot.getHeight() / 2);
        assertEquals(77, Color.alpha(backdrop), 2);
    }

    @Test
    @Config(qualifiers = "w470dp-h296dp-land", fontScale = 2) // a turned 320 dp phone's window, largest font
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATurnedSmallPhoneTheStyleScreenScrolledToShowsAllOfList() {
        FreeStyleSelectStyleActivity selector = build(FreeStyleSelectStyleActivity.class, new Intent(phone.app, FreeStyleSelectStyleActivity.class));
        View list = selector.findViewById(R.id.style2);
        // The rectangle covers the whole list view in its own coordinates. With immediate set to
        // true, requestRectangleOnScreen asks the scrolling parents to bring it into view at once.
        Rect seen = new Rect(0, 0, list.getWidth(), list.getHeight());
        list.requestRectangleOnScreen(seen, true);
        // getGlobalVisibleRect trims the rectangle to the part that is on screen. Its height is
        // compared with the grid style view's, so this passes when the list shows whole and both
        // views are equally tall.
        assertTrue(list.getGlobalVisibleRect(seen));
        assertEquals(selector.findViewById(R.id.style1).getHeight(), seen.height());
    }
}
