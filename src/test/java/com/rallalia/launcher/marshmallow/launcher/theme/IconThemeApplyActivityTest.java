/*
 * Tests the screen an icon pack starts to ask that it become the launcher's icon theme, and the
 * rule that several theme and locker screens are not rebuilt when the phone turns. The pack is
 * installed through the shadow package manager, with the app's own resources registered under its
 * name. Confirming the dialog stores the pack as the current theme and finishes the screen;
 * cancelling finishes it and keeps the launcher's own package as the theme.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.rallalia.launcher.marshmallow.launcher.IconCache;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class IconThemeApplyActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anIconPackAskingToBeAppliedBecomesTheLaunchersIconThemeOnConfirm() {
        // The pack needs a package entry, an application icon and resources under its name in the
        // shadow package manager for the screen and IconCache to read it.
        String pack = "com.rallalia.launcher.marshmallow.theme.ocean";
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pack;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pack, new ColorDrawable(Color.BLUE));
        // The static resources map is keyed by package name; the app's own resources are reused as
        // the pack's.
        ShadowPackageManager.resources.put(pack, app.getResources());

        // The extras carry the pack's package and its display name, and the dialog's message must
        // include the name.
        IconThemeApplyActivity activity = buildActivity(IconThemeApplyActivity.class,
                new Intent().putExtra("com.rallalia.launcher.marshmallow.theme.EXTRA_PKG", pack)
                        .putExtra("com.rallalia.launcher.marshmallow.theme.EXTRA_NAME", "Ocean")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Ocean"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work the confirm posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(pack, SettingsPrefs.getCurrentTheme(app));
        // The launcher started anew (the activity ends its process) reads its icons from the pack.
        assertEquals(pack, new IconCache(app).getTheme().getPackageName());
    }

    @Test
    public void screensThatEndTheirProcessWhenLeftAreNotBuiltAgainByATurnOfThePhone() {
        // Each screen is built, turned to the other orientation, and must still be the same
        // instance afterwards, which means the configuration change was handled in place rather
        // than by recreating the screen.
        for (Class screen : new Class[] {IconThemeApplyActivity.class,
                com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity.class, // its pages' host
                com.rallalia.launcher.marshmallow.launcher.theme.store.ThemeTabActivity.class,
                com.rallalia.launcher.marshmallow.launcher.theme.store.LockerThemeTabActivity.class,
                com.rallalia.launcher.marshmallow.launcher.theme.store.WallpaperTabActivity.class,
                com.rallalia.launcher.marshmallow.launcher.locker.UnlockPatternActivity.class}) {
            org.robolectric.android.controller.ActivityController controller = buildActivity(screen).setup();
            Object before = controller.get();
            android.content.res.Configuration turned = new android.content.res.Configuration(app.getResources().getConfiguration());
            // 1 is portrait and 2 is landscape, so the code swaps them.
            turned.orientation = turned.orientation == 2 ? 1 : 2; // the other of portrait (1) and landscape (2)
            controller.configurationChange(turned);
            org.junit.Assert.assertSame(screen.getSimpleName(), before, controller.get());
        }
    }

    @Test
    public void backOnTheQuestionClosesTheScreenAndAppliesNothing() {
        // Only the package extra is given; cancelling the question, as Back does, must finish the
        // screen.
        IconThemeApplyActivity activity = buildActivity(IconThemeApplyActivity.class,
                new Intent().putExtra("com.rallalia.launcher.marshmallow.theme.EXTRA_PKG", "com.example.pack")).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // With nothing applied, the current theme is still the launcher's own package name.
        assertEquals(app.getPackageName(), SettingsPrefs.getCurrentTheme(app));
    }
}
