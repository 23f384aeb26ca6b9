/*
 * Tests the drawer's app search and its digit-keys panel. It covers typed text matched against
 * names, parts of names and the pinyin of Chinese names, and results that follow package changes
 * and apps hidden from the drawer. It also covers locating a result in the drawer, reaching a
 * result by keyboard, web search from the search action, ad suggestions shown until something is
 * typed and not shown with the premium key, and digit-key spelling. Filtering and loading run off
 * the main thread, so waitFor polls a condition while idling the main looper. The type and
 * waitForCount helpers wait on a result count, and labels reads the titles of the AppInfo items an
 * adapter holds.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static com.batmobi.BatmobiLib.offerAds;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.batmobi.Ad;

import com.rallalia.launcher.marshmallow.launcher.setting.pref.SettingScreensTest;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /**
     * Runs the main looper until the condition holds; filters and loaders work on their own
     * threads.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // It tries up to 6000 rounds with a 5 ms sleep each, about 30 s in all; the final assert
        // makes a timeout fail as an assertion.
        for (int i = 0; i < 6000 && !condition.call(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    private static List<String> labels(AdapterView<?> list) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is cast to AppInfo, so this works only on adapters whose items are apps.
            labels.add(((AppInfo) list.getAdapter().getItem(i)).title.toString());
        }
        return labels;
    }

    /** A tap on the drawer's search button. */
    private static void tapSearch(Launcher launcher) {
        launcher.allAppsContainer.findViewById(R.id.apps_customize_search_button).performClick();
    }

    /** The row of the first result. */
    private static View firstResult(Launcher launcher) {
        // With a null convertView, the adapter builds a fresh row, so clicks on it go through the
        // row's own listeners without the list being laid out.
        return launcher.appsSearchView.searchList.getAdapter().getView(0, null, launcher.appsSearchView.searchList);
    }

    private static void type(Launcher launcher, String query, final int expected) throws Exception {
        launcher.appsSearchView.searchInput.setText(query);
        waitForCount(launcher.appsSearchView.searchList, expected);
    }

    private static void waitForCount(AdapterView<?> results, int count) throws Exception {
        // The count is compared on each poll until the adapter holds exactly the expected number
        // of rows.
        waitFor(() -> results.getAdapter().getCount() == count);
    }

    /** A tap on a key of the digit keys panel. */
    private static void tapKey(Launcher launcher, int key) {
        launcher.t9Search.findViewById(key).performClick();
    }

    private static void offerPuzzleAd() {
        // One offered ad, titled "Puzzle Game", which the suggestion grid shows as a single card.
        offerAds(asList(new Ad("1", "Puzzle Game", "com.example.puzzle", "", "A game", "")));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void typedNamesListTheMatchingAppsAndAResultStartsItsApp() throws Exception {
        phone.installMaps();
        // a second app of the package, which its launch intent does not name
        ComponentName transit = phone.addLauncherActivity(new ComponentName("com.example.maps", "com.example.maps.Transit"), "Transit");
        phone.installMail();
        phone.installNotes();
        phone.installApp("com.example.wechat", "微信");
        phone.installApp("com.example.alipay", "支付宝");
        phone.installApp("com.example.store", "Google Play Store");
        Launcher launcher = phone.openSearch();

        // "ma" matches Mail and Maps, and the rows come in that order.
        type(launcher, "ma", 2);
        assertEquals(asList("Mail", "Maps"), labels(launcher.appsSearchView.searchList));
        // "wx" matches the first Chinese-named app by the initials of its pinyin, and "xin" below
        // matches by its second syllable.
        type(launcher, "wx", 1);
        assertEquals(asList("微信"), labels(launcher.appsSearchView.searchList));
        type(launcher, "xin", 1);
        type(launcher, "fu bao", 1); // later words of the pinyin
        type(launcher, "zhifu bao", 1); // spaced otherwise
        type(launcher, "otes", 1); // inside a name
        type(launcher, "play store", 1);
        idle();
        TextView name = launcher.appsSearchView.searchList.getChildAt(0).findViewById(R.id.info);
        // The name view is at least as tall as its text layout, so the wrapped name is not
        // clipped.
        assertTrue(name.getHeight() >= name.getLayout().getHeight());
        type(launcher, "zzz", 0);

        // an app removed while the search is open leaves its results; the keyboard the user
        // closed to browse them stays closed
        InputMethodManager keyboard = (InputMethodManager) phone.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed before the package change, which must not bring it back.
        keyboard.hideSoftInputFromWindow(launcher.appsSearchView.searchInput.getWindowToken(), 0);
        phone.installApp("com.example.mapsplus", "Maps Plus");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.mapsplus");
        // The app added while the search was open shows up for "maps" next to Maps.
        type(launcher, "maps", 2);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        phone.packages().deletePackage("com.example.mapsplus");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.mapsplus");
        ListView results = launcher.appsSearchView.searchList;
        // After the removal broadcast, only Maps remains for the same query.
        waitForCount(results, 1);
        // and one hidden from the drawer meanwhile
        SettingsPrefs.setHiddenAppsString(phone.app, "com.example.maps;");
        // Hiding Maps's package empties the results without any new typing.
        waitForCount(results, 0);
        SettingsPrefs.setHiddenAppsString(phone.app, "");
        type(launcher, "transit", 1);
        View row = firstResult(launcher);
        // The first click's start is refused and counts no launch, so the count after the second
        // click is 1.
        phone.refusingStarts(() -> row.findViewById(R.id.info).performClick()); // counts no launch
        row.findViewById(R.id.info).performClick();
        assertEquals(transit, shadowOf(launcher).getNextStartedActivity().getComponent());
        // Launches are counted in the "launch_counts" preferences, keyed by the component's short
        // flattened name.
        assertEquals(1, phone.app.getSharedPreferences("launch_counts", 0).getInt(transit.flattenToShortString(), 0));
        assertEquals(View.GONE, launcher.appsSearchView.getVisibility());

        // Turned with a query typed, the launcher's next search starts empty.
        tapSearch(launcher);
        launcher.appsSearchView.searchInput.setText("ma");
        // Recreating the activity builds a new Launcher, whose search field is checked below.
        launcher = phone.controller.recreate().get();
        phone.idle();
        assertEquals("", launcher.appsSearchView.searchInput.getText().toString());
    }

    @Test
    public void aSearchTypedWhileTheAppsLoadListsThemOnceLoaded() throws Exception {
        phone.installMaps();
        phone.installMail();
        // no app list left by an earlier test's launcher: only the load can fill the search
        AppsCustomizePagedView.searchApps.clear();
        java.util.concurrent.CountDownLatch loading = HomeScreenFixture.holdLoader();
        // The activity is built directly here, with the loader held, so the apps are not yet
        // loaded when the text is typed.
        phone.controller = org.robolectric.Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = phone.controller.get();
        launcher.showAllApps(false, ContentType.Applications, false);
        tapSearch(launcher);
        launcher.appsSearchView.searchInput.setText("ma");
        // The loader is released only after the query is in the field, so the results must come
        // from the load finishing.
        loading.countDown();
        phone.idle();
        ListView results = launcher.appsSearchView.searchList;
        waitForCount(results, 2);
    }

    @Test
    public void locatingAResultShowsItsDrawerPageAndBackClosesTheSearch() throws Exception {
        for (int i = 10; i < 30; i++) {
            phone.installApp("com.example.b" + i, "Book " + i);
        }
        phone.installMaps();
        SettingsPrefs.setAppsDrawerGroups(phone.app, "1;Games;1;1;");
        Launcher launcher = phone.startLauncher();
        launcher.showAllApps(false, ContentType.Applications, false);
        // searched from the Games tab
        launcher.allAppsContainer.setCurrentTabByTag("1");
        idle();
        // The drawer page of the Games tab, compared below once that tab is chosen again.
        int games = launcher.appsCustomizeContent.getCurrentPage();
        tapSearch(launcher);

        type(launcher, "maps", 1);
        View row = firstResult(launcher);
        // Locating the result closes the search and opens the drawer on the Apps page that holds
        // Maps, page 1.
        row.findViewById(R.id.app_select_check).performClick();
        assertEquals(View.GONE, launcher.appsSearchView.getVisibility());
        assertTrue(launcher.isAllAppsVisible());
        assertEquals(1, launcher.appsCustomizeContent.getCurrentPage());
        // the Apps tab is the one selected, so Games tapped again shows its page
        launcher.allAppsContainer.setCurrentTabByTag("1");
        idle();
        assertEquals(games, launcher.appsCustomizeContent.getCurrentPage());

        tapSearch(launcher);
        launcher.onBackPressed();
        assertEquals(View.GONE, launcher.appsSearchView.getVisibility());
        assertTrue(launcher.isAllAppsVisible());
        // Home closes the search with the drawer.
        tapSearch(launcher);
        // The window gets focus before the Home intent arrives; then the search is closed together
        // with the drawer.
        phone.controller.windowFocusChanged(true);
        phone.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertEquals(View.GONE, launcher.appsSearchView.getVisibility());
        launcher.showAllApps(false, ContentType.Applications, false);

        // In a vertical layout the applications are the one list before the groups' lists.
        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical");
        // Reloading applies the vertical layout, in which every app sits on page 0.
        launcher.appsCustomizeContent.reload();
        tapSearch(launcher);
        type(launcher, "maps", 1);
        row = firstResult(launcher);
        row.findViewById(R.id.app_select_check).performClick();
        assertEquals(0, launcher.appsCustomizeContent.getCurrentPage());
    }

    @Test
    public void locatingAResultFarDownAVerticalListScrollsTheListToIt() throws Exception {
        // Sixty Book apps put Zoo last in the list, so locating it must scroll to the final row.
        for (int i = 10; i < 70; i++) {
            phone.installApp("com.example.b" + i, "Book " + i);
        }
        phone.installApp("com.example.zoo", "Zoo");
        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical with category");
        Launcher launcher = phone.openSearch();
        type(launcher, "zoo", 1);
        firstResult(launcher).findViewById(R.id.app_select_check).performClick();
        phone.idleFor(1000);
        ListView rows = ((AppsListPage) launcher.appsCustomizeContent.getPageAt(0)).getListView();
        // The last visible row is the list's last position, so the list was scrolled to Zoo.
        assertEquals(rows.getCount() - 1, rows.getLastVisiblePosition());

        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical");
        launcher.appsCustomizeContent.reload();
        tapSearch(launcher);
        type(launcher, "zoo", 1);
        firstResult(launcher).findViewById(R.id.app_select_check).performClick();
        phone.idleFor(1000);
        // In the plain vertical mode the page holds a RecyclerView instead of a ListView, so the
        // same check goes through its layout manager.
        RecyclerView list = (RecyclerView) ((AllAppsPage) launcher.appsCustomizeContent.getPageAt(0)).getAllAppsView();
        assertEquals(list.getAdapter().getItemCount() - 1,
                ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void aKeyboardReachesAResultAndStartsItsApp() throws Exception {
        ComponentName mail = phone.installMail();
        phone.installMaps();
        Launcher launcher = phone.openSearch();
        type(launcher, "ma", 2);
        phone.idle();

        // Tab past the field's two buttons to the results, Center on the first
        phone.pressKey(KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_DPAD_CENTER);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        // A null start is compared as null, so a missed launch fails as an assertion rather than
        // throwing.
        assertEquals(mail, started == null ? null : started.getComponent());
    }

    @Test
    public void theSearchActionAndButtonOpenTheWebSearchForTheText() throws Exception {
        phone.installMail();
        Launcher launcher = phone.openSearch();
        launcher.appsSearchView.searchInput.setText("weather");

        launcher.appsSearchView.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no app able to show a web page, the search action only shows the cannot-start
        // toast.
        assertEquals(launcher.getString(R.string.search_cannot_start), ShadowToast.getTextOfLatestToast());

        ComponentName browser = phone.installApp("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // The browser is registered for http views in the default category, so the web search can
        // resolve.
        phone.packages().addIntentFilterForActivity(browser, web);
        launcher.appsSearchView.findViewById(R.id.btn_clear_search).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The typed text is passed as the q parameter of an http view started in a new task.
        assertEquals(Uri.parse("http://m.v9.com/web?from=MMLauncher&q=weather"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the whole text, & and # too
        launcher.appsSearchView.searchInput.setText("AT&T C#");
        launcher.appsSearchView.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // getQueryParameter decodes the value, so it returns the text whole only if & and # were
        // encoded.
        assertEquals("AT&T C#", shadowOf(launcher).getNextStartedActivity().getData().getQueryParameter("q"));
        // a keyboard's Enter, pressed and let go, searches once
        launcher.appsSearchView.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        launcher.appsSearchView.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("AT&T C#", shadowOf(launcher).getNextStartedActivity().getData().getQueryParameter("q"));
        // Enter's down and up together start exactly one search; no second start is queued.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void suggestionsFromTheAdServiceShowUntilSomethingIsTyped() throws Exception {
        offerPuzzleAd();
        phone.installMail();
        final Launcher launcher = phone.openSearch();
        idle();
        GridView suggestions = (GridView) launcher.appsSearchView.findViewById(R.id.grd_search_sugestions);

        // One ad offered gives one suggestion card, and the header above the cards shows.
        assertEquals(1, suggestions.getAdapter().getCount());
        View card = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Puzzle Game", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, launcher.appsSearchView.headerLabel.getVisibility());

        type(launcher, "m", 1);
        // Typing a single letter hides the suggestion grid.
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void aTapOnTheSuggestionsHeaderStartsNoAppOfTheDrawerBehindIt() throws Exception {
        offerPuzzleAd();
        phone.installApps("Mail", "Maps", "News", "Notes", "Music");
        Launcher launcher = phone.openSearch();
        phone.idle();
        // the header lies over the drawer's top row
        float[] at = HomeScreenFixture.center(launcher, launcher.appsSearchView.headerLabel);
        phone.touch(launcher, MotionEvent.ACTION_DOWN, at[0], at[1]);
        phone.touch(launcher, MotionEvent.ACTION_UP, at[0], at[1]);
        phone.idleFor(1000);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void clearedTextListsEveryAppAndTheSuggestionsAgain() throws Exception {
        offerPuzzleAd();
        phone.installMail();
        phone.installNotes();
        Launcher launcher = phone.openSearch();
        idle();
        type(launcher, "mai", 1);

        // Emptied text lists all apps again, two here.
        type(launcher, "", 2);

        assertEquals(asList("Mail", "Notes"), labels(launcher.appsSearchView.searchList));
        assertEquals(View.VISIBLE, launcher.appsSearchView.findViewById(R.id.grd_search_sugestions).getVisibility());
    }

    @Test
    public void aClearedTextBringsNoSuggestionsBackWithThePremiumKey() throws Exception {
        offerPuzzleAd();
        phone.installMail();
        phone.startLauncher();
        // the key bought, and the home screen built again
        SettingScreensTest.premiumKeyBought(phone.app);
        phone.controller.recreate();
        Launcher launcher = phone.controller.get();
        launcher.showAllApps(false, ContentType.Applications, false);
        tapSearch(launcher);
        type(launcher, "mai", 1);

        // With the text emptied, the one installed app is listed, but neither the header nor the
        // suggestions return.
        type(launcher, "", 1);

        assertEquals(View.GONE, launcher.appsSearchView.headerLabel.getVisibility());
        assertEquals(View.GONE, launcher.appsSearchView.findViewById(R.id.grd_search_sugestions).getVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theDigitKeysPanelLeavesOutTheAppsHiddenFromTheDrawer() throws Exception {
        phone.installMaps();
        phone.installMail();
        SettingsPrefs.setHiddenAppsString(phone.app, "com.example.mail;");
        Launcher launcher = phone.openSearch();
        launcher.appsSearchView.findViewById(R.id.btn_t9_search).performClick();
        final GridView results = (GridView) launcher.t9Search.findViewById(R.id.app_grid);
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals(asList("Maps"), labels(results));
        // a result is 100 dp wide, 300 px at 3 px a dp, room for its icon and name
        phone.idle();
        assertEquals(300, results.getChildAt(0).getWidth());
        // At 300 px a cell, the grid lays out three columns.
        assertEquals(3, results.getNumColumns());
        // Back closes the panel only, back to the drawer
        launcher.onBackPressed();
        // Back hides only the digit panel; the drawer stays open.
        assertEquals(View.GONE, launcher.t9Search.getVisibility());
        assertTrue(launcher.isAllAppsVisible());
    }

    @Test
    public void digitKeysFindTheAppsWhoseNamesTheySpellAndAResultStartsIt() throws Exception {
        ComponentName maps = phone.installMaps();
        phone.installMail();
        phone.installApp("com.example.notes", "My Notes");
        phone.installApp("com.example.wechat", "微信");
        Launcher launcher = phone.openSearch();
        launcher.appsSearchView.findViewById(R.id.btn_t9_search).performClick();
        final GridView results = (GridView) launcher.t9Search.findViewById(R.id.app_grid);
        assertEquals(View.VISIBLE, launcher.t9Search.getVisibility());
        // the name search's keyboard goes with it
        assertFalse(shadowOf((InputMethodManager) phone.app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // Four apps: Maps, Mail, My Notes and the Chinese-named one.
        waitForCount(results, 4);
        // an app removed while the panel is open leaves its results
        ComponentName gone = phone.installApp("com.example.gone", "Gone");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.gone");
        // An app added while the panel is open joins the results, and the removal below takes it
        // out again.
        waitForCount(results, 5);
        phone.packages().deletePackage(gone.getPackageName());
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, gone.getPackageName());
        waitForCount(results, 4);

        // a touch on a key reaches it: the panel is over the drawer
        phone.idle();
        float[] six = HomeScreenFixture.center(launcher, launcher.t9Search.findViewById(R.id.key_6));
        // Key 6 is tapped by a real touch through the window, so key 2 next spells "ma" and
        // matches Mail and Maps.
        phone.touch(launcher, MotionEvent.ACTION_DOWN, six[0], six[1]);
        phone.touch(launcher, MotionEvent.ACTION_UP, six[0], six[1]);
        phone.idle();
        tapKey(launcher, R.id.key_2);
        waitForCount(results, 2);
        assertEquals(asList("Mail", "Maps"), labels(results));
        // On the standard keypad, 7 adds the "p" of Maps, leaving one result; deleting it restores
        // the two.
        tapKey(launcher, R.id.key_7);
        waitForCount(results, 1);
        tapKey(launcher, R.id.key_delete);
        waitForCount(results, 2);
        tapKey(launcher, R.id.key_clear);
        tapKey(launcher, R.id.key_a_z);
        tapKey(launcher, R.id.key_a_z);
        waitForCount(results, 1);
        assertEquals(asList("微信"), labels(results));
        // the keys of a later word find it too
        tapKey(launcher, R.id.key_clear);
        // Keys 6, 6 and 8 spell "not", the start of the second word of My Notes.
        for (int key : new int[] {R.id.key_6, R.id.key_6, R.id.key_8}) tapKey(launcher, key);
        waitFor(() -> labels(results).equals(asList("My Notes")));

        tapKey(launcher, R.id.key_clear);
        // Keys 6, 2 and 7 spell "map", leaving Maps as the only result.
        tapKey(launcher, R.id.key_6);
        tapKey(launcher, R.id.key_2);
        tapKey(launcher, R.id.key_7);
        waitFor(() -> labels(results).equals(asList("Maps")));
        // The click uses a freshly built row, and the second of idling lets the posted start run.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());
    }
}
