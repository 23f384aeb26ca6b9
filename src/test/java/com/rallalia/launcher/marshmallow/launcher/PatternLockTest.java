package com.rallalia.launcher.marshmallow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.locker.ChooseLockPattern;
import com.rallalia.launcher.marshmallow.launcher.locker.LockPatternView;
import com.rallalia.launcher.marshmallow.launcher.locker.PatternPad;
import com.rallalia.launcher.marshmallow.launcher.locker.UnlockPatternActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @After
    public void leaveKidZone() {
        Launcher.kidZoneActive = false;
    }

    @Test
    public void settingsEntryAsksToSetAPatternFirstThenAsksForIt() {
        LauncherSetting settings = Robolectric.buildActivity(LauncherSetting.class).setup().get();

        new PatternLockClickListener(settings).onPreferenceClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChooseLockPattern.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        SettingsPrefs.setLockPattern(settings, "1235");
        new PatternLockClickListener(settings).onPreferenceClick(null);
        ShadowActivity.IntentForResult prompt = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UnlockPatternActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertEquals(1102, prompt.requestCode);
    }

    @Test
    public void guestModeStartsOnlyTheKidZoneAppsUntilLeftWithThePattern() {
        ComponentName mail = phone.installApp("com.example.mail", "Mail");
        Launcher launcher = phone.startLauncher();
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("pref_kidzone_apps", "com.example.paint;").commit();
        SettingsPrefs.setLockPattern(launcher, "1235");
        View icon = ((CellLayout) launcher.workspace.getPageAt(0)).getChildAt(0, 0);
        // The kid zone's broadcast ACTION_KIDZONE_ACTIVITY puts the launcher in guest mode.
        launcher.kidZoneActive = true;

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // What the guest-mode exit broadcast ACTION_UNLOCK_GUEST_MODE asks for.
        UnlockPatternActivity.start(launcher, 1105, null, null);
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        UnlockPatternActivity unlock = Robolectric.buildActivity(UnlockPatternActivity.class, request.intent).setup().get();
        PatternPad.draw((LockPatternView) unlock.findViewById(R.id.lock_patter_view), 1, 2, 3, 5);
        shadowOf(launcher).receiveResult(request.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());
        assertFalse(Launcher.kidZoneActive);

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(mail, shadowOf(launcher).getNextStartedActivity().getComponent());
    }
}
