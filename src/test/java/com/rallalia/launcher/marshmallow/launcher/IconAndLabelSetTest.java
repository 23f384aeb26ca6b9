package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class IconAndLabelSetTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    private void installFourApps() {
        phone.installApps("Mail", "Maps", "Music", "Notes");
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSizesSetShowAsSetWhenTheScreenOpensAgain() {
        installFourApps();
        // the label font picked in the settings
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("pref_label_font", "serif;bold;;;").commit();
        Intent intent = new Intent(phone.app, IconAndLabelSet.class).putExtra("isDesktopOrDrawer", "isDesktop");
        IconAndLabelSet set = buildActivity(IconAndLabelSet.class, intent).setup().get();
        ((SeekBar) set.findViewById(R.id.seek_icon_scale_size)).setProgress(33); // 53 %
        set.a(0xffff0000);
        set.finish();

        IconAndLabelSet again = buildActivity(IconAndLabelSet.class, intent).setup().get();
        assertEquals(33, ((SeekBar) again.findViewById(R.id.seek_icon_scale_size)).getProgress());
        assertEquals("53%", ((TextView) again.findViewById(R.id.text_icon_scale_size)).getText().toString());
        // its labels in the desktop's label colour and font
        BubbleTextView preview = (BubbleTextView) ((CellLayout) again.findViewById(R.id.bottom_icon)).getChildAt(0, 0);
        assertEquals(0xffff0000, preview.getCurrentTextColor());
        assertEquals(Typeface.BOLD, preview.getTypeface().getStyle());
        // labels turned off and on again come back in that colour
        TextView title = (TextView) again.findViewById(R.id.text_label_textcolor);
        int titleColour = title.getCurrentTextColor();
        ((CheckBox) again.findViewById(R.id.visibility_checked)).setChecked(false);
        ((CheckBox) again.findViewById(R.id.visibility_checked)).setChecked(true);
        assertEquals(0xffff0000, preview.getCurrentTextColor());
        // and the controls' titles in the colour they opened in (not black on the dark screen)
        assertEquals(titleColour, title.getCurrentTextColor());
        again.a(0xff000000); // a black pick's square shows on the dark screen: its grey edge is drawn
        Bitmap row = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        again.findViewById(R.id.color_preview).draw(new android.graphics.Canvas(row));
        assertEquals(0xff9e9e9e, row.getPixel(0, 16));
    }

    @Test
    public void previewFollowsTheControlsAndTheDesktopFollowsTheSavedValues() {
        installFourApps();
        Launcher launcher = phone.startLauncher();
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        // the icon size set just before, on the entry above
        click(settings, "pref_icon_scale");
        LauncherSettingTest.find(LauncherSettingTest.dialog().getWindow().getDecorView(), SeekBar.class).get(0).setProgress(30);
        LauncherSettingTest.ok();
        click(settings, "pref_icon_and_label");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals("isDesktop", intent.getStringExtra("isDesktopOrDrawer"));
        IconAndLabelSet set = buildActivity(IconAndLabelSet.class, intent).setup().get();
        BubbleTextView preview = (BubbleTextView) ((CellLayout) set.findViewById(R.id.bottom_icon)).getChildAt(0, 0);

        ((SeekBar) set.findViewById(R.id.seek_icon_scale_size)).setProgress(60);
        // at the icon size a grid built now has, as on the desktop when back
        assertEquals(new GridProvider(set).getProfile().iconSizePx * 0.8f, preview.getCompoundDrawables()[1].getBounds().width(), 1f);
        ((SeekBar) set.findViewById(R.id.seek_text_scale_size)).setProgress(120);
        set.a(0xff00ff00);
        assertEquals(0xff00ff00, preview.getCurrentTextColor());
        ((CheckBox) set.findViewById(R.id.label_show_checked)).setChecked(false);
        assertEquals(0f, preview.getShadowRadius(), 0f);

        assertEquals(0.8f, SettingsPrefs.getDesktopIconScale(set), 0.001f);
        assertEquals(1.2f, SettingsPrefs.getTextScale(set), 0.001f);
        phone.controller.pause().resume();
        phone.idle();
        launcher = phone.controller.get();
        BubbleTextView icon = (BubbleTextView) HomeScreenFixture.desktopView(launcher, 0, 0);
        assertEquals(launcher.grid.iconSizePx * 0.8f, icon.getCompoundDrawables()[1].getBounds().width(), 1f);
        assertEquals(launcher.grid.fontSizePx, icon.getTextSize(), 0.5f);
        assertEquals(0xff00ff00, icon.getCurrentTextColor());
        assertEquals(0f, icon.getShadowRadius(), 0f);
        // the shadow is gone from the drawer's labels too
        launcher.showAllApps(false, ContentType.Applications, true);
        PagedViewIcon app = (PagedViewIcon) ((CellLayout) launcher.appsCustomizeContent.getPageAt(0)).getChildAt(0, 0);
        assertEquals(0f, app.getShadowRadius(), 0f);

        // after a reset of the settings the preview draws the icons at the first size
        click(settings, "pref_screen_advanced");
        click(settings, "pref_reset_settings");
        LauncherSettingTest.ok();
        set = buildActivity(IconAndLabelSet.class, intent).setup().get();
        preview = (BubbleTextView) ((CellLayout) set.findViewById(R.id.bottom_icon)).getChildAt(0, 0);
        assertEquals(new GridProvider(set).getProfile().iconSizePx, preview.getCompoundDrawables()[1].getBounds().width(), 1f);
    }

    @Test
    public void labelsTurnedOffInTheScreenAreGoneFromTheDesktopsIconsOnReturn() {
        installFourApps();
        phone.startLauncher();
        IconAndLabelSet set = buildActivity(IconAndLabelSet.class,
                new Intent(phone.app, IconAndLabelSet.class).putExtra("isDesktopOrDrawer", "isDesktop")).setup().get();
        ((CheckBox) set.findViewById(R.id.visibility_checked)).setChecked(false);
        assertFalse(set.findViewById(R.id.seek_text_scale_size).isEnabled());
        set.finish();
        // opened again, the screen offers no label size for the hidden labels
        assertFalse(buildActivity(IconAndLabelSet.class, set.getIntent()).setup().get().findViewById(R.id.seek_text_scale_size).isEnabled());
        phone.controller.pause().resume();
        phone.idle();

        BubbleTextView icon = (BubbleTextView) HomeScreenFixture.desktopView(phone.controller.get(), 0, 0);
        assertEquals("Mail", icon.getText().toString());
        assertEquals(0, android.graphics.Color.alpha(icon.getCurrentTextColor()));
        // nor its shadow, which is drawn under a see-through label too
        assertEquals(0, android.graphics.Color.alpha(icon.getShadowColor()));
    }

    @Test
    public void aLabelSizeSetWithNoHomeScreenShowsOnTheNextHomeScreen() {
        installFourApps();
        // the process was ended while the screen was open: it is built again alone, with no click
        // in the settings
        LauncherSetting.setSettingsChanged(false);
        IconAndLabelSet set = buildActivity(IconAndLabelSet.class,
                new Intent(phone.app, IconAndLabelSet.class).putExtra("isDesktopOrDrawer", "isDesktop")).setup().get();
        int fontSize = LauncherApp.getInstance().getGridProvider().getProfile().fontSizePx;
        ((SeekBar) set.findViewById(R.id.seek_text_scale_size)).setProgress(150);
        set.finish();

        assertEquals(fontSize * 1.5f, phone.startLauncher().grid.fontSizePx, 1f);
    }
}
