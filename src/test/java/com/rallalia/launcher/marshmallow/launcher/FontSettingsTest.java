/*
 * Robolectric tests of the label-font setting. One test picks a font row in the settings screen's
 * dialog. It then follows that choice into the stored preference, the summary, and the typeface
 * style of desktop and drawer labels, and finally stores a value that names an empty font file.
 * The other test puts empty font files into the external Fonts folder, runs the clear-cache
 * preference and reads the reloaded font list. Both use the HomeScreenFixture rule and
 * LauncherSettingTest's helpers for clicks and the shown dialog.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader.loadFonts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.launcher.font.AppFontEntry;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FontSettingsTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /** A tap on the preference, as its screen's list hands it on. */
    static void performClick(Preference pref, PreferenceScreen screen) throws Exception {
        // The method is looked up with getDeclaredMethod and made accessible before it is invoked,
        // so the call works whatever its access level.
        Method click = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
        click.setAccessible(true);
        click.invoke(pref, screen);
        // Idling lets whatever the click posts, such as the font dialog, run before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedFontIsTheDesktopLabelsFont() throws Exception {
        phone.installMail();
        phone.startLauncher();
        LauncherSetting settings = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        Preference font = settings.findPreference("pref_label_font");

        performClick(font, settings.getPreferenceScreen());
        ListView fonts = ((f) LauncherSettingTest.dialog()).f();
        // The row index is fixed here and its name is checked before the tap. A change in the
        // list's order then fails on the name instead of quietly picking another font.
        int serifBold = 7;
        assertEquals("serif bold", String.valueOf(fonts.getAdapter().getItem(serifBold)));
        // Position and id are both 7 and no row view is passed. Idling afterwards lets the pick be
        // saved and the summary set before they are read.
        fonts.performItemClick(null, serifBold, serifBold);
        shadowOf(Looper.getMainLooper()).idle();

        // The stored value has five fields separated by semicolons. "serif;bold;;;" splits into
        // serif, bold and three empty fields; the empty-file case below puts a path in the fifth.
        assertEquals("serif;bold;;;", SettingsPrefs.getOverrideFont(settings));
        assertEquals("serif bold", font.getSummary());
        // Pausing and resuming gives the launcher a chance to apply the font chosen in the
        // settings activity before a desktop label is read.
        phone.controller.pause().resume();
        phone.idle();
        Launcher launcher = phone.controller.get();
        BubbleTextView icon = (BubbleTextView) HomeScreenFixture.desktopView(launcher, 0, 0);
        assertEquals(Typeface.BOLD, icon.getTypeface().getStyle());
        // the drawer's labels too
        launcher.showAllApps(false, ContentType.Applications, true);
        PagedViewIcon app = (PagedViewIcon) ((CellLayout) launcher.appsCustomizeContent.getPageAt(0)).getChildAt(0, 0);
        assertEquals(Typeface.BOLD, app.getTypeface().getStyle());
        // a picked file Android cannot read gives the family
        File cut = new File(Environment.getExternalStorageDirectory(), "Cut.ttf");
        // The file has the .ttf name but no font data, so the expected style can come only from
        // the stored italic field.
        new FileOutputStream(cut).close();
        getDefaultSharedPreferences(launcher).edit().putString("pref_label_font", "Cut;italic;;;" + cut).commit();
        FontEntryLoader.init(launcher);
        assertEquals(Typeface.ITALIC, FontEntryLoader.getTypefaceStyle(launcher));
    }

    @Test
    public void clearingTheFontCacheFindsNewFontFiles() throws Exception {
        LauncherSetting settings = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        // Loading once before the files exist means the later list shows them only if clearing the
        // cache makes the loader look again.
        loadFonts(settings);
        File dir = new File(Environment.getExternalStorageDirectory(), "Fonts");
        dir.mkdirs();
        // The semicolon in this name is the character that separates the stored value's fields.
        // The name must survive both as a display name and as the picked file.
        new FileOutputStream(new File(dir, "Ti;ny.ttf")).close();
        new FileOutputStream(new File(dir, "bebas.ttf")).close();

        LauncherSettingTest.click(settings, "pref_clear_font_cache");
        AlertDialog progress = LauncherSettingTest.dialog();
        // Waits at most 500 turns of 10 ms, about five seconds, for the progress dialog to close.
        // Sleeping gives other threads time, and idling the main looper runs what they post.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(settings.getString(R.string.settings_ui_font_clear_desc, 2),
                ((TextView) progress.findViewById(R.id.progress_trans)).getText().toString());
        ArrayList<String> names = new ArrayList<String>();
        for (AppFontEntry entry : loadFonts(settings)) {
            names.add(entry.displayName);
            // Each entry's value is written in turn, so the value left stored is the last entry's.
            getDefaultSharedPreferences(settings).edit().putString("pref_label_font", entry.getValue()).commit();
        }
        assertTrue(names.contains("Ti;ny"));
        // the file last by name, the list's last, picked
        FontEntryLoader.init(settings);
        // Robolectric's shadow typeface reports the file it was made from as its family name. This
        // shows the typeface came from the picked file itself.
        assertEquals("Ti;ny.ttf", shadowOf(FontEntryLoader.getTypeface(settings)).getFontDescription().getFamilyName());
    }
}
