/*
 * Checks how the drawer orders app names and groups them into ruler sections: Chinese names by
 * pinyin letter, names under the rules of the default locale for Czech, Estonian and Thai, and
 * symbols and other scripts in a trailing section. It also covers the name comparator's symmetry
 * and the loading of app groups from their stored semicolon-separated string. Tests that change
 * the JVM default locale save it first and restore it in finally, because Locale.setDefault is
 * process-wide and would carry into later tests. Resource qualifiers are set alongside the locale
 * so that resources and java.util see the same language.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static java.util.Locale.setDefault;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.setQualifiers;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.ComponentName;

import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase;
import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupItem;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LabelTransformer;
import com.rallalia.launcher.marshmallow.launcher.widget.RulerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DrawerRulesTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @Test
    public void chineseNamesSortAndFallUnderTheLetterOfTheirPinyin() {
        // Apps are installed out of name order, so the expected list shows the launcher's own
        // sorting. The Chinese name lands between Alarm and Xylophone because its section is W.
        phone.installApp("com.example.zoo", "Zoo");
        phone.installApp("com.example.wechat", "微信");
        phone.installApp("com.example.alarm", "Alarm");
        phone.installApp("com.example.xylo", "Xylophone");
        Launcher launcher = phone.startLauncher();

        assertEquals(Arrays.asList("Alarm", "微信", "Xylophone", "Zoo"), HomeScreenFixture.drawerLabels(launcher));
        assertEquals("W", launcher.getLabelTransformer().getSection("微信"));
        // A name that starts with a digit falls under "#".
        assertEquals("#", launcher.getLabelTransformer().getSection("1Password"));
        // Names sorted after all others have a section of their own there, not a second "#".
        assertEquals("\u2026", launcher.getLabelTransformer().getSection("@Home"));
        // Both a name starting with a symbol and a Cyrillic name land in the trailing "…" section.
        assertEquals("\u2026", launcher.getLabelTransformer().getSection("Яндекс"));
    }

    @Test
    public void aLanguageChosenWhileTheLauncherRunsSortsTheDrawerByItsRules() {
        // US is set before the launcher starts, so the first load sorts by English rules and the
        // later switch is a real change.
        Locale saved = Locale.getDefault();
        setDefault(Locale.US);
        try {
            phone.installApp("com.example.chrome", "Chrome");
            phone.installApp("com.example.contacts", "Contacts");
            phone.installApp("com.example.hangouts", "Hangouts");
            phone.startLauncher();
            // Both the configuration and the JVM locale change before the recreate, since
            // resources and the default Locale are separate settings. The idle lets the reload
            // after the recreate finish.
            setQualifiers("+cs-rCZ");
            setDefault(new Locale("cs", "CZ"));
            phone.controller.recreate();
            phone.idle();
            // Czech "CH" is a letter of its own after H
            assertEquals(Arrays.asList("Contacts", "Hangouts", "Chrome"), HomeScreenFixture.drawerLabels(phone.controller.get()));
        } finally {
            // Restored even when an assertion fails, so the Czech locale does not leak into other
            // tests.
            setDefault(saved);
        }
    }

    @Test
    public void theRulerJumpsToTheLetterInTheLanguagesOrder() {
        Locale saved = Locale.getDefault();
        setQualifiers("et");
        setDefault(new Locale("et"));
        try {
            // Eighteen books (Book 10 to Book 27), plus Spotify and Zoom, make twenty apps,
            // filling the first page of the default 5 x 4 grid. Telegram then opens page 1.
            for (int i = 10; i < 28; i++) {
                phone.installApp("com.example.b" + i, "Book " + i);
            }
            phone.installApp("com.example.spotify", "Spotify");
            phone.installApp("com.example.zoom", "Zoom");
            phone.installApp("com.example.telegram", "Telegram");
            AppsCustomizePagedView pages = phone.startLauncher().appsCustomizeContent;
            // Estonian sorts Z between S and T: Book 10-27, Spotify, Zoom | Telegram
            pages.snapToSection("T");
            // T is the first letter on page 1, while B sits on page 0.
            assertEquals(1, pages.getCurrentPage());
            pages.snapToSection("B");
            assertEquals(0, pages.getCurrentPage());
            // a letter no app starts with: the page of the first app after it
            pages.snapToSection("X");
            // No app starts with X, yet the ruler still lands on page 1.
            assertEquals(1, pages.getCurrentPage());
            // and lights Z and T for a view from Zoom to Telegram
            RulerView ruler = pages.getTabHost().getRuler();
            ruler.setLetters("Z", "T");
            // lit is a private field read by reflection. Lighting Z and T leaves it at "TZ".
            assertEquals("TZ", getField(ruler, "lit"));
        } finally {
            setDefault(saved);
        }
    }

    @Test
    public void inThaiANameStartingWithASymbolIsInTheLastSectionNotASecondLetterSection() {
        Locale saved = Locale.getDefault();
        setQualifiers("th");
        setDefault(new Locale("th"));
        try {
            phone.installApp("com.example.bank", "Bank");
            phone.installApp("com.example.beta", "(Beta) Bank");
            ComponentName maps = phone.installMaps();
            // Sets up one group, id 1, named Work and holding Maps. The layout shows categories,
            // and recent and new apps are off, so the sections come from the plain name list.
            SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical with category");
            SettingsPrefs.setRecentAndNewAppsEnabled(phone.app, false);
            SettingsPrefs.setAppsDrawerGroups(phone.app, "1;Work;1;1;");
            AppGroupDatabase.getInstance(phone.app).insert(new AppGroupItem("1", maps.flattenToShortString()));
            Launcher launcher = phone.startLauncher();
            AppsListPage page = (AppsListPage) launcher.appsCustomizeContent.getPageAt(0);
            // Thai collation skips the bracket; the sort puts the name after the letters
            assertEquals(Arrays.asList("B", "M", "\u2026"), Arrays.asList(page.adapter.getSections()));
            launcher.showAllApps(false, ContentType.Applications, false);
            phone.idle();
            List<Integer> colors = new ArrayList<Integer>(); // the ruler's: B from the Apps tab in view, not M from its group
            // Only the drawText overload taking a String, start, end, x, y and Paint is
            // overridden, so colours are recorded only for text the ruler draws through it.
            launcher.allAppsContainer.getRuler().draw(new android.graphics.Canvas() {
                public void drawText(String s, int i, int e, float x, float y, android.graphics.Paint p) { colors.add(p.getColor()); } });
            // The third text the ruler draws must carry the highlight colour.
            assertEquals(launcher.getColor(R.color.ruler_letter_highlight), (int) colors.get(2));
        } finally {
            setDefault(saved);
        }
    }

    @Test
    public void equalNamesOfOneUserCompareEqualBothWays() {
        phone.installMail();
        phone.startLauncher();
        // allApps holds the one installed app, Mail. The copy shares its title and component, so
        // both comparison orders must give 0.
        AppInfo mail = AppsCustomizePagedView.allApps.get(0);
        AppInfo same = new AppInfo();
        same.title = mail.title;
        same.componentName = mail.componentName;
        Comparator names = LauncherModel.getAppNameComparator();

        assertEquals(0, names.compare(mail, same));
        assertEquals(0, names.compare(same, mail));
    }

    @Test
    public void onlyWellFormedGroupsInUseAreLoadedAndKeepAppsZeroTakesThemOutOfAllApps() {
        phone.installMail();
        ComponentName maps = phone.installMaps();
        AppGroupDatabase.getInstance(phone.app).insert(new AppGroupItem("2", maps.flattenToShortString()));
        // Two groups of four fields each. Games has 0 in its third field and is not loaded; Travel
        // has 0 in its fourth field, so Maps, its member, leaves the Apps page.
        SettingsPrefs.setAppsDrawerGroups(phone.app, "1;Games;0;1;2;Travel;1;0;");
        Launcher launcher = phone.startLauncher();

        // A copy of allApps is passed, leaving the launcher's own list untouched by the grouping.
        List<GroupInfo> groups = launcher.loadAppGroups(new ArrayList<AppInfo>(AppsCustomizePagedView.allApps));
        assertEquals(1, groups.size());
        assertEquals("Travel", groups.get(0).name);
        assertEquals(Arrays.asList("Mail", "Maps"), HomeScreenFixture.drawerLabels(launcher));
        CellLayout applications = (CellLayout) launcher.appsCustomizeContent.getPageAt(0);
        // The page is rebuilt so it reflects the groups just loaded; only Mail stays.
        launcher.appsCustomizeContent.updatePage(0);
        assertEquals(Arrays.asList("Mail"), HomeScreenFixture.labels(applications));

        // A group with only three fields is dropped, so no group loads.
        SettingsPrefs.setAppsDrawerGroups(phone.app, "1;Games;1");
        assertTrue(launcher.loadAppGroups(AppsCustomizePagedView.allApps).isEmpty());
    }

    @Test
    public void t9KeysAndRulerLettersOfANameDoNotDependOnThePhonesLanguage() {
        Locale saved = Locale.getDefault();
        setDefault(new Locale("tr"));
        try {
            // lowered in Turkish, the capital I is a dotless i that has no key
            assertEquals("467824726", AppSearchLoader.toDigits("Instagram"));
            // and the small i falls under the ruler's I, not the dotted capital; a letter of the
            // language's own (Czech "CH") stays
            assertEquals("I", new LabelTransformer().getSection("imo"));
            setDefault(new Locale("cs"));
            // Under Czech defaults, "Chrome" gets the two-letter section "CH".
            assertEquals("CH", new LabelTransformer().getSection("Chrome"));
        } finally {
            setDefault(saved);
        }
    }
}
