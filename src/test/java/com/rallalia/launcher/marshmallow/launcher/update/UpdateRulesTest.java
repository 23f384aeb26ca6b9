/*
 * Pins down, one at a time, the rules CheckUpdateService applies. It covers how a server answer
 * becomes an is_latest flag and how long a kept update answer and a kept message config count as
 * fresh. Freshness lasts STALE_AFTER, and a kept time lying in the future counts as stale. It also
 * covers which notices pass the id, version and user filters, when a daily alarm is scheduled, and
 * how a dismissal counts showings down. Most tests clear the shared PreferenceHelper store first,
 * because every rule reads and writes it. check and shown each run a single service pass and
 * report what the app saw.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import static com.rallalia.launcher.marshmallow.launcher.update.CheckUpdateService.toResult;
import static com.rallalia.launcher.marshmallow.launcher.update.PreferenceHelper.getInstance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    @Rule
    public UpdateServerRule server = new UpdateServerRule();

    private SharedPreferences preferences() {
        return getInstance(server.app).getPreferences();
    }

    @Test
    public void theAppIsTheLatestUnlessTheServerNamesAHigherVersionCode() {
        String answer = "{\"version_code\":120,\"change_log\":\"x\"}";
        // Only a version_code above the installed one makes the app out of date: 120 against 119
        // is not latest, while 120 and 121 are. An answer with no version_code, or one that is not
        // JSON at all, counts as latest.
        assertFalse(toResult(answer, 119).getBoolean("is_latest"));
        assertTrue(toResult(answer, 120).getBoolean("is_latest"));
        assertTrue(toResult(answer, 121).getBoolean("is_latest"));
        assertTrue(toResult("{}", 1).getBoolean("is_latest"));
        assertTrue(toResult("not json", 1).getBoolean("is_latest"));
    }

    /** Runs a check and returns the result code the receiver got. */
    int check(boolean useCache) {
        // The one-element array lets the anonymous receiver hand the code out; it stays -1 if the
        // receiver is never called.
        final int[] code = {-1};
        CheckUpdateService.checkUpdate(server.app, true, useCache, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
            }
        });
        // The receiver's Handler is on the main looper, and runNextService idles that looper, so
        // the result has arrived before code[0] is read.
        server.runNextService(CheckUpdateService.class);
        // Clearing the started services keeps a start left over from this pass from being taken as
        // the next check's service.
        shadowOf(server.app).clearStartedServices();
        return code[0];
    }

    @Test
    public void aKeptAnswerServesCachedChecksForADay() {
        SharedPreferences preferences = preferences();
        preferences.edit().clear().commit();
        assertEquals(0, check(true));
        assertTrue(preferences.getString("pref_update_log", "").contains("2.0"));
        server.server.stop();
        // With the server stopped, a code of 0 can come only from the kept answer; the uncached
        // check then reaches the dead server and gets 1.
        assertEquals(0, check(true));
        assertEquals(1, check(false));
        // A keep time one millisecond past STALE_AFTER makes the answer stale, so even a cached
        // check goes to the server and fails.
        preferences.edit().putLong("pref_update_time", System.currentTimeMillis() - CheckUpdateService.STALE_AFTER - 1).commit();
        assertEquals(1, check(true));
        // kept under a clock a week ahead, since set right: the server is asked
        preferences.edit().putLong("pref_update_time", System.currentTimeMillis() + 7 * CheckUpdateService.STALE_AFTER).commit();
        assertEquals(1, check(true));
    }

    @Test
    public void theMessageConfigIsAskedForOnceADay() {
        preferences().edit().clear().commit();
        long now = System.currentTimeMillis();
        CheckUpdateService.requestMessageConfigIfStale(server.app, now);
        Intent asked = server.runNextService(InfoCenterConfigService.class);
        // With no config kept, the request names version 0.
        assertEquals(0, asked.getIntExtra("extra_information_version", -1));
        server.runNextService(CheckUpdateService.class); // the check the fetch asked for, to show its notice
        // a day from the fetch, which keeps its time
        now = preferences().getLong("pref_information_time", 0);
        // One millisecond short of STALE_AFTER the config is fresh and no service starts; at
        // exactly STALE_AFTER it is stale, so staleness begins at equality.
        CheckUpdateService.requestMessageConfigIfStale(server.app, now + CheckUpdateService.STALE_AFTER - 1);
        assertNull(shadowOf(server.app).getNextStartedService());
        CheckUpdateService.requestMessageConfigIfStale(server.app, now + CheckUpdateService.STALE_AFTER);
        // The next request names the version of the config now kept.
        assertEquals(2, shadowOf(server.app).getNextStartedService().getIntExtra("extra_information_version", -1));
        // fetched under a clock a week ahead, since set right: asked again the next time
        preferences().edit().putLong("pref_information_time", now + 8 * CheckUpdateService.STALE_AFTER).commit();
        // The request queued above is dropped, so the assertion below sees only the next one.
        shadowOf(server.app).clearStartedServices();
        // Two STALE_AFTER spans past the fetch time is still before the future keep time, yet the
        // config is asked for, because a future fetch time counts as stale.
        CheckUpdateService.requestMessageConfigIfStale(server.app, now + 2 * CheckUpdateService.STALE_AFTER);
        assertNotNull(shadowOf(server.app).getNextStartedService());
    }

    /**
     * Builds a notice bundle the way the message config supplies one: a title and content made
     * from the id, a showing count, an inclusive version range and a user group. In this app,
     * groups 0 and 1 are shown and group 2 is not.
     */
    Bundle notice(int id, int times, int min, int max, int users) {
        Bundle notice = new Bundle();
        notice.putInt("notice_id", id);
        notice.putString("notice_title", "T" + id);
        notice.putString("notice_content", "C" + id);
        notice.putInt("notice_show_times", times);
        notice.putInt("notice_min_version", min);
        notice.putInt("notice_max_version", max);
        notice.putInt("notice_free_paid_all_users", users);
        return notice;
    }

    /**
     * Hands the notice straight to a fresh service's noticeHandler as message 0 and idles the main
     * looper so it is handled. Notifications are cancelled first so that one left by an earlier
     * call cannot pass for this one.
     */
    boolean shown(Bundle notice) {
        NotificationManager manager = (NotificationManager) server.app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        CheckUpdateService service = Robolectric.buildIntentService(CheckUpdateService.class).create().get();
        service.noticeHandler.obtainMessage(0, notice).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(CheckUpdateService.NOTICE_NOTIFICATION_ID) != null;
    }

    @Test
    public void aNoticeShowsOnceForItsIdAndOnlyToTheVersionsAndUsersItNames() {
        SharedPreferences preferences = preferences();
        preferences.edit().clear().commit();
        assertTrue(shown(notice(1, 1, 0, 1000, 0)));
        // Id 1 has already been shown, so a notice reusing it is refused even though it has a
        // showing.
        assertFalse("same id again", shown(notice(1, 1, 0, 1000, 0)));
        assertFalse("newer versions only", shown(notice(2, 1, 5, 1000, 0)));
        assertFalse("paid users only", shown(notice(3, 1, 0, 1000, 2)));
        // An id of -1 is treated as no notice at all.
        assertFalse("no notice", shown(notice(-1, 1, 0, 1000, 0)));
        assertTrue(shown(notice(4, 1, 0, 1000, 1)));
        // a notice naming this version alone, as its lowest and highest
        int version = PackageUtils.getVersionCode(server.app);
        assertTrue(shown(notice(5, 1, version, version, 0)));
    }

    @Test
    public void aRepeatingNoticesDailyAlarmEndsWhenANoticeShownOnceReplacesIt() {
        preferences().edit().clear().commit();
        AlarmManager alarms = (AlarmManager) server.app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shown(notice(7, 2, 0, 1000, 0)));
        assertTrue(shown(notice(8, 1, 0, 1000, 0)));
        // Notice 7, with two showings, scheduled a daily alarm; notice 8, shown once, replaced it,
        // and that alarm went with it, leaving none.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // -1: every day until replaced
        assertTrue(shown(notice(9, -1, 0, 1000, 0)));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aNoticeForTwoShowingsComesAgainTheNextDayNotAtOnce() {
        preferences().edit().clear().commit();
        long now = System.currentTimeMillis();
        assertTrue(shown(notice(7, 2, 0, 1000, 0)));
        AlarmManager alarms = (AlarmManager) server.app.getSystemService(Context.ALARM_SERVICE);
        // The repeat is scheduled at least a full day ahead, not at once.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() >= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void theDailyAlarmShowsTheNoticeAgainOnlyWhileShowingsAreLeft() {
        SharedPreferences preferences = preferences();
        NotificationManager manager = (NotificationManager) server.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent(CheckUpdateService.ACTION_PUSH_MESSAGE).putExtra("title", "T");
        // counted showings, down to none: NoticeTest; -1 is every day
        preferences.edit().putInt("notice_show_times", -1).commit();
        // With -1 showings the pushed intent posts a notification no matter how often it has shown
        // before.
        Robolectric.buildIntentService(CheckUpdateService.class, alarm).create().handleIntent();
        assertNotNull(shadowOf(manager).getNotification(CheckUpdateService.NOTICE_NOTIFICATION_ID));
    }

    @Test
    public void dismissingCountsDownToZeroAndNeverPastIt() {
        SharedPreferences preferences = preferences();
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class,
                new Intent().putExtra("extra_push_message", true)).setup().get();
        DismissNoticeListener dismiss = new DismissNoticeListener(activity, preferences);
        preferences.edit().putInt("notice_show_times", 1).commit();
        dismiss.onClick(null);
        assertEquals(0, preferences.getInt("notice_show_times", 9));
        assertTrue(activity.isFinishing());
        // A second dismissal at 0 leaves 0; counting down never reaches -1, which would mean every
        // day.
        dismiss.onClick(null);
        assertEquals(0, preferences.getInt("notice_show_times", 9));
        // -1 shows the notice every day until it is replaced.
        preferences.edit().putInt("notice_show_times", -1).commit();
        dismiss.onClick(null);
        assertEquals(-1, preferences.getInt("notice_show_times", 9));
    }
}
