/*
 * Shows either a pushed notice or the result of an update check. With the push extra it shows the
 * notice text that NoticeHandler saved, and its button uses up one of the notice's remaining
 * showings. Otherwise it shows the saved update log when that is asked for and stored. Failing
 * that, it starts CheckUpdateService and waits on a ResultReceiver. The receiver fills in the text
 * and reveals the market and download buttons according to which URLs come back.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.stats.tracker.ActivityTracker;

public class CheckUpdateActivity extends Activity {
  private final String TAG = "hi_" + CheckUpdateActivity.class.getSimpleName();

  /**
   * The Handler is created while the activity is constructed on the main thread, so results are
   * delivered there and can touch views.
   */
  private ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
      if (destroyed)
        return;

      // Result code 1 shows the network error toast and closes, 0 carries the update bundle, and
      // any other value closes without a message.
      if (resultCode == 1) {
        Toast.makeText(CheckUpdateActivity.this, R.string.alert_network_error,
                Toast.LENGTH_SHORT).show();
        finish();
      } else if (resultCode == 0) {
        String changeLog = resultData.getString("change_log");
        String marketUrl = resultData.getString("market_url");
        String httpUrl = resultData.getString("http_url");
        boolean isLatest = resultData.getBoolean("is_latest");

        if (isLatest == false) {// update available
          // With no change log the loading text stays and the primary button remains. Only a
          // supplied log replaces the text and hides that button.
          if (changeLog != null) {
            contentView.setText(Html.fromHtml(changeLog));
            primaryButton.setVisibility(View.GONE);
          }
          // Each route appears only when its URL is non-empty, so both buttons, one or neither may
          // show.
          if (TextUtils.isEmpty(marketUrl) == false) {
            marketButton.setVisibility(View.VISIBLE);
            marketButton.setText(R.string.category_market);
            marketButton.setOnClickListener(new OpenMarketListener(CheckUpdateActivity.this,
                    marketUrl));
          }
          if (TextUtils.isEmpty(httpUrl) == false) {
            httpButton.setVisibility(View.VISIBLE);
            httpButton.setText(R.string.text_download);
            httpButton.setOnClickListener(new OpenLinkListener(CheckUpdateActivity.this,
                    httpUrl));
          }
        } else {
          // Already up to date: only the text changes, and the primary button still just finishes
          // the activity.
          contentView.setText(R.string.text_no_update);
        }
      } else {
        finish();
      }
    }
  };

  TextView contentView;
  Button primaryButton;
  Button httpButton;
  Button marketButton;

  /**
   * Set in onDestroy so that a result arriving after the activity is gone is ignored rather than
   * touching its views.
   */
  boolean destroyed = false;

  private TextView titleView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // bind view
    setContentView(R.layout.cn_update_activity);
    titleView = (TextView) findViewById(R.id.title);
    contentView = (TextView) findViewById(R.id.content);
    primaryButton = (Button) findViewById(R.id.primary_button);
    httpButton = (Button) findViewById(R.id.http_button);
    marketButton = (Button) findViewById(R.id.market_button);

    // The notice text is whatever NoticeHandler stored under notice_show_msg, or empty when
    // nothing was saved.
    if (getIntent().getBooleanExtra("extra_push_message", false)) {// notice,
                                                                    // push
                                                                    // message
      SharedPreferences preferences = PreferenceHelper.getInstance(CheckUpdateActivity.this).getPreferences();
      String notice_msg = preferences.getString("notice_show_msg", "");
      titleView.setText(R.string.push_message_title);
      contentView.setText(notice_msg);
      primaryButton.setOnClickListener(new DismissNoticeListener(this, preferences));
    } else {// update
      // default init
      titleView.setText(R.string.text_check_update);
      contentView.setText(R.string.loading_for_version);
      primaryButton.setOnClickListener(new FinishListener(this));

      String changeLog;
      // The stored log is read only when the extra is set, because the && stops evaluation early.
      // If the extra is set but no log is stored, a normal check runs instead.
      if (getIntent().getBooleanExtra("EXTRA_UPDATE_LOG_DIRECT", false)
              && (changeLog = PreferenceHelper.getInstance(CheckUpdateActivity.this).getPreferences()
                      .getString("pref_update_log", null)) != null) {
        // update_log directly
        contentView.setText(Html.fromHtml(changeLog));
        primaryButton.setVisibility(View.GONE);
        marketButton.setVisibility(View.VISIBLE);
        marketButton.setText(R.string.category_market);
        // Here the market button opens the app's own market page rather than a URL returned by a
        // check.
        marketButton.setOnClickListener(new CancelUpdateListener(CheckUpdateActivity.this));
      } else {
        // A missing "use_cache" extra counts as false. Results come back through resultReceiver
        // above.
        CheckUpdateService.checkUpdate(this, true, getIntent().getBooleanExtra(
                "use_cache", false), resultReceiver);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    ActivityTracker.onResume(CheckUpdateActivity.this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    ActivityTracker.onPause(this);
  }

  @Override
  public void onDestroy() {
    // The flag is set before super.onDestroy, so any later delivery sees it.
    destroyed = true;
    super.onDestroy();
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, CheckUpdateActivity.class));
  }

  /**
   * Falls back to a normal update check when no log is saved.
   */
  public static void showUpdateLog(Context context) {
    Intent intent = new Intent(context, CheckUpdateActivity.class);
    intent.putExtra("EXTRA_UPDATE_LOG_DIRECT", true);
    context.startActivity(intent);
  }
}
