/*
 * Drives the message-config notice end to end under Robolectric. A check at app start against the
 * test server makes CheckUpdateService fetch the config through InfoCenterConfigService, and that
 * fetch starts a further check, which posts the notice as a notification. Each later push-message
 * intent replays the daily reminder, and dismissNoticeFrom opens the activity the notification
 * leads to and taps its primary button. After two dismissals the third push shows nothing.
 * runNextService insists that services run in the order the app started them.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import static com.lib.ch.ChargingVersionService.setServerHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Rule
    public UpdateServerRule server = new UpdateServerRule();

    NotificationManager notifications() {
        return (NotificationManager) server.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Follows the notification as a tap would: the intent saved in its content PendingIntent
     * builds CheckUpdateActivity, which must show the notice text and finish once the primary
     * button is clicked.
     */
    void dismissNoticeFrom(Notification notification) {
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class, open).setup().get();
        assertEquals("Three new icon themes are in the store.", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        activity.findViewById(R.id.primary_button).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends the push-message action, handled synchronously; whether it posts anything depends on
     * the showings left in the preferences.
     */
    void pushAgain() {
        Robolectric.buildIntentService(CheckUpdateService.class, new Intent(CheckUpdateService.ACTION_PUSH_MESSAGE)
                .putExtra("title", "New themes")).create().handleIntent();
    }

    @Test
    public void theMessageConfigsNoticeShowsAsANotificationAsOftenAsItSays() {
        // With the preferences cleared, no config has ever been fetched, so the check below finds
        // it stale.
        PreferenceHelper.getInstance(server.app).getPreferences().edit().clear().commit();
        // a start with no network (the phone just booted) fetches nothing: the next check asks again
        setServerHost(server.app, "127.0.0.1:1");
        Robolectric.buildIntentService(CheckUpdateService.class, server.startCheck).create().handleIntent();
        // The config service still runs against the failing host and keeps nothing, which is why
        // the second check asks for it again.
        server.runNextService(InfoCenterConfigService.class);
        setServerHost(server.app, server.server.getHost());
        // The quiet check the app's start asked for.
        Robolectric.buildIntentService(CheckUpdateService.class, server.startCheck).create().handleIntent();
        // The message config was stale (never fetched): the check asked for it.
        server.runNextService(InfoCenterConfigService.class);
        // The config fetch in turn starts a check of its own, and that check posts the notice.
        server.runNextService(CheckUpdateService.class);

        Notification notice = shadowOf(notifications()).getNotification(CheckUpdateService.NOTICE_NOTIFICATION_ID);
        assertEquals("New themes", shadowOf(notice).getContentTitle().toString());
        dismissNoticeFrom(notice);

        // Cancelling first means the next lookup sees only what the push posts, not the notice
        // left from before.
        notifications().cancelAll();
        pushAgain();
        dismissNoticeFrom(shadowOf(notifications()).getNotification(CheckUpdateService.NOTICE_NOTIFICATION_ID));
        // Shown twice, as the notice said: the daily reminder shows it no more.
        notifications().cancelAll();
        pushAgain();
        // Two dismissals used up the showings, so the push posts nothing under the notice id.
        assertNull(shadowOf(notifications()).getNotification(CheckUpdateService.NOTICE_NOTIFICATION_ID));
    }
}
