package com.rallalia.launcher.marshmallow.blurfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.HelpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The teaching overlay over the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TeachingViewTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> overlayBroadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().contains("toucher.ACTION_")) {
                actions.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }
        return actions;
    }

    @Test
    public void theTipsRunInTurnTheSidebarIsOnForTheDemonstrationOnlyAndCloseEndsTheGuide() {
        Launcher launcher = phone.startLauncher();
        app.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_SHOW_TEACHING_VIEW"));
        shadowOf(Looper.getMainLooper()).idle();
        TeachingView guide = launcher.teachingLayer;
        assertTrue(Launcher.teachingMode);

        guide.findViewById(R.id.guide_begin_tip).performClick();
        phone.idleFor(100);
        assertEquals(app.getString(R.string.tip_click_pullicon), guide.messageText.getText().toString());
        phone.idleFor(2600);
        assertEquals(View.VISIBLE, guide.hintView.getVisibility());
        assertEquals(app.getString(R.string.tip_hint_handle), guide.messageText.getText().toString());

        phone.idleFor(7000);
        assertTrue(SettingsPrefs.isSidebarEnabled(app));
        assertEquals(300, shadowOf(app).getNextStartedService().getFlags());
        // the service shows the sidebar, hides it two seconds later, and the setting goes back
        phone.idleFor(5000);
        assertEquals(List.of("ACTION_SHOW_OVERLAY", "ACTION_HIDE_OVERLAY"), overlayBroadcasts());
        assertFalse(SettingsPrefs.isSidebarEnabled(app));
        assertEquals(301, shadowOf(app).getNextStartedService().getFlags());

        phone.idleFor(10000);
        assertEquals(app.getString(R.string.tip_follow_up), guide.messageText.getText().toString());
        guide.findViewById(R.id.guide_cancle_left_mark).performClick();
        assertFalse(Launcher.teachingMode);
        assertEquals(View.GONE, guide.getVisibility());

        // a sidebar the user had on stays on after the demonstration
        SettingsPrefs.setSidebarEnabled(app, true);
        launcher.showTeachingView();
        guide.findViewById(R.id.guide_begin_tip).performClick();
        phone.idleFor(20000);
        assertTrue(SettingsPrefs.isSidebarEnabled(app));
        guide.findViewById(R.id.guide_cancle_left_mark).performClick();
    }

    @Test
    public void theGuidesSettingsButtonOpensItsHelpPage() {
        Launcher launcher = phone.startLauncher();
        app.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_SHOW_TEACHING_VIEW"));
        shadowOf(Looper.getMainLooper()).idle();
        TeachingView guide = launcher.teachingLayer;

        guide.findViewById(R.id.guide_notification_settings_button).performClick();
        Intent help = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(201, help.getIntExtra("switch_webview_select", -1));
        guide.findViewById(R.id.guide_cancle_left_mark).performClick();
    }
}
