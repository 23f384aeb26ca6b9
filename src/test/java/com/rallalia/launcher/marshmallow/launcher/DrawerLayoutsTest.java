/*
 * Robolectric tests of the drawer's layouts: the paged grid, the "Vertical" recycler list with its
 * recent row and section breaks, and the "Vertical with category" list grouped by letter or
 * install age. They also cover the A–Z ruler, the fast-scroll thumbs with one or two fingers, the
 * recent and new apps setting, and label and icon sizing at large font scales. Apps are installed
 * through install, whose firstInstallTime drives the recent row and the age sections. Each test
 * sets the layout through preferences before opening the drawer, or switches it with the drawer
 * menu's Layout entry. The rows and listRows helpers turn a list's contents into strings, so one
 * assertion can check a whole layout.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.SystemClock.uptimeMillis;
import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static com.rallalia.launcher.marshmallow.launcher.LauncherServiceTest.fingers;
import static com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsItems.itemAt;
import static com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.setDrawerLayoutMode;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.ComponentName;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsRecyclerView;
import com.rallalia.launcher.marshmallow.launcher.list.PinnedHeaderListView;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DrawerLayoutsTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    private Launcher openDrawer() {
        // The launcher is started with whatever preferences the test set beforehand, so prefs must
        // be written before this call.
        Launcher launcher = phone.startLauncher();
        phone.openDrawer(launcher);
        return launcher;
    }

    private Launcher openListWithCategories() {
        // With the recent row off, the category list's first row is the first letter's section,
        // which the row-index assertions below depend on.
        SettingsPrefs.setRecentAndNewAppsEnabled(phone.app, false);
        return openVerticalWithCategory();
    }

    private Launcher openVerticalWithCategory() {
        setDrawerLayoutMode(phone.app, "Vertical with category");
        return openDrawer();
    }

    private static View firstPage(Launcher launcher) {
        return launcher.appsCustomizeContent.getPageAt(0);
    }

    /** Apps named App to Zpp. */
    private void installAToZ() {
        // Twenty-six apps, one per letter, named letter + "pp" ("App" … "Zpp"), all with install
        // time 1000, so no age ordering separates them.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            install("com.example.app" + letter, letter + "pp", 1000);
        }
    }

    /** One finger's touch, down and sent at that time, dispatched to the view; whether it took it. */
    private static boolean touch(View view, long time, int action, float x, float y) {
        // The event's down time equals its event time. The dispatch result is returned so a test
        // can check whether the view claimed the touch.
        return view.dispatchTouchEvent(obtain(time, time, action, x, y, 0));
    }

    /** A finger on the A-Z ruler at the letter, lifted again. */
    private void touchRuler(Launcher launcher, char letter) {
        View ruler = launcher.allAppsContainer.getRuler();
        // The ruler's inner height is split into 27 equal slots, '#' then A to Z, and the finger
        // goes to the middle of the letter's slot. For example, with an inner height of 540 px and
        // no padding, step is 20 and 'M' (index 13) lands at y = 270.
        float step = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom()) / 27f;
        float y = ruler.getPaddingTop() + step * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f);
        long now = uptimeMillis();
        touch(ruler, now, ACTION_DOWN, ruler.getWidth() / 2f, y);
        touch(ruler, now, ACTION_UP, ruler.getWidth() / 2f, y);
        // A second of looper time lets the jump the ruler starts run to its end before the test
        // reads positions.
        phone.idleFor(1000);
    }

    private void install(String packageName, String label, long installTime) {
        phone.installApp(packageName, label);
        // The shadow package info is edited in place, so the launcher reads this install time when
        // it next loads apps.
        phone.packages().getInternalMutablePackageInfo(packageName).firstInstallTime = installTime;
    }

    /**
     * The list's rows as text: "[recent]" for the recent row's header, "+" before a recent app,
     * "|" for a section break, the label for an app.
     */
    static List<String> rows(AllAppsPage page) {
        List<String> rows = new ArrayList<String>();
        RecyclerView list = (RecyclerView) page.getAllAppsView();
        AllAppsRecyclerView recycler = (AllAppsRecyclerView) list;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The adapter's view types map to text: 3 is the recent row's header, 0 a section
            // break, 2 an app in the recent row, and any other type an app row. Its label comes
            // from the item's AppInfo payload.
            switch (list.getAdapter().getItemViewType(i)) {
                case 3:
                    rows.add("[recent]");
                    break;
                case 0:
                    rows.add("|");
                    break;
                case 2:
                    rows.add("+" + ((AppInfo) itemAt(recycler, i).payload).title);
                    break;
                default:
                    rows.add(String.valueOf(((AppInfo) itemAt(recycler, i).payload).title));
            }
        }
        return rows;
    }

    /** The drawer menu's Layout entry, and its second choice: one vertical list. */
    private void showVerticalList(Launcher launcher) {
        // Selecting this spinner item opens the Layout dialog; position 1 of the dialog's list is
        // then clicked, and idling lets the drawer rebuild.
        launcher.allAppsContainer.onItemSelected(new SpinnerItem(307, "Layout", null));
        ((f) ShadowDialog.getLatestDialog()).f().performItemClick(null, 1, 1);
        phone.idle();
    }

    @Test
    public void theGridsAndTheListsIconsTakeTheDrawersIconAndLabelSettings() {
        install("com.example.maps", "Maps", 2000);
        SettingsPrefs.setDrawerIconScale(phone.app, 0.5f);
        SettingsPrefs.setDrawerTextScale(phone.app, 0.5f);
        SettingsPrefs.setDrawerMultiLineLabel(phone.app, true);
        Launcher launcher = openDrawer();
        PagedViewIcon icon = (PagedViewIcon) ((CellLayout) firstPage(launcher)).getChildAt(0, 0);

        // Icon scale 0.5 halves the drawable's width against the grid's iconSizePx.
        assertEquals(launcher.grid.iconSizePx / 2, icon.getCompoundDrawables()[1].getBounds().width());
        // Text scale 0.5 yields 6 sp, converted to pixels with scaledDensity and compared within
        // half a pixel.
        assertEquals(phone.app.getResources().getDisplayMetrics().scaledDensity * 6, icon.getTextSize(), 0.5f);
        // Multi-line labels lift the line limit altogether, so maxLines reads Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, icon.getMaxLines());
        assertEquals(2f, icon.getShadowRadius(), 0f); // the label shadow, on as it starts

        // the vertical list's icons and labels take the sizes and the shadow too
        showVerticalList(launcher);
        AllAppsPage page = (AllAppsPage) firstPage(launcher);
        RecyclerView list = (RecyclerView) page.getAllAppsView();
        // A holder of view type 1, an app row, is created and bound to Maps's position without the
        // list laying it out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(row, rows(page).indexOf("Maps"));
        assertEquals(launcher.grid.iconSizePx / 2, ((BubbleTextView) row.itemView).getCompoundDrawables()[1].getBounds().width());
        assertEquals(icon.getTextSize(), ((BubbleTextView) row.itemView).getTextSize(), 0.5f);
        assertEquals(2f, ((BubbleTextView) row.itemView).getShadowRadius(), 0f);
    }

    @Test
    public void layoutMenuSwitchesToOneVerticalListWithTheRecentAppsFirst() {
        install("com.example.books", "Books", 1000);
        install("com.example.bank", "Bank", 4000);
        install("com.example.maps", "Maps", 2000);
        install("com.example.zoo", "Zoo", 3000);
        // Only the static mode label is set, not the preference, so the drawer must still open as
        // the grid: its first page is a PagedCellLayout.
        com.rallalia.launcher.marshmallow.launcher.util.ViewModeLabels.currentMode = "Vertical"; // a new process's
        Launcher launcher = openDrawer();
        assertTrue(firstPage(launcher) instanceof PagedCellLayout);
        // the menu's Layout row shows the grid in use
        View spinner = launcher.findViewById(R.id.spinner_layout);
        spinner.performClick();
        android.widget.PopupWindow first = shadowOf(phone.app).getLatestPopupWindow();
        // The second click must not leave two popups; the first one is closed.
        spinner.performClick(); // a double tap
        assertFalse(first.isShowing());
        ListView menu = (ListView) shadowOf(phone.app).getLatestPopupWindow().getContentView();
        // Row 2 of the menu is the Layout row. Its end drawable shows which layout is in use, here
        // the grid icon.
        TextView layoutRow = (TextView) menu.getAdapter().getView(2, null, menu);
        assertEquals(R.drawable.ic_drawer_tab_grid, shadowOf(layoutRow.getCompoundDrawables()[2]).getCreatedFromResId());

        showVerticalList(launcher);

        assertEquals("Vertical", SettingsPrefs.getDrawerLayoutMode(launcher));
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        assertEquals(1, pages.getPageCount());
        AllAppsPage page = (AllAppsPage) pages.getPageAt(0);
        // The recent row orders by install time, newest first: Bank 4000, Zoo 3000, Maps 2000,
        // Books 1000. The list below follows with its section breaks.
        assertEquals(asList("[recent]", "+Bank", "+Zoo", "+Maps", "+Books",
                "|", "Bank", "Books", "|", "Maps", "Zoo"), rows(page));

        // apps installed while the launcher runs are kept as new ones, up to six of them in the row
        for (String name : new String[]{"Chat", "Clock", "Diary", "Email", "Files", "Games"}) {
            // Each new app gets install time 5000, later than every app already shown, and the
            // added-package broadcast tells the running launcher about it.
            install("com.example." + name.toLowerCase(), name, 5000);
            phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example." + name.toLowerCase());
        }
        // a package with no app to launch takes none of the places
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.plugin");
        // Four older apps plus six new ones are candidates, yet the recent row holds exactly six
        // entries, and the plugin package adds none of them.
        assertEquals(6, rows((AllAppsPage) pages.getPageAt(0)).stream().filter(row -> row.startsWith("+")).count());
    }

    @Test
    public void scrollingTheVerticalListShowsTheRulerUntilTheFingerLiftsTheThumbScrollsItAndATapStartsTheApp() {
        // Thirty "Book" apps, Maps, then thirty "Weather" apps, so the vertical list is many
        // screens long.
        for (int i = 10; i < 40; i++) {
            install("com.example.b" + i, "Book " + i, 1000);
        }
        ComponentName maps = phone.installMaps();
        for (int i = 10; i < 40; i++) {
            install("com.example.w" + i, "Weather " + i, 1000);
        }
        install("com.example.beta", "(Beta) Chat", 1000); // after Z
        setDrawerLayoutMode(phone.app, "Vertical");
        SettingsPrefs.setRecentAndNewAppsEnabled(phone.app, false);
        Launcher launcher = openDrawer();
        AllAppsPage page = (AllAppsPage) firstPage(launcher);
        RecyclerView list = (RecyclerView) page.getAllAppsView();
        View ruler = launcher.allAppsContainer.getRuler();
        // With the recent row off, the list opens with a section break.
        assertEquals("|", rows(page).get(0));
        // Position 32 is Maps: 0 is a break, 1–30 are the books, 31 is the next break. It is below
        // the first screen, so it has no bound holder yet.
        assertEquals(null, list.findViewHolderForAdapterPosition(32));
        assertFalse(ruler.isEnabled());
        assertEquals(0f, ruler.getAlpha(), 0f); // hidden until the list scrolls

        // A 700 px scroll is what brings the ruler in; its alpha goes from 0 to 1.
        list.scrollBy(0, 700);
        phone.idle();
        assertEquals(1f, ruler.getAlpha(), 0f);
        long now = uptimeMillis();
        // Lifting the finger hides the ruler straight away.
        touch(list, now, ACTION_UP, 10, 10);
        assertEquals(0f, ruler.getAlpha(), 0f);
        // as when the system calls the touch off (Home pressed mid-scroll)
        list.scrollBy(0, 1);
        list.scrollBy(0, -1);
        phone.idle();
        assertEquals(1f, ruler.getAlpha(), 0f);
        touch(list, now, ACTION_CANCEL, 10, 10);
        assertEquals(0f, ruler.getAlpha(), 0f);
        list.smoothScrollBy(0, 1); // a glide after the lift shows it, until the list rests
        phone.idleFor(1000);
        assertEquals(0f, ruler.getAlpha(), 0f);

        // After these scrolls Maps, position 32, has a bound row on screen, which the tap below
        // aims at.
        View icon = list.findViewHolderForAdapterPosition(32).itemView;
        assertEquals("Maps", ((BubbleTextView) icon).getText().toString());

        // A tap while the list still glides slowly (its last step 1 pixel) stops it and reaches the icon.
        list.scrollBy(0, 1);
        list.smoothScrollBy(0, 300);
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, list.getScrollState());
        float tapX = icon.getLeft() + icon.getWidth() / 2f;
        float tapY = icon.getTop() + icon.getHeight() / 2f;
        now = uptimeMillis();
        touch(list, now, ACTION_DOWN, tapX, tapY);
        // The down alone stops the glide; the up 50 ms later then counts as a tap on the Maps row
        // and starts Maps.
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        list.dispatchTouchEvent(obtain(now, now + 50, ACTION_UP, tapX, tapY, 0));
        phone.idleFor(1000);
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());

        // The fast-scroll thumb at the right edge takes the list to its end and back.
        BaseRecyclerViewFastScrollBar bar = ((AllAppsRecyclerView) list).getScrollBar();
        int barColor = bar.getThumbColor();
        // updateThumb sets the thumb's offset and size from the current scroll before they are
        // read.
        bar.updateThumb();
        // The list has scrolled, so the thumb sits below the top padding and the finger has to go
        // to its drawn spot.
        assertTrue(bar.thumbOffset.y > list.getPaddingTop());
        // The touch aims at the centre of the thumb, at the list's right edge.
        float x = list.getWidth() - bar.thumbWidth / 2f;
        float y = bar.thumbOffset.y + bar.thumbHeight / 2f;
        list.fling(0, 5000); // grabbed while the list glides, the thumb stops it
        now = uptimeMillis();
        assertTrue(touch(list, now, ACTION_DOWN, x, y));
        phone.idleFor(300);
        // While held, the thumb is drawn in a colour other than its resting one.
        assertTrue(bar.getThumbColor() != barColor);
        // held where it is drawn, the thumb (under the finger) leaves the list where it stands
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        touch(list, now, ACTION_MOVE, x, y);
        phone.idle();
        assertEquals(first, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Dragging the thumb to the list's full height scrolls the list to its last item.
        touch(list, now, ACTION_MOVE, x, list.getHeight());
        phone.idle();
        assertEquals(list.getAdapter().getItemCount() - 1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        // The ruler's private field "lit", read by reflection, holds the letters it shows as lit
        // for the thumb's position.
        assertEquals("WXYZ", getField(ruler, "lit"));
        touch(list, now, ACTION_MOVE, x, y);
        touch(list, now, ACTION_UP, x, y);
        phone.idleFor(300);
        assertEquals(barColor, bar.getThumbColor());
        setDrawerLayoutMode(phone.app, "Horizontal"); // the grid lights none
        phone.idle();
        // After switching to the grid, the ruler lights no letters: the field is empty.
        assertEquals("", getField(ruler, "lit"));
    }

    /**
     * The category list's rows as text: a row that starts a section begins with its name and a
     * colon, then the row's labels.
     */
    @Test
    public void theListWithCategoriesInLaunchCountOrderShowsEachLetterOnce() {
        // All three apps share one install time, so only launch counts tell them apart.
        install("com.example.bank", "Bank", 1000);
        install("com.example.books", "Books", 1000);
        install("com.example.maps", "Maps", 1000);
        // Bank gets two launches and Maps one; Books has none.
        AppsCustomizePagedView.countLaunch(phone.app, new ComponentName("com.example.bank", "com.example.bank.MainActivity"));
        AppsCustomizePagedView.countLaunch(phone.app, new ComponentName("com.example.bank", "com.example.bank.MainActivity"));
        AppsCustomizePagedView.countLaunch(phone.app, new ComponentName("com.example.maps", "com.example.maps.MainActivity"));
        SettingsPrefs.setSortMode(phone.app, 4);
        Launcher launcher = openListWithCategories();
        // Under this sort mode each letter still heads one section: B keeps Bank and Books
        // together, then M holds Maps.
        assertEquals(asList("B: Bank Books", "M: Maps"), listRows((AppsListPage) firstPage(launcher)));
    }

    @Test
    public void inTheListWithCategoriesTheArrowKeysReachAnAppAndCenterStartsIt() {
        install("com.example.mail", "Mail", 1000);
        install("com.example.maps", "Maps", 1000);
        Launcher launcher = openListWithCategories();
        // Focus starts on the first tab. Down moves into the list's first row, Right moves from
        // Mail to Maps, and Center starts Maps.
        launcher.allAppsContainer.getTabWidget().getChildTabViewAt(0).requestFocus();

        phone.pressKey(KeyEvent.KEYCODE_DPAD_DOWN);
        phone.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        phone.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        // A missing start reads as null, so a failure shows in the equality check and not as a
        // NullPointerException.
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"), started == null ? null : started.getComponent());
    }

    @Test
    public void theListWithCategoriesRowsHoldTheDesktopsColumnsNotItsRows() {
        for (int i = 1; i <= 6; i++) {
            install("com.example.b" + i, "Book " + i, 1000);
        }
        // Four workspace columns, six rows: the list's rows take four apps each.
        SettingsPrefs.setWorkspaceColumns(phone.app, 4);
        SettingsPrefs.setWorkspaceRows(phone.app, 6);
        Launcher launcher = openListWithCategories();
        // Six books fill one row of four and a second row of two. The second row has no section
        // name, so its text begins with a space.
        assertEquals(asList("B: Book 1 Book 2 Book 3 Book 4", " Book 5 Book 6"),
                listRows((AppsListPage) firstPage(launcher)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theListsShowWholeLabelsAndIconsWhenTheDesktopLabelsAreSmallOrTheDrawerIconsLarge() {
        phone.installMaps();
        // The desktop labels are made small while the drawer icons are enlarged; the list must
        // still fit each whole.
        SettingsPrefs.setTextScale(phone.app, 0.5f);
        SettingsPrefs.setDrawerIconScale(phone.app, 1.5f);
        Launcher launcher = openListWithCategories();
        ViewGroup row = (ViewGroup) ((AppsListPage) firstPage(launcher)).getListView().getChildAt(0);
        TextView maps = (TextView) row.getChildAt(1);
        assertEquals("Maps", maps.getText().toString());
        // the drawer's label, at the drawer's own size, fits below its icon
        assertTrue(maps.getCompoundPaddingTop() + maps.getLayout().getHeight() <= maps.getHeight());
        // the vertical list's columns hold such icons whole
        showVerticalList(launcher);
        // The vertical list's view for Maps is found by the same tag as the category list's cell.
        maps = (TextView) ((AllAppsPage) firstPage(launcher)).getAllAppsView().findViewWithTag(maps.getTag());
        assertTrue(maps.getCompoundDrawables()[1].getBounds().width() <= maps.getWidth());
    }

    private static List<String> listRows(AppsListPage page) {
        List<String> rows = new ArrayList<String>();
        // The category list's adapter returns, for each row, a List of the row's items plus the
        // section bookkeeping.
        AppsGridAdapter adapter = (AppsGridAdapter) page.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            int section = adapter.getSectionForPosition(i);
            // Only the row where its section begins gets the section name and colon; later rows of
            // that section start straight with their labels, as in " Book 5 Book 6".
            if (adapter.getPositionForSection(section) == i) {
                row.append(adapter.getSections()[section]).append(":");
            }
            for (Object item : (List<?>) adapter.getItem(i)) {
                row.append(" ").append(((ItemInfo) item).title);
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void theListWithCategoriesShowsTheRecentRowAndARowPerLetterAndSortsIntoInstallAges() {
        long now = System.currentTimeMillis();
        // Books is 3 days old, Bank 1 hour, Maps 10 days and Old 40 days. Zoo's time of 1000 ms
        // after the epoch makes it the oldest app.
        install("com.example.books", "Books", now - 3 * DateUtils.DAY_IN_MILLIS);
        install("com.example.bank", "Bank", now - DateUtils.HOUR_IN_MILLIS);
        install("com.example.maps", "Maps", now - 10 * DateUtils.DAY_IN_MILLIS);
        install("com.example.old", "Old", now - 40 * DateUtils.DAY_IN_MILLIS); // fifth: not in the row of four
        install("com.example.zoo", "Zoo", 1000);
        Launcher launcher = openVerticalWithCategory();
        AppsListPage page = (AppsListPage) firstPage(launcher);
        // The recent row has a blank section name and holds the four newest apps, Bank, Books,
        // Maps and Old. Zoo is left out, then each letter gets its own row.
        assertEquals(asList(" : Bank Books Maps Old", "B: Bank Books", "M: Maps", "O: Old", "Z: Zoo"), listRows(page));

        // Child 4 is Zoo's row, after the recent row and the B, M and O rows.
        ViewGroup zooRow = (ViewGroup) page.getListView().getChildAt(4);
        assertEquals("Z", ((TextView) zooRow.findViewById(R.id.app_info)).getText().toString());

        // With this sort mode the sections follow install age: Bank (1 hour) is Today, Books (3
        // days) This week, Maps (10 days) This month, and Old with Zoo Older.
        SettingsPrefs.setSortMode(launcher, 1);
        phone.idle();
        page = (AppsListPage) firstPage(launcher);
        assertEquals(asList("Today: Bank", "This week: Books", "This month: Maps", "Older: Old Zoo"), listRows(page));
        // oldest first: the oldest apps' section comes first
        SettingsPrefs.setSortMode(launcher, 2);
        phone.idle();
        assertEquals(asList("Older: Zoo Old", "This month: Maps", "This week: Books", "Today: Bank"),
                listRows((AppsListPage) firstPage(launcher)));
    }

    @Test
    public void theListWithCategoriesKeepsItsPlaceWhenTheLauncherComesBackFromAnAppStartedInIt() {
        // Sixty books plus Zoo make a list long enough that its end is far from the top.
        for (int i = 10; i < 70; i++) {
            install("com.example.b" + i, "Book " + i, 1000);
        }
        ComponentName zoo = phone.installApp("com.example.zoo", "Zoo");
        Launcher launcher = openVerticalWithCategory();
        ListView list = ((AppsListPage) firstPage(launcher)).getListView();
        // Selecting the last position scrolls the list to its end, where Zoo's row is the last one
        // visible.
        list.setSelection(list.getCount() - 1);
        phone.idle();
        int first = list.getFirstVisiblePosition();
        ViewGroup zooRow = (ViewGroup) list.getChildAt(list.getLastVisiblePosition() - first);
        // Child 1 of the row is its first app cell; clicking it starts Zoo.
        zooRow.getChildAt(1).performClick();
        phone.idleFor(1000);
        assertEquals(zoo, shadowOf(launcher).getNextStartedActivity().getComponent());

        // Leaving for the started app and coming back runs the full pause, stop, restart, start
        // and resume path.
        phone.controller.pause().stop();
        phone.controller.restart().start().resume();
        phone.idleFor(1000);
        list = ((AppsListPage) firstPage(launcher)).getListView();
        // first above 0 confirms the list really was scrolled, so the position kept afterwards is
        // a real one.
        assertTrue(first > 0);
        assertEquals(first, list.getFirstVisiblePosition());
        // an app updated meanwhile: the list built again stays there too
        phone.updatePackage("com.example.zoo");
        assertEquals(first, ((AppsListPage) firstPage(launcher)).getListView().getFirstVisiblePosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAppInstalledAfterTheLauncherIsMarkedInTheListWithCategories() {
        // Maps is installed at 9000 and the launcher itself at 5000, so Maps counts as installed
        // after the launcher.
        install("com.example.maps", "Maps", 9000);
        phone.packages().getInternalMutablePackageInfo(phone.app.getPackageName()).firstInstallTime = 5000;
        AppsListPage page = (AppsListPage) openVerticalWithCategory().appsCustomizeContent.getPageAt(0);
        TextView cell = (TextView) ((ViewGroup) page.getListView().getChildAt(0)).getChildAt(1);
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        canvas.translate(-cell.getScrollX(), 0); // as the list draws it
        cell.draw(canvas);
        // the green mark over the icon's top right corner
        int size = cell.getCompoundPaddingTop() - cell.getPaddingTop() - cell.getCompoundDrawablePadding();
        // The sampled point is size/4 right of the cell's centre and size/4 below the icon's top,
        // inside the icon's top-right quarter where the mark is drawn.
        assertEquals(0xFF43A047, drawn.getPixel((cell.getWidth() + size) / 2 - size / 4, cell.getPaddingTop() + size / 4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(fontScale = 2f) // Android 14's largest font size
    public void atTheLargestFontSizeTheMenuRowsShowTheirWholeTitles() {
        openDrawer().findViewById(R.id.spinner_layout).performClick();
        ListView menu = (ListView) shadowOf(phone.app).getLatestPopupWindow().getContentView();
        // The menu is measured at 200 px wide with up to 2000 px of height and laid out, so each
        // row's text wraps as it would on screen.
        menu.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 200, menu.getMeasuredHeight());
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView row = (TextView) menu.getChildAt(i);
            // For each row, the text layout fits inside the row's height, so no title is cut.
            assertTrue(row.getLayout().getHeight() <= row.getHeight());
        }
    }

    @Test
    public void withNoRecentAppThePlaceholderSaysSo() {
        install("com.example.maps", "Maps", 1000);
        // The launcher is installed at 5000 and Maps at 1000, so Maps is older than the launcher
        // and no app counts as recent.
        phone.packages().getInternalMutablePackageInfo(phone.app.getPackageName()).firstInstallTime = 5000;
        Launcher launcher = openVerticalWithCategory();
        AppsListPage page = (AppsListPage) firstPage(launcher);
        // The recent row, blank-named, has no apps, so its text is just " :".
        assertEquals(asList(" :", "M: Maps"), listRows(page));

        // The recent row's first cell is the placeholder standing where apps would be.
        TextView placeholder = (TextView) ((ViewGroup) page.getListView().getChildAt(0)).getChildAt(1);
        assertEquals("Recent app", placeholder.getText().toString());
        placeholder.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No recent app for now."));
    }

    @Test
    public void theRulerTouchedWhileTheGridSlidesToAPageKeepsThePageItJumpedTo() {
        // Twenty books plus Maps fill more than one grid page, so page 1 exists.
        for (int i = 10; i < 30; i++) {
            phone.installApp("com.example.b" + i, "Book " + i);
        }
        phone.installMaps();
        Launcher launcher = openDrawer();
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        // snapToPage starts a slide toward page 1; after 100 ms and one computeScroll it is still
        // under way when the ruler is touched.
        pages.snapToPage(1);
        phone.idleFor(100);
        pages.computeScroll();
        // 'B' is on page 0, so the ruler sends the grid back there mid-slide.
        touchRuler(launcher, 'B');
        pages.computeScroll();
        assertEquals(0, pages.getCurrentPage());
        // The pager's scroll rests exactly on page 0's offset: the old slide toward page 1 did not
        // resume.
        assertEquals(pages.getScrollForPage(0), pages.getScrollX());
    }

    @Test
    public void aLetterSlidPastOnTheRulerPulsesNoOtherApp() {
        // rows full down to H, so the last row shown ends in an app
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            for (int n = 0; n < (letter < 'I' ? 4 : 1); n++) {
                install("com.example.app" + letter + n, letter + "pp" + n, 1000);
            }
        }
        Launcher launcher = openListWithCategories();
        ListView list = ((AppsListPage) firstPage(launcher)).getListView();
        Set<String> pulsed = new TreeSet<String>();
        // Before each draw, any app cell scaled above 1.01 is recorded, so every pulse shown
        // during the slide is caught.
        list.getViewTreeObserver().addOnPreDrawListener(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j).getScaleX() > 1.01f) {
                        pulsed.add(String.valueOf(((AppInfo) row.getChildAt(j).getTag()).title));
                    }
                }
            }
            return true;
        });
        // a finger slid from Z up to A: Z's pulse comes when the list shows A's apps
        View ruler = launcher.allAppsContainer.getRuler();
        float step = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom()) / 27f;
        long now = uptimeMillis();
        // Slot 26.5 is Z's centre and slot 1.5 is A's, as in touchRuler's 27 slots.
        touch(ruler, now, ACTION_DOWN, ruler.getWidth() / 2f, ruler.getPaddingTop() + step * 26.5f);
        touch(ruler, now, ACTION_MOVE, ruler.getWidth() / 2f, ruler.getPaddingTop() + step * 1.5f);
        touch(ruler, now, ACTION_UP, ruler.getWidth() / 2f, ruler.getPaddingTop() + step * 1.5f);
        phone.idleFor(3000);
        // Only A's first app, App0, was enlarged. Letters the finger slid past, Z among them,
        // pulsed nothing else.
        assertEquals("[App0]", pulsed.toString());
    }

    @Test
    public void theRulerAndTheFastScrollThumbMoveThroughTheSections() {
        installAToZ();
        Launcher launcher = openListWithCategories();
        AppsListPage page = (AppsListPage) firstPage(launcher);
        ListView list = page.getListView();
        // With the recent row off, row n is the nth letter: A is row 0 and M row 12.
        assertEquals(0, list.getFirstVisiblePosition());

        assertTrue(list.getLastVisiblePosition() < 12);
        touchRuler(launcher, 'M');
        assertTrue(list.getFirstVisiblePosition() <= 12 && list.getLastVisiblePosition() >= 12);
        touchRuler(launcher, '#'); // no such app: the first one after it
        assertEquals(0, list.getFirstVisiblePosition());
        PinnedHeaderListView pinned = (PinnedHeaderListView) list;
        // Position 5 is F's row. Half a row's scroll below puts the F header into the pinned slot.
        list.setSelection(5);
        phone.idle();
        assertFalse(pinned.isHeaderPinned());
        list.scrollListBy(list.getChildAt(0).getHeight() / 2);
        phone.idle();
        assertTrue(pinned.isHeaderPinned());
        assertEquals("F", pinned.getPinnedHeaderText().toString());
        // The same letter touched again scrolls there again.
        list.setSelection(0);
        phone.idle();
        touchRuler(launcher, 'M');
        assertTrue(list.getFirstVisiblePosition() <= 12 && list.getLastVisiblePosition() >= 12);

        // The thumb is found among the page's children by type and not by a fixed index.
        FastScroller thumb = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof FastScroller) {
                thumb = (FastScroller) page.getChildAt(i);
            }
        }
        long now = uptimeMillis();
        // Five pixels in from the thumb's right edge, where the thumb is grabbed.
        float x = thumb.getWidth() - 5;
        // hidden, the thumb leaves the edge to the icons under it, though the window tells of a scroll not the list's
        phone.idleFor(2000);
        // dispatchOnScrollChanged is called by reflection to send a window scroll event the list
        // itself did not cause.
        callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertFalse(touch(thumb, now, ACTION_DOWN, x, 0));
        // A real scroll of the list, even one pixel, brings the thumb back so it takes the touch.
        list.scrollListBy(1); // the list scrolled: the thumb shows
        callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(touch(thumb, now, ACTION_DOWN, x, 0));
        phone.idle();
        assertEquals(0, list.getFirstVisiblePosition());
        // Moving to half the thumb's height lands in the middle of the 26 letters, between rows 8
        // and 16.
        touch(thumb, now, ACTION_MOVE, x, thumb.getHeight() / 2f);
        phone.idleFor(400);
        int row = list.getFirstVisiblePosition();
        assertTrue(row > 8 && row < 16);
        View first = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        // The first app of the row under the thumb is enlarged to 1.5 times.
        assertEquals(1.5f, first.getScaleX(), 0.01f);
        assertTrue(thumb.isThumbShown());
        // on row by row: the enlarged row, reused further down, takes no size with it
        float y = thumb.getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            // Each step is one 26th of the height, roughly one letter, so three new rows are
            // reached and the enlarged view gets reused.
            y += thumb.getHeight() / 26f;
            touch(thumb, now, ACTION_MOVE, x, y);
            phone.idleFor(300);
        }

        touch(thumb, now, ACTION_UP, x, y);
        phone.idleFor(2000);
        // Two seconds after the lift, every cell on screen is back at scale 1.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup shown = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < shown.getChildCount(); j++) {
                assertEquals(1f, shown.getChildAt(j).getScaleX(), 0.01f);
            }
        }
        assertFalse(thumb.isThumbShown());
        // The hidden thumb again lets a touch through to the list.
        assertFalse(touch(thumb, now, ACTION_DOWN, 10, 10));

        // the thumb held at the top while a finger of the other hand rests near the bottom: the
        // thumb's finger lifts first, and the list stays where it was let go
        list.setSelection(0);
        phone.idle();
        // onScrollChanged brings the thumb back so the down below lands on it.
        thumb.onScrollChanged();
        list.fling(3000); // grabbed while the list glides, the thumb stops it
        assertTrue(touch(thumb, now, ACTION_DOWN, x, 0));
        float restY = thumb.getHeight() - 10;
        // a finger put down and lifted beside it leaves the thumb held
        for (int action : new int[] {ACTION_POINTER_DOWN, ACTION_POINTER_UP}) {
            // A second pointer at index 1 goes down near the bottom and lifts again; the thumb's
            // own finger stays on.
            fingers(thumb, action | (1 << ACTION_POINTER_INDEX_SHIFT), x, 0, 100, restY);
        }
        // The thumb still claims the move of its own finger after the other finger has come and
        // gone.
        assertTrue(thumb.dispatchTouchEvent(fingers(ACTION_MOVE, x, 0)));
        // The other finger comes down again, then ACTION_POINTER_UP with index 0 lifts the thumb's
        // finger.
        fingers(thumb, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), x, 0, 100, restY);
        fingers(thumb, ACTION_POINTER_UP, x, 0, 100, restY);
        fingers(thumb, ACTION_MOVE, 100, restY);
        phone.idleFor(400);
        // The remaining finger's move did not drag the list, which stays at the top.
        assertEquals(0, list.getFirstVisiblePosition());
        fingers(thumb, ACTION_UP, 100, restY);
    }

    @Test
    public void theFastScrollThumbSlippedOntoTheNextLetterAndBackStillEnlargesItsLettersApp() {
        installAToZ();
        // the last letter takes two rows
        for (int i = 0; i < 4; i++) {
            // Four Zoo apps on top of Zpp give Z five apps, two rows of four.
            install("com.example.zoo" + i, "Zoo " + i, 1000);
        }
        AppsListPage page = (AppsListPage) openListWithCategories().appsCustomizeContent.getPageAt(0);
        // The thumb is taken as the page's last child.
        FastScroller thumb = (FastScroller) page.getChildAt(page.getChildCount() - 1);
        AppsGridAdapter adapter = (AppsGridAdapter) page.getListView().getAdapter();
        thumb.onScrollChanged();
        long now = uptimeMillis();
        float x = thumb.getWidth() - 5;
        float y = thumb.getHeight() / 2f;
        // the previous letter's app shrinks 200 ms on: by then it is the one under the finger again
        touch(thumb, now, ACTION_DOWN, x, y);
        // Moving down a 13th of the height and straight back, all at the same event time.
        touch(thumb, now, ACTION_MOVE, x, y + thumb.getHeight() / 13f);
        touch(thumb, now, ACTION_MOVE, x, y);
        phone.idleFor(600);
        // After 600 ms the app the adapter marks as selected is enlarged, though the finger
        // visited another letter between.
        assertEquals(1.5f, adapter.findItemView(adapter.selectedItem).getScaleX(), 0.01f);
        // down to the last letter's second row: that letter's first app is enlarged
        touch(thumb, now, ACTION_MOVE, x, thumb.getHeight());
        phone.idleFor(600);
        // At the bottom the thumb is on Z's second row, yet the enlarged app is Z's first, "Zoo
        // 0".
        assertEquals("Zoo 0", adapter.selectedItem.title.toString());
        assertEquals(1.5f, adapter.findItemView(adapter.selectedItem).getScaleX(), 0.01f);
    }

    @Test
    public void theVerticalListsThumbLetGoWhileAnotherFingerRestsOnTheListStaysWhereItWasLetGo() {
        for (int i = 10; i < 70; i++) {
            install("com.example.b" + i, "Book " + i, 1000);
        }
        setDrawerLayoutMode(phone.app, "Vertical");
        SettingsPrefs.setRecentAndNewAppsEnabled(phone.app, false);
        Launcher launcher = openDrawer();
        RecyclerView list = (RecyclerView) ((AllAppsPage) firstPage(launcher)).getAllAppsView();
        BaseRecyclerViewFastScrollBar bar = ((AllAppsRecyclerView) list).getScrollBar();
        bar.updateThumb();
        float x = list.getWidth() - bar.thumbWidth / 2f;
        // The thumb's centre y, in whole pixels, taken after updateThumb.
        int y = bar.thumbOffset.y + bar.thumbHeight / 2;
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        int before = rows.findFirstVisibleItemPosition();
        long now = uptimeMillis();
        assertTrue(touch(list, now, ACTION_DOWN, x, y));
        // a finger of the other hand rests mid-list; the thumb's finger lifts first
        float restY = list.getHeight() / 2f;
        // A second finger, pointer index 1, comes down at x 100, halfway down the list.
        fingers(list, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), x, y, 100, restY);
        // ACTION_POINTER_UP with no index bits lifts pointer 0, the thumb's finger, leaving the
        // other one down.
        fingers(list, ACTION_POINTER_UP, x, y, 100, restY);
        // The remaining finger moves; the list must not follow it as if it held the thumb.
        fingers(list, ACTION_MOVE, 100, restY);
        phone.idle();
        assertEquals(before, rows.findFirstVisibleItemPosition());
        // the thumb's finger comes down again near the bottom: it takes the free id 0, index 0
        float again = list.getHeight() - 10;
        // ACTION_POINTER_DOWN with index 0 puts the thumb's finger back, 10 px above the bottom.
        fingers(list, ACTION_POINTER_DOWN, x, again, 100, restY);
        // Moving both pointers still leaves the first visible row where it was.
        fingers(list, ACTION_MOVE, x, again, 100, restY);
        phone.idle();
        assertEquals(before, rows.findFirstVisibleItemPosition());
        // The resting finger, index 1, lifts first, then the last finger ends the gesture.
        fingers(list, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), x, again, 100, restY);
        fingers(list, ACTION_UP, x, again);
        // an app updated meanwhile: the list built again stays where it was
        list.scrollBy(0, 700);
        before = rows.findFirstVisibleItemPosition();
        phone.updatePackage("com.example.b10");
        phone.idle();
        assertEquals(before, ((LinearLayoutManager) ((RecyclerView) ((AllAppsPage) firstPage(launcher)).getAllAppsView()).getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theDrawerSettingTurnsTheRecentRowOffAndOnAgainAfterANewProcess() {
        setDrawerLayoutMode(phone.app, "Vertical");
        Launcher launcher = openDrawer();
        // both apps of a package installed while the launcher runs
        phone.installApp("com.example.contacts", "Phone");
        // A second launcher activity, "Contacts", in the same package gives one package two apps.
        phone.addLauncherActivity(new ComponentName("com.example.contacts", "com.example.contacts.People"), "Contacts");
        // One added-package broadcast must bring both of the package's apps into the recent row.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.contacts");
        List<String> withRow = asList("[recent]", "+Contacts", "+Phone", "|", "Contacts", "Phone");
        assertEquals(withRow, rows((AllAppsPage) firstPage(launcher)));

        DrawerPrefActivity drawer = Robolectric.buildActivity(DrawerPrefActivity.class).setup().get();
        // Tapping the recent apps preference starts the screen that holds the checkbox.
        DrawerPrefActivityTest.tap(drawer, "pref_drawer_recent_apps");
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        EnableRencetAndNewInstalledApps setting = Robolectric.buildActivity(EnableRencetAndNewInstalledApps.class, intent).setup().get();
        CheckBox box = (CheckBox) setting.findViewById(R.id.recent_apps_checkbox);
        assertTrue(box.isChecked());
        // Clicking the row toggles the setting, here from on to off.
        setting.findViewById(R.id.recent_apps_row).performClick();
        phone.idle();

        assertFalse(box.isChecked());
        assertFalse(SettingsPrefs.isRecentAndNewAppsEnabled(launcher));
        // With the setting off, the recent header and its "+" rows are gone.
        assertEquals(asList("|", "Contacts", "Phone"), rows((AllAppsPage) firstPage(launcher)));
        // the screen off, then the process ended: the new one reads the new apps from their store
        phone.send(new Intent(Intent.ACTION_SCREEN_OFF));
        phone.controller.pause().stop().destroy();
        HomeScreenFixture.forgetRecentAppsStore();
        launcher = openDrawer();
        // The same settings intent is built again in the new process; clicking the row turns the
        // setting back on.
        Robolectric.buildActivity(EnableRencetAndNewInstalledApps.class, intent).setup().get().findViewById(R.id.recent_apps_row).performClick();
        phone.idle();
        // The recent row comes back with both apps, read from their store after the restart.
        assertEquals(withRow, rows((AllAppsPage) firstPage(launcher)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(fontScale = 1.3f) // Android's largest font size before Android 14
    public void aLongNameInTheVerticalListTakesTwoWholeLinesWithMultiLineLabels() {
        // The long name needs more than two lines at this font scale.
        install("com.example.maps", "Maps and navigation with offline areas", 2000);
        SettingsPrefs.setDrawerMultiLineLabel(phone.app, true);
        Launcher launcher = openDrawer();
        showVerticalList(launcher);
        AllAppsPage page = (AllAppsPage) firstPage(launcher);
        RecyclerView list = (RecyclerView) page.getAllAppsView();
        // The list is measured and laid out at the pager's size, so the Maps row has a bound,
        // laid-out holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(launcher.appsCustomizeContent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(launcher.appsCustomizeContent.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        // Maps's position comes from rows, so the holder looked up is the app row itself.
        TextView label = (TextView) list.findViewHolderForAdapterPosition(rows(page).indexOf("Maps and navigation with offline areas")).itemView;

        // no third line cut at the row's bottom; the second ends in an ellipsis
        assertTrue(label.getLayout().getHeight() <= label.getHeight() - label.getCompoundPaddingTop() - label.getCompoundPaddingBottom());
        // Exactly two lines show, and the second carries an ellipsis.
        assertTrue(label.getLineCount() == 2 && label.getLayout().getEllipsisCount(1) > 0);
    }

    @Test
    public void theListWithCategoriesIsToldOnceWhenTheLauncherComesBackAfterManyDrawerOpenings() {
        phone.installMaps();
        Launcher launcher = openVerticalWithCategory();
        // The drawer is closed with Back and opened again twice, then closed once more.
        for (int i = 0; i < 2; i++) {
            launcher.onBackPressed();
            phone.idleFor(1000);
            phone.openDrawer(launcher);
        }
        launcher.onBackPressed();
        phone.idleFor(1000);
        // A one-element array lets the anonymous observer count changes in a local.
        final int[] changes = new int[1];
        ((AppsListPage) firstPage(launcher)).getListView().getAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        changes[0]++;
                    }
                });
        // One pause and resume is when the list's recent row reloads.
        phone.controller.pause().resume();
        phone.idle();
        // back on the home screen, the list reloads its recent row once, however often the drawer
        // was opened before
        assertEquals(1, changes[0]);
    }
}
