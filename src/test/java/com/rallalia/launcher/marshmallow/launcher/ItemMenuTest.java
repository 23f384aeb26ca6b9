/*
 * Covers the menu a desktop item shows when held and let go where it was. openMenu does this with
 * the fixture's drag ending on the item's own centre, then returns the first ListView in the
 * latest dialog. labels reads the entries in adapter order, and pick clicks the entry with a given
 * label and runs pending work. Each test then checks what the pick caused: the intent started
 * through the application shadow, the view on the desktop, or what LauncherModel reloads from
 * storage.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.view.accessibility.AccessibilityNodeInfo.ACTION_LONG_CLICK;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.desktopView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemMenuTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    /**
     * Long-presses the item and lets it go where it was: its menu shows.
     */
    public static ListView openMenu(HomeScreenFixture phone, Launcher launcher, View item) {
        // Ending the drag at the item's own centre means it does not move, so a menu is expected
        // instead of a move; the assertion fails here if no dialog shows.
        phone.drag(launcher, item, HomeScreenFixture.center(launcher, item));
        Dialog menu = getLatestDialog();
        assertTrue(menu.isShowing());
        return LauncherSettingTest.find(menu.getWindow().getDecorView(), ListView.class).get(0);
    }

    /**
     * Each adapter item is cast to String, so the menu's adapter must hold plain strings; keeping
     * adapter order lets tests compare the whole list at once.
     */
    static List<String> labels(ListView menu) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.add((String) menu.getAdapter().getItem(i));
        }
        return labels;
    }

    /**
     * The label is the assertion message, so a missing entry names itself in the failure; the
     * position doubles as the id. idle runs the posted work so started activities and dialogs are
     * there to check.
     */
    public static void pick(HomeScreenFixture phone, ListView menu, String label) {
        int position = labels(menu).indexOf(label);
        assertTrue(label, position >= 0);
        menu.performItemClick(null, position, position);
        phone.idle();
    }

    @Test
    public void appMenuOpensTheAppsDetailsAndUninstall() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        View mail = desktopView(launcher, 0, 0);

        // held without moving at all, then let go
        float[] at = HomeScreenFixture.center(launcher, mail);
        // Press and release at the same point with no move between: the menu must open with no
        // drag left running.
        phone.press(launcher, at);
        phone.touch(launcher, android.view.MotionEvent.ACTION_UP, at[0], at[1]);
        phone.idle();
        assertFalse(launcher.dragController.isDragging());
        ListView menu = LauncherSettingTest.find(getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        // The exact entries and order an installed app's shortcut offers.
        assertEquals(List.of("App info", "Remove", "Uninstall", "Edit icon and label", "Share", "Item settings"), labels(menu));
        pick(phone, menu, "App info");
        Intent details = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data is "package:" followed by the package name installMail used.
        assertEquals("package:com.example.mail", details.getData().toString());

        pick(phone, openMenu(phone, launcher, mail), "Uninstall");
        Intent uninstall = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mail", uninstall.getData().toString());
        // Uninstall only starts the system's delete request, so the icon is still shown
        // afterwards.
        assertEquals(View.VISIBLE, mail.getVisibility());
    }

    @Test
    public void aWebShortcutsAppInfoUninstallAndShareOpenNothing() {
        Launcher launcher = phone.startLauncher();
        LauncherActions.addShortcut(launcher, launcher.workspace);
        // addShortcut asks for a result; it is answered here as a shortcut picker would, with
        // RESULT_OK, a view intent for a web address and a name.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/news")))
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME, "News site"));
        phone.idle();
        View site = desktopView(launcher, 0, 0);
        assertEquals("News site", String.valueOf(((ItemInfo) site.getTag()).title));
        // Cleared so the later assertNull only sees what the three menu picks start.
        shadowOf(phone.app).clearNextStartedActivities();

        pick(phone, openMenu(phone, launcher, site), "App info");
        pick(phone, openMenu(phone, launcher, site), "Uninstall");
        pick(phone, openMenu(phone, launcher, site), "Share");
        // The shortcut's intent names no package, so none of the three entries starts an activity,
        // and the item stays on the desktop.
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        assertEquals(View.VISIBLE, site.getVisibility());
    }

    @Test
    public void editedLabelShowsAndIsSaved() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        BubbleTextView mail = (BubbleTextView) desktopView(launcher, 0, 0);

        pick(phone, openMenu(phone, launcher, mail), "Edit icon and label");
        AlertDialog editor = getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.icon_editor_label)).setText("Post");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();

        assertEquals("Post", mail.getText().toString());
        // Reloaded from storage so the check covers the saved title, not only the view's text.
        LauncherModel.loadWorkspace(LauncherApp.getContext());
        assertEquals("Post", LauncherModel.itemsById.get(((ItemInfo) mail.getTag()).id).title.toString());

        // Another app's install keeps the label.
        phone.installApp("com.example.news", "News");
        // A package-added broadcast for another app must not overwrite the edited label.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.news");
        assertEquals("Post", mail.getText().toString());
    }

    @Test
    public void anIconHeldFromTheKeyboardOrByAnAccessibilityServiceOpensItsMenu() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        View mail = desktopView(launcher, 0, 0);
        // an accessibility service's long press (TalkBack, Voice Access) opens it too
        mail.performAccessibilityAction(ACTION_LONG_CLICK, null);
        // Dismissed so that the dialog the held key opens is the latest one read below.
        getLatestDialog().dismiss();
        mail.requestFocus();

        // Holding the centre key on the focused icon opens its menu without starting a drag.
        phone.holdKey(KeyEvent.KEYCODE_DPAD_CENTER);

        assertFalse(launcher.dragController.isDragging());
        pick(phone, LauncherSettingTest.find(getLatestDialog().getWindow().getDecorView(), ListView.class).get(0), "Remove");
        assertNull(desktopView(launcher, 0, 0));
        LauncherModel.loadWorkspace(LauncherApp.getContext());
        // Remove takes the item out of cell 0,0 and out of the saved workspace.
        assertNull(LauncherModel.itemsById.get(((ItemInfo) mail.getTag()).id));
    }

    @Test
    public void shareOffersTheAppsStoreLink() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();

        pick(phone, openMenu(phone, launcher, desktopView(launcher, 0, 0)), "Share");

        Intent chooser = shadowOf(phone.app).getNextStartedActivity();
        // The chooser must carry FLAG_ACTIVITY_NEW_TASK, because it is started from the
        // application context.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // not in the home screen's task
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is the label, a colon and the store's details address for the package id.
        assertEquals("Mail: https://play.google.com/store/apps/details?id=com.example.mail",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void itemSettingsAskForThePremiumKey() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        View mail = desktopView(launcher, 0, 0);

        pick(phone, openMenu(phone, launcher, mail), "Item settings");

        assertEquals(phone.app.getString(R.string.msg_premium_upgrade),
                shadowOf(getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theAnalogClocksMenuOpensItsThemes() {
        // The built-in widget with this id, at cell 0,0 and spanning two by two cells.
        phone.placeBuiltInWidget(8090, 0, 0, 2, 2);
        Launcher launcher = phone.startLauncher();
        phone.controller.windowFocusChanged(true);

        pick(phone, openMenu(phone, launcher, desktopView(launcher, 0, 0)), "Clock theme");

        assertEquals(com.rallalia.launcher.marshmallow.lowidget.clock.ClockSettingActivity.class.getName(),
                shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
    }
}
