/*
 * Checks that the launcher catches up with changes made while it was not in front. The
 * HomeScreenFixture rule supplies the activity controller, the package manager and the app that
 * both tests use. The first test changes an app's label while the launcher is stopped, and then
 * again after the launcher is destroyed, and reads the title from the launcher model. The second
 * test sets the hidden-status-bar preference, then clears the fullscreen flag by hand, and expects
 * a focus gain to put the window back.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.WindowManager;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher follows changes made outside it: the configuration and the status bar setting. */
@RunWith(RobolectricTestRunner.class)
public class LauncherFollowsChangesTest {
    /**
     * termsAccepted() is applied to the fixture before any test body runs, so every
     * startLauncher() call here begins from that state.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    @Test
    public void aConfigurationChangeInTheBackgroundGivesTheAppsTheirNewLabelsOnReturn() {
        ComponentName mail = phone.installMail();
        phone.startLauncher();
        // The launcher is paused and stopped first, so the configuration broadcast arrives while
        // it is in the background rather than in front.
        phone.controller.pause().stop();
        // Another language: the app's label reads differently.
        phone.packages().addActivityIfNotPresent(mail).nonLocalizedLabel = "Correo";
        phone.send(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        phone.controller.restart().resume();
        phone.idle();
        // The first rack entry is cast to AppInfo. The title must already hold the new label after
        // restart and resume, so a stale cached label fails here.
        assertEquals("Correo", String.valueOf(((AppInfo) phone.controller.get().model.appsList.racks.get(0)).title));

        // left with Exit, so that no home screen hears the next language change: the next one has them too
        phone.controller.pause().stop().destroy();
        phone.packages().addActivityIfNotPresent(mail).nonLocalizedLabel = "Courrier";
        // The qualifiers change before a fresh launcher is built, so the new instance loads its
        // labels from the edited package entry.
        org.robolectric.RuntimeEnvironment.setQualifiers("+fr");
        assertEquals("Courrier", String.valueOf(((AppInfo) phone.startLauncher().model.appsList.racks.get(0)).title));
    }

    @Test
    public void aHiddenStatusBarIsHiddenAgainWhenTheLauncherRegainsFocus() {
        SettingsPrefs.setStatusBarHidden(phone.app, true);
        Launcher launcher = phone.startLauncher();
        // The flag is cleared by hand to stand for the status bar having come back; only the focus
        // gain may set it again.
        launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        launcher.onWindowFocusChanged(true);
        phone.idle();
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The system UI visibility is compared as one whole value, so any change in the set of
        // flags the launcher applies breaks this assertion.
        assertEquals(1796, launcher.getWindow().getDecorView().getSystemUiVisibility());
    }
}
