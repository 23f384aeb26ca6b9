/*
 * Robolectric tests of the search bar widget on a fixture home screen. Its Apps button opens the
 * app drawer and its Voice button starts a voice search. On a narrow five-column desktop with
 * larger text, the two buttons do not overlap, and Voice alone keeps to one line.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The search bar widget (8081) as the launcher places it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWidgetViewTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @Test
    public void theAppsButtonOpensTheDrawerAndTheVoiceButtonTheVoiceSearch() {
        // An app answering the voice search action gives the Voice button something to start.
        phone.installApp("com.example.search", "Search", "android.speech.action.WEB_SEARCH");
        phone.placeBuiltInWidget(8081, 0, 0, 4, 1);
        Launcher launcher = phone.startLauncher();
        SearchWidgetView widget = (SearchWidgetView) HomeScreenFixture.desktopView(launcher, 0, 0);
        View drawer = launcher.findViewById(R.id.apps_customize_pane);
        assertFalse(drawer.isShown());

        widget.findViewById(R.id.apps_button).performClick();
        // idle runs the drawer's opening before isShown is checked.
        phone.idle();
        assertTrue(drawer.isShown());

        widget.findViewById(R.id.voice_button).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.speech.action.WEB_SEARCH", started.getAction());
        // no global search activity is set: the voice search is not limited to its package
        assertNull(started.getPackage());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi", fontScale = 1.3f)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAFiveColumnDesktopTheBarsButtonsSitSideBySideAtItsFirstSize() {
        // Five columns make each cell narrower on this 360 dp screen, and fontScale 1.3 enlarges
        // the text; NATIVE graphics measure the real text.
        SettingsPrefs.setWorkspaceColumns(RuntimeEnvironment.getApplication(), 5);
        phone.installApp("com.example.search", "Search", "android.speech.action.WEB_SEARCH");
        // No span is given, so the widget takes its first size.
        phone.placeBuiltInWidget(8081, 0, 0);
        View widget = HomeScreenFixture.desktopView(phone.startLauncher(), 0, 0);

        // the Voice button leaves the Apps button uncovered
        assertTrue(widget.findViewById(R.id.apps_button).getRight() <= widget.findViewById(R.id.voice_button).getLeft());
        // with no search app to start, Voice shows alone, on one line
        ((ViewGroup) widget).removeView(widget.findViewById(R.id.apps_button));
        // idle lets the bar lay out again without the Apps button before its lines are counted.
        phone.idle();
        assertEquals(1, ((TextView) widget.findViewById(R.id.voice_button)).getLineCount());
    }
}
