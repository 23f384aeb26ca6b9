package com.rallalia.launcher.marshmallow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.launcher.allapps.AdapterItem;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsItems;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsRecyclerView;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.widget.SpinnerItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerLayoutsTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    private Launcher openDrawer() {
        Launcher launcher = phone.startLauncher();
        launcher.hotseat.getLayout().findViewById(R.id.all_apps_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return launcher;
    }

    private void install(String packageName, String label, long installTime) {
        phone.installApp(packageName, label);
        phone.packages().getInternalMutablePackageInfo(packageName).firstInstallTime = installTime;
    }

    /**
     * The list's rows as text: "[recent]" for the recent row's header, "+" before a recent app,
     * "|" for a section break, the label for an app.
     */
    private static List<String> rows(AllAppsPage page) {
        List<String> rows = new ArrayList<String>();
        RecyclerView list = (RecyclerView) page.getAllAppsView();
        AllAppsRecyclerView recycler = (AllAppsRecyclerView) list;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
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

    private static AdapterItem itemAt(AllAppsRecyclerView recycler, int position) {
        return AllAppsItems.itemAt(recycler, position);
    }

    @Test
    public void layoutMenuSwitchesToOneVerticalListWithTheRecentAppsFirst() {
        install("com.example.books", "Books", 1000);
        install("com.example.bank", "Bank", 4000);
        install("com.example.maps", "Maps", 2000);
        install("com.example.zoo", "Zoo", 3000);
        Launcher launcher = openDrawer();
        assertTrue(launcher.appsCustomizeContent.getPageAt(0) instanceof PagedCellLayout);

        launcher.allAppsContainer.onItemSelected(new SpinnerItem(307, "Layout", null));
        ListView choices = ((f) ShadowDialog.getLatestDialog()).f();
        choices.performItemClick(null, 1, 1);
        phone.idle();

        assertEquals("Vertical", SettingsPrefs.getDrawerLayoutMode(launcher));
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        assertEquals(1, pages.getPageCount());
        AllAppsPage page = (AllAppsPage) pages.getPageAt(0);
        assertEquals(Arrays.asList("[recent]", "+Bank", "+Zoo", "+Maps", "+Books",
                "|", "Bank", "Books", "|", "Maps", "Zoo"), rows(page));
    }

    @Test
    public void aTapInTheVerticalListStartsTheAppAndTheRulerScrollsToTheLetter() {
        for (int i = 10; i < 40; i++) {
            install("com.example.b" + i, "Book " + i, 1000);
        }
        ComponentName maps = phone.installApp("com.example.maps", "Maps");
        for (int i = 10; i < 40; i++) {
            install("com.example.w" + i, "Weather " + i, 1000);
        }
        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical");
        SettingsPrefs.setRecentAndNewAppsEnabled(phone.app, false);
        Launcher launcher = openDrawer();
        AllAppsPage page = (AllAppsPage) launcher.appsCustomizeContent.getPageAt(0);
        RecyclerView list = (RecyclerView) page.getAllAppsView();
        assertEquals("|", rows(page).get(0));
        assertEquals(null, list.findViewHolderForAdapterPosition(32));

        launcher.appsCustomizeContent.snapToSection("M");
        phone.idleFor(1000);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(32, first);
        View icon = list.findViewHolderForAdapterPosition(32).itemView;
        assertEquals("Maps", ((BubbleTextView) icon).getText().toString());

        icon.performClick();
        phone.idleFor(1000);
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());
    }
}
