package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.putString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Unread counts show as badges on the icons of their apps. The counts reach the launcher through
 * its broadcasts (LauncherBroadcastReceiver: ACTION_UPDATE_UNREAD, ACTION_UNREAD_UPDATE_APP).
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgesTest {
    private static final String ACTION_UPDATE_UNREAD = "com.rallalia.launcher.marshmallow.ACTION_UPDATE_UNREAD";
    private static final String DIALER = "com.example.dialer;com.example.dialer.MainActivity";
    private static final String SMS = "com.example.sms;com.example.sms.MainActivity";
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    @After
    public void noCounts() {
        Launcher.missedCallApp = null;
        Launcher.missedCallCount = null;
        Launcher.unreadSmsApp = null;
        Launcher.unreadSmsCount = null;
        Launcher.notifiedPackages.clear();
    }

    private static BubbleTextView icon(Launcher launcher, String label) {
        ViewGroup[] layouts = {launcher.hotseat.getLayout().getChildrenLayout(),
                ((CellLayout) launcher.workspace.getPageAt(0)).getChildrenLayout()};
        for (ViewGroup layout : layouts) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child.getTag() instanceof ItemInfo && label.equals(String.valueOf(((ItemInfo) child.getTag()).title))) {
                    return (BubbleTextView) child;
                }
            }
        }
        throw new AssertionError(label + " has no icon");
    }

    @Test
    public void anAddedIconAsksForItsCountAndShowsIt() {
        // stored by the unread-count plug-in before this process started
        putString(phone.app, "pref_more_unread_sms_app_string", SMS);
        putString(phone.app, "pref_more_unread_sms_count_string", "4");
        phone.installApp("com.example.sms", "Messages");
        phone.installMail();
        shadowOf(phone.app).clearBroadcastIntents();
        // Installed apps go to the drawer; the first start places every app on the desktop.
        Launcher launcher = phone.startLauncher();

        Intent asked = null;
        for (Intent intent : shadowOf(phone.app).getBroadcastIntents()) {
            if ("com.rallalia.launcher.marshmallow.ACTION_UNREAD_UPDATE_APP".equals(intent.getAction())) {
                asked = intent;
            }
        }
        assertEquals(SMS, asked.getStringExtra("extra_app_componentname"));
        assertEquals(4, icon(launcher, "Messages").unreadCount);
        assertEquals(0, icon(launcher, "Mail").unreadCount);
    }

    @Test
    public void countsShowOnTheirAppsIconsAndZeroOrNoNumberClears() {
        phone.installApp("com.example.dialer", "Phone", Intent.ACTION_DIAL);
        phone.installMail();
        phone.installApp("com.example.sms", "Messages");
        Launcher launcher = phone.startLauncher();
        // What the unread-count plug-in writes before its broadcast.
        putString(launcher, "pref_more_missed_call_app_string", DIALER);
        putString(launcher, "pref_more_missed_call_count_string", " 3");
        putString(launcher, "pref_more_unread_sms_app_string", DIALER); // one app for calls and SMS: both counts
        putString(launcher, "pref_more_unread_sms_count_string", "2");
        phone.send(new Intent(ACTION_UPDATE_UNREAD));
        assertEquals(5, icon(launcher, "Phone").unreadCount);
        assertEquals(0, icon(launcher, "Mail").unreadCount);
        // SMS of another app: each count on its own app's icon
        putString(launcher, "pref_more_unread_sms_app_string", SMS);
        phone.send(new Intent(ACTION_UPDATE_UNREAD));
        assertEquals(3, icon(launcher, "Phone").unreadCount);
        assertEquals(2, icon(launcher, "Messages").unreadCount);

        Launcher.missedCallCount = "0";
        Launcher.unreadSmsCount = "";
        launcher.refreshUnreadViews();
        assertEquals(0, icon(launcher, "Phone").unreadCount);
        Launcher.missedCallCount = "many";
        launcher.refreshUnreadViews();
        assertEquals(0, icon(launcher, "Phone").unreadCount);

        // A launcher built again shows the stored counts on the new icons.
        putString(launcher, "pref_more_missed_call_count_string", "120");
        putString(launcher, "pref_more_unread_sms_count_string", "");
        launcher.recreate();
        phone.idle();
        assertEquals(120, icon(phone.controller.get(), "Phone").unreadCount);
        Canvas canvas = new Canvas(); // drawn last, over the icon: more than 99 reads "99+"
        icon(phone.controller.get(), "Phone").draw(canvas);
        assertEquals("99+", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text);
    }

    @Test
    public void notificationsTheAccessibilityServiceForwardsMarkTheirAppsIconsUntilItsWindowShows() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        Intent posted = new Intent("com.rallalia.launcher.marshmallow.accessibility.CHANGE_NOTIFICATION")
                .putExtra("extra_notification_package", "com.example.mail");
        phone.send(posted);
        phone.send(posted);
        assertEquals(1, icon(launcher, "Mail").unreadCount);
        // Exit's home screen, ended after the one Android starts at once, leaves it the mark
        ActivityController<Launcher> exited = phone.controller;
        exited.get().finish();
        launcher = phone.startLauncher();
        exited.destroy();
        phone.send(new Intent(posted).putExtra("extra_notification_icon_clean", true));
        assertEquals(0, icon(launcher, "Mail").unreadCount);
        Launcher.unreadSmsApp = "com.example.mail;com.example.mail.MainActivity";
        Launcher.unreadSmsCount = "3";
        phone.send(posted);
        assertEquals(3, icon(launcher, "Mail").unreadCount);
        // uninstalled, its notifications go with it, and an icon of it placed again has no mark
        phone.uninstall("com.example.mail");
        assertFalse(Launcher.notifiedPackages.contains("com.example.mail"));
    }

    @Test
    public void anIconInAFolderShowsItsCountToo() {
        phone.installMail();
        phone.installApp("com.example.sms", "Messages");
        Launcher launcher = phone.startLauncher();
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        phone.drag(launcher, page.getChildAt(1, 0), HomeScreenFixture.cellCenter(launcher, page, 0, 0));
        Folder folder = ((FolderIcon) page.getChildAt(0, 0)).getFolder();

        putString(launcher, "pref_more_unread_sms_app_string", SMS);
        putString(launcher, "pref_more_unread_sms_count_string", "2");
        phone.send(new Intent(ACTION_UPDATE_UNREAD));
        assertEquals(2, ((BubbleTextView) folder.getItemViews().get(1)).unreadCount);
    }
}
