package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touchAt;
import static com.rallalia.launcher.marshmallow.launcher.DrawerPrefActivityTest.tap;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.drawerLabels;
import static com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.getSortMode;
import static java.time.Duration.ofSeconds;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.AppsCustomizeTabHost;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderDatabase;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderEntry;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.DrawerSortingPrefActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderEditorTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    private static List<String> order(DraggableGridViewPagerTestActivity editor) {
        List<String> titles = new ArrayList<String>();
        for (Object app : editor.apps) {
            titles.add(((AppInfo) app).title.toString());
        }
        return titles;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger put on the point and held there a second.
     */
    private static void hold(View view, float[] at) {
        touch(view, ACTION_DOWN, at[0], at[1]);
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
    }

    /**
     * The middle of the cell of the given place on the page in view.
     */
    private static float[] cell(DraggableGridViewPager pager, int place) {
        float width = pager.getWidth() / 4f;
        float height = pager.getHeight() / 4f;
        return new float[]{(place % 4 + 0.5f) * width, (place / 4 + 0.5f) * height};
    }

    private static void drag(DraggableGridViewPager pager, int from, int to) {
        float[] start = cell(pager, from);
        hold(pager, start);
        float[] end = cell(pager, to);
        touch(pager, ACTION_MOVE, end[0], end[1]);
        touch(pager, ACTION_UP, end[0], end[1]);
    }

    private static DraggableGridViewPager pager(DraggableGridViewPagerTestActivity editor) {
        return (DraggableGridViewPager) editor.findViewById(R.id.drag_order_pager);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The order editor, started and shown. */
    private static ActivityController<DraggableGridViewPagerTestActivity> startEditor() {
        return buildActivity(DraggableGridViewPagerTestActivity.class).setup().visible();
    }

    @Test
    public void theEditorLeavesOutTheAppsHiddenFromTheDrawer() {
        phone.installApps("Alarm", "Books", "Camera");
        SettingsPrefs.setHiddenAppsString(RuntimeEnvironment.getApplication(), "com.example.books;");
        Launcher launcher = phone.startLauncher();
        openSortMenu(launcher);
        ((f) getLatestDialog()).f().performItemClick(null, 3, 3);
        DraggableGridViewPagerTestActivity editor = buildActivity(DraggableGridViewPagerTestActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().visible().get();
        assertEquals(asList("Alarm", "Camera"), order(editor));
    }

    @Test
    @Config(qualifiers = "w360dp-h220dp")
    public void inAShortSplitScreenWindowEachAppKeepsItsIconAndName() {
        phone.installApp("com.example.alarm", "Alarm");
        Launcher launcher = phone.startLauncher();
        openSortMenu(launcher);
        ((f) getLatestDialog()).f().performItemClick(null, 3, 3);
        DraggableGridViewPagerTestActivity editor = buildActivity(DraggableGridViewPagerTestActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().visible().get();
        View item = pager(editor).getChildAt(0);
        TextView name = (TextView) item.findViewById(R.id.drag_order_item_title);
        assertEquals("Alarm", name.getText().toString());
        // the icon starts inside its cell, and the name below it is shown whole
        assertTrue(item.findViewById(R.id.drag_order_item_icon).getTop() >= 0);
        assertTrue(name.getHeight() >= name.getLineHeight() && name.getBottom() <= item.getHeight());
    }

    @Test
    public void theSortMenuOpensTheEditorAndASavedDragBecomesTheDrawerOrder() {
        phone.installApps("Alarm", "Books", "Camera", "Diary");
        Launcher launcher = phone.startLauncher();

        openSortMenu(launcher);
        ListView choices = ((f) getLatestDialog()).f();
        choices.performItemClick(null, 3, 3);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DraggableGridViewPagerTestActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ActivityController<DraggableGridViewPagerTestActivity> controller =
                buildActivity(DraggableGridViewPagerTestActivity.class, intent).setup().visible();
        DraggableGridViewPagerTestActivity editor = controller.get();
        assertEquals(asList("Alarm", "Books", "Camera", "Diary"), order(editor));

        DraggableGridViewPager pager = pager(editor);
        View held = pager.getChildAt(0);
        float[] start = cell(pager, 0);
        float[] end = cell(pager, 2);
        hold(pager, start);
        touch(pager, ACTION_MOVE, end[0], end[1]);
        assertTrue(held.getLeft() < end[0] && end[0] < held.getRight()); // the held app follows the finger
        touch(pager, ACTION_UP, end[0], end[1]);
        assertEquals(asList("Books", "Camera", "Alarm", "Diary"), order(editor));
        drag(pager, 3, 0);
        assertEquals(asList("Diary", "Books", "Camera", "Alarm"), order(editor));
        // a hold taken away (a call) moves nothing
        hold(pager, start);
        touch(pager, ACTION_MOVE, end[0], end[1]);
        touch(pager, ACTION_CANCEL, end[0], end[1]);
        assertEquals(asList("Diary", "Books", "Camera", "Alarm"), order(editor));

        editor.findViewById(R.id.btn_drag_order_save).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(3, getSortMode(launcher));
        assertEquals(asList("Diary", "Books", "Camera", "Alarm"), drawerLabels(launcher));
        List<AppOrderEntry> saved = AppOrderDatabase.getInstance(launcher).getAllEntries();
        assertEquals("Alarm", saved.get(3).title);
        assertEquals(3, saved.get(3).position);

        // An app installed since comes after the saved order in the editor.
        phone.installApp("com.example.bells", "Bells");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.bells");
        DraggableGridViewPagerTestActivity again = startEditor().get();
        assertEquals(asList("Diary", "Books", "Camera", "Alarm", "Bells"), order(again));
        again.finish();

        // With apps removed from the front, a drag that leaves one app in place keeps it in place.
        for (String gone : new String[]{"com.example.diary", "com.example.books"}) {
            phone.uninstall(gone);
        }
        DraggableGridViewPagerTestActivity third = startEditor().get();
        drag(pager(third), 1, 2);
        third.findViewById(R.id.btn_drag_order_save).performClick();
        idle();
        assertEquals(asList("Camera", "Bells", "Alarm"), drawerLabels(launcher));
        // drags to the right alone: the apps they shift left are saved in their new places
        DraggableGridViewPagerTestActivity fourth = startEditor().get();
        drag(pager(fourth), 0, 2);
        drag(pager(fourth), 0, 1);
        fourth.findViewById(R.id.btn_drag_order_save).performClick();
        idle();
        assertEquals(asList("Alarm", "Bells", "Camera"), drawerLabels(launcher));
    }

    @Test
    public void appsInstalledUnderTheCustomOrderKeepTheDrawersPlacesInTheEditor() {
        phone.installApps("Notes", "Mail", "Maps");
        Launcher launcher = phone.startLauncher();
        DraggableGridViewPagerTestActivity editor = startEditor().get();
        drag(pager(editor), 2, 0);
        editor.findViewById(R.id.btn_drag_order_save).performClick();
        idle();
        for (String name : new String[]{"Zoo", "Alarm", "Bells"}) {
            phone.installApp("com.example." + name.toLowerCase(), name);
            phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example." + name.toLowerCase());
        }
        assertEquals(asList("Notes", "Mail", "Maps", "Alarm", "Bells", "Zoo"), drawerLabels(launcher));
        assertEquals(asList("Notes", "Mail", "Maps", "Alarm", "Bells", "Zoo"), order(startEditor().get()));
    }

    @Test
    public void holdingAnAppAtTheEdgeTurnsThePageAndLeavingWithoutSavingKeepsTheOrder() {
        String[] names = new String[18];
        for (int i = 0; i < names.length; i++) {
            names[i] = "App " + (char) ('A' + i);
        }
        for (String name : names) {
            phone.installApp("com.example." + name.replace(" ", "").toLowerCase(), name);
        }
        phone.startLauncher();
        DraggableGridViewPagerTestActivity editor = startEditor().get();
        DraggableGridViewPager pager = pager(editor);
        assertEquals(2, pager.getPageCount());

        float[] start = cell(pager, 0);
        hold(pager, start);
        touch(pager, ACTION_MOVE, pager.getWidth() - 2, start[1]);
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        assertEquals(1, pager.getCurrentPage());
        float[] end = cell(pager, 2); // the empty cell after the last app
        touch(pager, ACTION_MOVE, end[0], end[1]);
        touch(pager, ACTION_UP, end[0], end[1]);
        assertEquals("App A", order(editor).get(17));
        assertEquals("App B", order(editor).get(0));

        editor.findViewById(R.id.btn_drag_order_cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(0, getSortMode(editor));
        assertTrue(AppOrderDatabase.getInstance(editor).getAllEntries().isEmpty());
    }

    @Test
    public void aSwipeOrDragCarriedOnByASecondFingerOrAFingerPutDownAgainDoesNotJumpToIt() {
        for (int i = 0; i < 18; i++) {
            phone.installApp("com.example.app" + (char) ('a' + i), "App " + (char) ('A' + i));
        }
        phone.startLauncher();
        DraggableGridViewPagerTestActivity editor = startEditor().get();
        DraggableGridViewPager pager = pager(editor);
        float w = pager.getWidth();
        float y = pager.getHeight() / 2f;
        // a fifth of the page to the left, then the first finger lifts and the second one stays still
        touch(pager, ACTION_DOWN, 0.8f * w, y);
        for (int i = 1; i <= 4; i++) {
            touch(pager, ACTION_MOVE, (0.8f - 0.05f * i) * w, y);
        }
        int scrolled = pager.getScrollX();
        for (int i = 1; i <= 4; i++) {
            touch(pager, ACTION_MOVE, 0.6f * w - 0.5f * i, y); // slowly: half a pixel a move
        }
        assertEquals(scrolled + 2, pager.getScrollX());
        touchAt(pager, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), y, 0.6f * w, 0.2f * w);
        touchAt(pager, ACTION_POINTER_UP, y, 0.6f * w, 0.2f * w);
        touchAt(pager, ACTION_MOVE, y, 0.2f * w - 2);
        touchAt(pager, ACTION_UP, y, 0.2f * w - 2);
        assertEquals(0, pager.getCurrentPage());

        // again, the second finger resting mid-page; the first comes down again at the left (it takes the free id 0, index 0)
        touch(pager, ACTION_DOWN, 0.8f * w, y);
        for (int i = 1; i <= 4; i++) {
            touch(pager, ACTION_MOVE, (0.8f - 0.05f * i) * w, y);
        }
        touchAt(pager, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), y, 0.6f * w, 0.5f * w);
        touchAt(pager, ACTION_POINTER_UP, y, 0.6f * w, 0.5f * w);
        touchAt(pager, ACTION_POINTER_DOWN, y, 0.05f * w, 0.5f * w);
        touchAt(pager, ACTION_MOVE, y, 0.05f * w, 0.5f * w);
        touchAt(pager, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), y, 0.05f * w, 0.5f * w);
        touchAt(pager, ACTION_UP, y, 0.05f * w);
        assertEquals(0, pager.getCurrentPage());

        // the first app held and let go on the third place while a second finger rests on the fourth
        float[] to = cell(pager, 2);
        float rest = cell(pager, 3)[0];
        hold(pager, cell(pager, 0));
        touch(pager, ACTION_MOVE, to[0], to[1]);
        touchAt(pager, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), to[1], to[0], rest);
        touchAt(pager, ACTION_POINTER_UP, to[1], to[0], rest);
        touchAt(pager, ACTION_MOVE, to[1], rest + 1);
        touchAt(pager, ACTION_UP, to[1], rest + 1);
        assertEquals("App A", order(editor).get(2));
    }

    @Test
    public void aDragMadeBeforeTheEditorIsTurnedIsSaved() {
        phone.installApps("Notes", "Mail", "Maps");
        Launcher launcher = phone.startLauncher();
        ActivityController<DraggableGridViewPagerTestActivity> controller = startEditor();
        drag(pager(controller.get()), 2, 0);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        controller.get().findViewById(R.id.btn_drag_order_save).performClick();
        idle();
        assertEquals(asList("Notes", "Mail", "Maps"), drawerLabels(launcher));
    }

    @Test
    public void afterTheEditorIsTurnedTheAppHeldIsTheOneShownUnderTheFinger() {
        for (int i = 0; i < 18; i++) {
            phone.installApp("com.example.app" + (char) ('a' + i), "App " + (char) ('A' + i));
        }
        phone.startLauncher();
        ActivityController<DraggableGridViewPagerTestActivity> controller = startEditor();
        DraggableGridViewPager pager = pager(controller.get());
        float y = pager.getHeight() / 2f;
        touch(pager, ACTION_DOWN, 0.9f * pager.getWidth(), y);
        touch(pager, ACTION_MOVE, 0.5f * pager.getWidth(), y);
        touch(pager, ACTION_UP, 0.1f * pager.getWidth(), y);
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        assertEquals(1, pager.getCurrentPage());

        // the phone is turned: the screen stays on the second page
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        idle();
        pager = pager(controller.get());
        float[] first = cell(pager, 0);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View item = pager.getChildAt(i);
            if (item.getLeft() - pager.getScrollX() < first[0] && first[0] < item.getRight() - pager.getScrollX()
                    && item.getTop() < first[1] && first[1] < item.getBottom()) {
                shown = item;
            }
        }
        hold(pager, first);
        assertEquals(1.2f, shown.getScaleX(), 0.01f); // the app lifted is the one under the finger
        touch(pager, ACTION_UP, first[0], first[1]);
    }

    @Test
    public void theDrawerSortingScreenOpensTheEditorForTheCustomOrderAndTakesItOnSave() {
        DrawerSortingPrefActivity sorting = buildActivity(DrawerSortingPrefActivity.class).setup().get();
        CheckBoxPreference ruler = (CheckBoxPreference) sorting.findPreference("pref_drawer_enable_quick_A_Z_bar");
        IconListPreference sort = (IconListPreference) sorting.findPreference("pref_apps_sort_new_second");
        assertTrue(ruler.isEnabled());

        // Picking the custom order opens the editor; the list keeps its choice until the editor saves.
        tap(sorting, "pref_apps_sort_new_second");
        ListView choices = ((f) getLatestDialog()).f();
        choices.performItemClick(null, 3, 3);
        idle();
        Intent editor = shadowOf(sorting).getNextStartedActivityForResult().intent;
        assertEquals(DraggableGridViewPagerTestActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, getSortMode(sorting));

        shadowOf(sorting).receiveResult(editor, android.app.Activity.RESULT_OK, null);
        assertEquals("3", sort.getSelectedValue());
        assertEquals(3, getSortMode(sorting));
        assertFalse(ruler.isEnabled());

        // Cancelling the list again picks nothing: the editor does not open.
        shadowOf(sorting).clearNextStartedActivities();
        tap(sorting, "pref_apps_sort_new_second");
        getLatestDialog().cancel();
        idle();
        assertNull(shadowOf(sorting).getNextStartedActivity());
        assertEquals(3, getSortMode(sorting));
        // opened again under the custom order, the screen offers no A-Z bar
        assertFalse(buildActivity(DrawerSortingPrefActivity.class).setup().get().findPreference("pref_drawer_enable_quick_A_Z_bar").isEnabled());
        // the name order picked leaves the custom one and gives the A-Z bar back
        tap(sorting, "pref_apps_sort_new_second");
        ((f) getLatestDialog()).f().performItemClick(null, 0, 0);
        idle();
        assertEquals(0, getSortMode(sorting));
        assertTrue(ruler.isEnabled());
        // the screen going off closes it
        sorting.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(sorting.isFinishing());
    }

    @Test
    public void theSortListOpenedTwiceByADoubleTapAndCancelledOnceOpensNoEditorAgain() {
        DrawerSortingPrefActivity sorting = buildActivity(DrawerSortingPrefActivity.class).setup().get();
        Preference sort = sorting.findPreference("pref_apps_sort_new_second");
        ListView list = sorting.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == sort) {
                list.performItemClick(null, i, i);
                list.performItemClick(null, i, i);
            }
        }
        idle();
        android.app.Dialog under = ShadowDialog.getShownDialogs().get(0);
        // the custom order picked in the list on top, and its editor left with Back
        ((f) getLatestDialog()).f().performItemClick(null, 3, 3);
        idle();
        Intent editor = shadowOf(sorting).getNextStartedActivityForResult().intent;
        shadowOf(sorting).receiveResult(editor, android.app.Activity.RESULT_CANCELED, null);
        under.cancel();
        idle();
        assertNull(shadowOf(sorting).getNextStartedActivityForResult());
        assertEquals(0, getSortMode(sorting));
    }

    private static void openSortMenu(Launcher launcher) {
        ((AppsCustomizeTabHost) launcher.findViewById(R.id.apps_customize_pane)).onItemSelected(new SpinnerItem(305, "Sort", null));
    }
}
