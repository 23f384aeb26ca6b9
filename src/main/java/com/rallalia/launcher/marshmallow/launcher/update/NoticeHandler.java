/*
 * Handles notice messages for CheckUpdateService on the looper of the thread that created the
 * handler. A message with code 0 carries a Bundle describing one notice. Each notice id is acted
 * on at most once, because the id is saved before any filtering. When the app's version code lies
 * within the notice's range and the user-type rule passes, the handler stores the text and show
 * count and resets the push-message alarm. It then asks the service to show the message. Other
 * codes are ignored.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class NoticeHandler extends Handler {

    final CheckUpdateService service;

    NoticeHandler(CheckUpdateService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0: {
                Bundle noticeBundle = (Bundle) msg.obj;
                String notice_content = noticeBundle.getString("notice_content");
                String notice_title = noticeBundle.getString("notice_title");
                int notice_show_times = noticeBundle.getInt("notice_show_times");
                int notice_min_version = noticeBundle.getInt("notice_min_version");
                int notice_max_version = noticeBundle.getInt("notice_max_version");

                int notice_free_paid_all_users = noticeBundle.getInt("notice_free_paid_all_users");
                int notice_id = noticeBundle.getInt("notice_id");

                // An id of -1 means the bundle carries no notice.
                if (notice_id == -1) {
                    return;
                }
                SharedPreferences preferences = PreferenceHelper.getInstance(service).getPreferences();
                int preNoticeId = preferences.getInt("notice_id", 0);

                // Ids that were already seen, including filtered-out ones, are never retried.
                // Because the stored id defaults to 0, a notice with id 0 counts as seen on first
                // run.
                if (preNoticeId == notice_id) {
                    return;
                }

                preferences.edit().putInt("notice_id", notice_id).commit();

                final int versionCode = PackageUtils.getVersionCode(service);
                // Both ends are inclusive: min 10 and max 20 match version codes 10 through 20.
                final boolean matchVersion = (notice_min_version <= versionCode && versionCode <= notice_max_version);

                boolean matchUserType = true;
                boolean isPremium = PackageUtils.hasPremiumKey(service, "com.rallalia.launcher.marshmallow.prime", "com.rallalia.launcher.marshmallow.PREMIUN_KEY");
                // Only the value 2 restricts the notice to premium users; any other value lets
                // every user through.
                if (notice_free_paid_all_users == 2) {
                    if (isPremium == false) {
                        matchUserType = false;
                    }
                }

                boolean matchAll = matchUserType && (matchVersion);


                if (matchAll) {// show notice
                    // These values are read by CheckUpdateActivity for the notice text and by
                    // DismissNoticeListener for the countdown.
                    preferences.edit().putInt("notice_show_times", notice_show_times)
                            .commit();
                    preferences.edit().putString("notice_show_msg", notice_content)
                            .commit();

                    // update push msg: the last notice's daily alarm ends, also for a notice shown once
                    Intent alarmIntent = new Intent("com.rallalia.launcher.marshmallow.ACTION_PUSH_MESSAGE");
                    alarmIntent.setClass(service, CheckUpdateService.class);

                    alarmIntent.putExtra("title", notice_title);

                    // PendingIntents match on action and target class, not extras, so this one
                    // stands for the previous notice's alarm even when the title differs.
                    PendingIntent pendingIntent = PendingIntent.getService(
                            service, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
                    am.cancel(pendingIntent);
                    // A count of 0 or 1 gets only the showing below, with no alarm.
                    if ((notice_show_times > 1) || (notice_show_times == -1)) {// repeat
                        // shown now: its next showing is a day later
                        am.setInexactRepeating(AlarmManager.RTC,
                                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                                AlarmManager.INTERVAL_DAY,
                                pendingIntent);
                    }

                    service.showPushMessage(notice_title);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
