package com.rallalia.launcher.marshmallow.launcher.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.lib.ch.ChargingVersionService;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.HttpUtils;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the update server for the newest version, with this app's version code, and hands the
 * answer to a ResultReceiver: code 0 with change_log, market_url, http_url and is_latest, code 1
 * when the server cannot be reached. The answer is kept for a day, and so is the message config
 * (InfoCenterConfigService) whose notice NoticeHandler shows as a notification; the daily
 * ACTION_PUSH_MESSAGE alarm shows it again while it has showings left.
 */
public class CheckUpdateService extends IntentService {
    static final String ACTION_CHECK_UPDATE = "com.rallalia.launcher.marshmallow.ACTION_CHECK_UPDATE";
    static final String ACTION_PUSH_MESSAGE = "com.rallalia.launcher.marshmallow.ACTION_PUSH_MESSAGE";
    static final long STALE_AFTER = 24 * 60 * 60 * 1000L;
    static final int NOTICE_NOTIFICATION_ID = 3;

    NoticeHandler noticeHandler;

    public CheckUpdateService() {
        super("CheckUpdateService");
    }

    /**
     * Checks for an update off the main thread, the same way whether the user asked (manual) or
     * the launcher started; with useCache an answer younger than a day is used without asking the
     * server. The receiver may be null.
     */
    public static void checkUpdate(Context context, boolean manual, boolean useCache, ResultReceiver receiver) {
        Intent intent = new Intent(context, CheckUpdateService.class).setAction(ACTION_CHECK_UPDATE)
                .putExtra("use_cache", useCache).putExtra("receiver", receiver);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        noticeHandler = new NoticeHandler(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        SharedPreferences preferences = PreferenceHelper.getInstance(this).getPreferences();
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if (preferences.getInt("notice_show_times", 0) != 0) {
                showPushMessage(intent.getStringExtra("title"));
            }
            return;
        }
        if (!ACTION_CHECK_UPDATE.equals(intent.getAction())) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        long now = System.currentTimeMillis();
        String answer = preferences.getString("pref_update_answer", null);
        boolean fresh = isFresh(preferences.getLong("pref_update_time", 0), now);
        int versionCode = PackageUtils.getVersionCode(this);
        if (answer == null || !fresh || !intent.getBooleanExtra("use_cache", false)) {
            try {
                Bundle params = new Bundle();
                params.putInt("version_code", versionCode);
                answer = HttpUtils.get("http://" + ChargingVersionService.getServerHost(this)
                        + "/kklauncher/update/update_config.txt", params);
                new JSONObject(answer);
                preferences.edit().putString("pref_update_answer", answer).putLong("pref_update_time", now).commit();
            } catch (IOException | JSONException e) {
                answer = null;
            }
        }
        Bundle result = answer == null ? null : toResult(answer, versionCode);
        if (result != null) {
            // Kept for showUpdateLog while an update is out.
            preferences.edit().putString("pref_update_log", result.getBoolean("is_latest") ? null : result.getString("change_log")).commit();
        }
        if (receiver != null) {
            receiver.send(result == null ? 1 : 0, result);
        }
        requestMessageConfigIfStale(this, now);
        postNotice();
    }

    /** The answer as the screen reads it; the app is the latest when no newer version code is out. */
    static Bundle toResult(String answer, int versionCode) {
        Bundle result = new Bundle();
        try {
            JSONObject json = new JSONObject(answer);
            result.putBoolean("is_latest", versionCode >= json.optInt("version_code"));
            result.putString("change_log", json.optString("change_log", null));
            result.putString("market_url", json.optString("market_url", null));
            result.putString("http_url", json.optString("http_url", null));
        } catch (JSONException e) {
            result.putBoolean("is_latest", true);
        }
        return result;
    }

    /** Younger than a day; a time after now (stored under a clock since set back) is stale. */
    static boolean isFresh(long stored, long now) {
        return stored <= now && now - stored < STALE_AFTER;
    }

    /** Asks for the message config again a day after it was last fetched, with the version of the one kept. */
    static void requestMessageConfigIfStale(Context context, long now) {
        SharedPreferences preferences = PreferenceHelper.getInstance(context).getPreferences();
        if (isFresh(preferences.getLong("pref_information_time", 0), now)) {
            return;
        }
        int version = 0;
        try {
            version = new JSONObject(InfoCenterConfigService.readInfoCenterConfig()).optInt("message_version");
        } catch (IOException | JSONException | NullPointerException e) {
            // No message config yet.
        }
        InfoCenterConfigService.requestConfigUpdate(context, version);
    }

    /** Hands the notice of the kept message config to NoticeHandler. */
    private void postNotice() {
        try {
            JSONObject json = new JSONObject(InfoCenterConfigService.readInfoCenterConfig());
            Bundle notice = new Bundle();
            notice.putInt("notice_id", json.optInt("notice_id", -1));
            notice.putString("notice_title", json.optString("notice_title"));
            notice.putString("notice_content", json.optString("notice_content"));
            notice.putInt("notice_show_times", json.optInt("notice_show_times"));
            notice.putInt("notice_min_version", json.optInt("notice_min_version"));
            notice.putInt("notice_max_version", json.optInt("notice_max_version"));
            notice.putInt("notice_free_paid_all_users", json.optInt("notice_free_paid_all_users"));
            noticeHandler.obtainMessage(0, notice).sendToTarget();
        } catch (IOException | JSONException | NullPointerException e) {
            // No message config yet.
        }
    }

    /** Shows the notice as a notification that opens it in CheckUpdateActivity. */
    void showPushMessage(String title) {
        Intent open = new Intent(this, CheckUpdateActivity.class).putExtra("extra_push_message", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.notice_icon)
                .setContentTitle(title)
                .setContentText(PreferenceHelper.getInstance(this).getPreferences().getString("notice_show_msg", ""))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTICE_NOTIFICATION_ID, notification);
    }
}
