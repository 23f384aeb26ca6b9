/*
 * Robolectric tests of the pattern lock, reached from the settings screen and from guest mode (the
 * kid zone). Each test builds real activities, fires the click listener or a broadcast, then
 * drives UnlockPatternActivity by drawing dots or pressing back. It feeds the prompt's result code
 * and intent back to the requesting activity with receiveResult, as the system would, and checks
 * what starts or stops next. Launcher.kidZoneActive is static state shared across tests, so the
 * @After method clears it and a guest mode left on by one test cannot leak into the next.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.locker.PatternPad.draw;
import static com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils.launchApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Robolectric.buildService;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.kidzone.KidZoneService;
import com.rallalia.launcher.marshmallow.launcher.locker.ChooseLockPattern;
import com.rallalia.launcher.marshmallow.launcher.locker.LockPatternView;
import com.rallalia.launcher.marshmallow.launcher.locker.UnlockPatternActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    /**
     * Tests send these actions through phone.send; with a pattern saved the unlock action must
     * open the prompt, and without one it must end guest mode at once.
     */
    private static final String ACTION_UNLOCK_GUEST_MODE = "com.rallalia.launcher.marshmallow.ACTION_UNLOCK_GUEST_MODE";
    private static final String KIDZONE = "com.rallalia.launcher.marshmallow.ACTION_KIDZONE_ACTIVITY";

    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @After
    public void leaveKidZone() {
        // The flag is static, so it outlives each test's activities; resetting it keeps the tests
        // independent of their run order.
        Launcher.kidZoneActive = false;
    }

    @Test
    public void settingsEntryAsksToSetAPatternFirstThenAsksForIt() {
        // setup() runs the activity through create, start and resume, so the listener acts on a
        // live activity that can show dialogs and start others.
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();

        // No pattern is saved yet, so the listener shows a dialog rather than the prompt; the test
        // passes a null preference, so this path does not read it.
        new PatternLockClickListener(settings).onPreferenceClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up runs on the main looper, so it is idled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChooseLockPattern.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The saved string is the dot sequence that draw(..., 1, 2, 3, 5) later reproduces, so
        // that drawing counts as the right pattern.
        SettingsPrefs.setLockPattern(settings, "1235");
        new PatternLockClickListener(settings).onPreferenceClick(null);
        // With a pattern saved, the prompt is started for a result so that its answer can be
        // routed back through receiveResult.
        ShadowActivity.IntentForResult prompt = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UnlockPatternActivity.class.getName(), prompt.intent.getComponent().getClassName());

        // The right pattern opens the pattern lock settings.
        UnlockPatternActivity unlock = buildActivity(UnlockPatternActivity.class, prompt.intent).setup().get();
        draw((LockPatternView) unlock.findViewById(R.id.lock_patter_view), 1, 2, 3, 5);
        shadowOf(settings).receiveResult(prompt.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePromptTurnedSidewaysKeepsItsWholeGridOnTheScreen() {
        // The qualifiers give a 360dp by 640dp portrait screen; switching to "+land" below makes
        // the height the short side, the hardest case for fitting the grid.
        SettingsPrefs.setLockPattern(phone.app, "1235");
        ActivityController<UnlockPatternActivity> prompt = buildActivity(
                UnlockPatternActivity.class, new Intent().putExtra("extra_requestcode_tag", 1102)).setup();
        RuntimeEnvironment.setQualifiers("+land");
        // Only the configuration changes here; the main looper is idled next so any layout posted
        // by the change finishes before the grid is measured.
        prompt.configurationChange(phone.app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        View grid = prompt.get().findViewById(R.id.lock_patter_view);
        int[] at = new int[2];
        // at[1] is the grid's top edge in window coordinates, so adding its height gives its
        // bottom edge, which must not pass the decor view's height.
        grid.getLocationInWindow(at);
        // the bottom row of dots is in reach
        assertTrue(at[1] + grid.getHeight() <= prompt.get().getWindow().getDecorView().getHeight());
    }

    @Test
    public void settingsEntryPromptLeftWithBackOpensNothing() {
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        SettingsPrefs.setLockPattern(settings, "1235");
        new PatternLockClickListener(settings).onPreferenceClick(null);
        ShadowActivity.IntentForResult prompt = shadowOf(settings).getNextStartedActivityForResult();
        UnlockPatternActivity unlock = buildActivity(UnlockPatternActivity.class, prompt.intent).setup().get();
        // Earlier starts are cleared so the null check below sees only what the back-press result
        // triggers.
        shadowOf(settings).clearNextStartedActivities();

        // Back ends the prompt with whatever result it sets on dismissal; the settings screen must
        // start nothing on that result.
        unlock.onBackPressed();
        shadowOf(settings).receiveResult(prompt.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());

        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void guestModeStartsOnlyTheKidZoneAppsUntilLeftWithThePattern() {
        // The taps below expect mail in cell (0, 0) and paint in cell (1, 0) of the first page;
        // only paint's package is listed in the semicolon-ended kid zone list.
        ComponentName mail = phone.installMail();
        ComponentName paint = phone.installApp("com.example.paint", "Paint");
        SettingsPrefs.setKidzoneAppsString(phone.app, "com.example.paint;");
        SettingsPrefs.setLockPattern(phone.app, "1235");
        Launcher launcher = phone.startLauncher();
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        // The kid zone runs, and its broadcast ACTION_KIDZONE_ACTIVITY puts the launcher in guest mode.
        ServiceController<KidZoneService> kidZone = kidZone();
        phone.send(new Intent(KIDZONE));
        // as does a home screen built while it runs (the process ended and came back after it)
        Launcher.kidZoneActive = false;
        // and before that, the sidebar's and the toolbar's launches are held too
        launchApp(phone.app, mail.getPackageName(), mail.getClassName());
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        launcher = phone.startLauncher();
        page = (CellLayout) launcher.workspace.getPageAt(0);
        assertTrue(Launcher.kidZoneActive);

        // tap idles the looper before reading the next start, so a null means the click started
        // nothing, not that the start was still pending.
        assertEquals(paint, tap(launcher, page.getChildAt(1, 0)));
        assertNull(tap(launcher, page.getChildAt(0, 0)));
        // nor from the sliding menu's and the sidebar's rows
        launchApp(launcher, mail.getPackageName(), mail.getClassName());
        PackageUtils.launchApp(launcher, mail.getPackageName()); // as the tools' Clean starts the cleaner app
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The tools' guest-mode exit brings the home screen and asks for the pattern.
        phone.send(new Intent(ACTION_UNLOCK_GUEST_MODE));
        // No toast means the exit request went on to the prompt instead of being refused with a
        // message.
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        UnlockPatternActivity unlock = buildActivity(UnlockPatternActivity.class, request.intent).setup().get();
        // The prompt's title tells the user it is the guest-mode exit and not the settings entry.
        assertEquals(phone.app.getString(R.string.exit_guest_mode_title),
                ((TextView) unlock.findViewById(R.id.unlock_title)).getText().toString());
        draw((LockPatternView) unlock.findViewById(R.id.lock_patter_view), 1, 2, 3, 5);
        shadowOf(launcher).receiveResult(request.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());

        // The right pattern stops KidZoneService; the stop is recorded on the application's
        // shadow, not on the launcher's.
        assertEquals(KidZoneService.class.getName(), shadowOf(phone.app).getNextStoppedService().getComponent().getClassName());
        kidZone.destroy(); // as Android ends the stopped service
        // With guest mode over, the app outside the kid zone list starts again from the same page.
        assertEquals(mail, tap(launcher, page.getChildAt(0, 0)));
    }

    @Test
    public void guestModePromptLeftWithBackKeepsGuestMode() {
        SettingsPrefs.setLockPattern(phone.app, "1235");
        Launcher launcher = phone.startLauncher();
        ServiceController<KidZoneService> kidZone = kidZone();
        phone.app.sendBroadcast(new Intent(KIDZONE));
        phone.send(new Intent(ACTION_UNLOCK_GUEST_MODE));
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        UnlockPatternActivity unlock = buildActivity(UnlockPatternActivity.class, request.intent).setup().get();

        // Back must leave guest mode on and stop no service, which the next two checks confirm.
        unlock.onBackPressed();
        shadowOf(launcher).receiveResult(request.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());

        assertTrue(Launcher.kidZoneActive);
        assertNull(shadowOf(phone.app).getNextStoppedService());
        // The service is destroyed by hand so it does not outlive the test.
        kidZone.destroy();
    }

    @Test
    public void guestModeLeftFromTheToolsWithNoPatternEndsAtOnce() {
        // No lock pattern is saved in this test, so the unlock action needs no prompt.
        phone.startLauncher();
        ServiceController<KidZoneService> kidZone = kidZone();
        phone.app.sendBroadcast(new Intent(KIDZONE));
        phone.send(new Intent(ACTION_UNLOCK_GUEST_MODE));

        assertFalse(Launcher.kidZoneActive);
        assertEquals(KidZoneService.class.getName(), shadowOf(phone.app).getNextStoppedService().getComponent().getClassName());
        kidZone.destroy(); // as Android ends the stopped service
        // and the home screen is brought to the front
        assertEquals(Launcher.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aKidZoneEndedWhileNoHomeScreenWasThereHoldsNoLaunchOfTheNextOne() {
        ComponentName mail = phone.installMail();
        SettingsPrefs.setKidzoneAppsString(phone.app, "com.example.paint;");
        phone.startLauncher();
        ServiceController<KidZoneService> kidZone = kidZone();
        phone.send(new Intent(KIDZONE));
        // left with Exit, and the kid zone ended meanwhile: its finish reached no home screen
        phone.controller.pause().stop().destroy();
        kidZone.destroy();
        Launcher next = phone.startLauncher();
        launchApp(next, mail.getPackageName(), mail.getClassName());
        // The fresh launcher must start mail directly, not hold it as a guest-mode launch.
        assertEquals(mail, shadowOf(next).getNextStartedActivity().getComponent());
    }

    @Test
    public void theKidZonesFinishLetsEveryAppStartAgain() {
        ComponentName mail = phone.installMail();
        SettingsPrefs.setKidzoneAppsString(phone.app, "com.example.paint;");
        Launcher launcher = phone.startLauncher();
        ServiceController<KidZoneService> kidZone = kidZone();
        phone.send(new Intent(KIDZONE));
        // left with the kid zone's own exit: it stops its service and says so
        kidZone.destroy();
        // The finish broadcast comes after the service is destroyed, matching the kid zone's own
        // order when it exits.
        phone.send(new Intent("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_FINISH"));

        assertEquals(mail, tap(launcher, HomeScreenFixture.desktopView(launcher, 0, 0)));
    }

    /**
     * Only create() runs, so the service exists for the test, and the returned controller lets the
     * test destroy it as Android would after a stop.
     */
    private static ServiceController<KidZoneService> kidZone() {
        return buildService(KidZoneService.class).create();
    }

    /** Taps the icon and returns the component that started, if any. */
    private static ComponentName tap(Launcher launcher, View icon) {
        icon.performClick();
        // idleFor advances the paused main-looper clock by one second, so delayed click handling
        // runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // A null result means no activity started, which the guest-mode tests treat as a held
        // launch.
        return started == null ? null : started.getComponent();
    }
}
