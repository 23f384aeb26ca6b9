package com.rallalia.launcher.marshmallow.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.accessibility.AccessibilityEvent;

import com.rallalia.launcher.marshmallow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Notification access: other apps' notifications reach the launcher's unread broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAccessibilityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** What Android hands the service when an app posts a notification with that icon. */
    private static AccessibilityEvent posted(String packageName, int icon) {
        Notification notification = new Notification();
        notification.icon = icon;
        AccessibilityEvent posted = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        posted.setPackageName(packageName);
        posted.setParcelableData(notification);
        return posted;
    }

    @Test
    public void aNotificationOfAnotherAppAndLeavingItsWindowAreForwardedToTheLauncher() {
        List<ResolveInfo> declared = app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(NotificationAccessibilityService.class.getName(), declared.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", declared.get(0).serviceInfo.permission);
        assertEquals(R.xml.notification_accessibility_service, declared.get(0).serviceInfo.metaData.getInt("android.accessibilityservice"));
        NotificationAccessibilityService service = Robolectric.buildService(NotificationAccessibilityService.class).create().get();

        AccessibilityEvent posted = posted("com.example.mail", 17);
        posted.getText().add("2 new messages");
        service.onAccessibilityEvent(posted);
        Intent unread = lastBroadcast();
        assertEquals("com.rallalia.launcher.marshmallow.accessibility.CHANGE_NOTIFICATION", unread.getAction());
        assertEquals(app.getPackageName(), unread.getPackage());
        assertEquals("com.example.mail", unread.getStringExtra("extra_notification_package"));
        assertEquals(17, unread.getIntExtra("extra_notification_icon_id", 0));
        assertEquals("[2 new messages]", unread.getStringExtra("extra_notification_text"));

        AccessibilityEvent opened = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        opened.setPackageName("com.example.mail");
        service.onAccessibilityEvent(opened);
        Intent clean = lastBroadcast();
        assertEquals("com.example.mail", clean.getStringExtra("extra_notification_package"));
        assertTrue(clean.getBooleanExtra("extra_notification_icon_clean", false));
    }

    @Test
    public void onlyThePhonesCallNotificationIsForwardedAndItsNextWindowChangeClearsNothing() {
        NotificationAccessibilityService service = Robolectric.buildService(NotificationAccessibilityService.class).create().get();
        // the phone's other notifications are not forwarded
        int before = shadowOf(app).getBroadcastIntents().size();
        service.onAccessibilityEvent(posted("com.android.phone", 17));
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());

        service.onAccessibilityEvent(posted("com.android.phone", 2130837687)); // the call
        assertEquals("com.android.phone", lastBroadcast().getStringExtra("extra_notification_package"));
        int sent = shadowOf(app).getBroadcastIntents().size();

        AccessibilityEvent window = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        window.setPackageName("com.android.phone");
        service.onAccessibilityEvent(window);
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }
}
