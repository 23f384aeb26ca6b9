/*
 * An activity listing recommended app picks read from the stored picks config, or from a bundled
 * raw resource when reading the config throws. refreshPicks fills picks and topPicks before a
 * PicksAdapter built with this activity is set on the list. One PicksUpdateReceiver listens for
 * the two update broadcasts. An AutoScrollThread runs while the window is attached and focused,
 * and the attached flag keeps startRefresh from starting another until stopRefresh has run.
 * openPick opens a pick's market_url.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.stats.agent.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicksShowAllActivity extends Activity {

    /**
     * Read from the extra_switch_create intent extra in onCreate; 100 when the extra is absent.
     */
    int createSwitchValue = 100;
    protected LayoutInflater layoutInflater;
    PicksAdapter adapter;
    BroadcastReceiver updateReceiver = new PicksUpdateReceiver(this);
    ArrayList<AppPick> picks;
    ArrayList<AppPick> topPicks;
    /**
     * The pref_picks_toptag_count value before this launch; onCreate stores that value plus one.
     */
    int topTagCount;
    int displayWidth;
    int displayHeight;
    PicksFirstView firstView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();
        createSwitchValue = intent.getIntExtra("extra_switch_create", 100);

        View rootView = inflater.inflate(R.layout.layout_app_picks_all, null);
        ListView listview = (ListView) rootView
                .findViewById(R.id.picks_show_all_list_view);

        IntentFilter filter = new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS");
        // One receiver is registered for both actions, and onDestroy's single unregister removes
        // both.
        registerReceiver(updateReceiver, filter);
        IntentFilter filter2 = new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_UPDATE_PICKS_TOP_ITEM");
        registerReceiver(updateReceiver, filter2);

        // Requests a config update, then builds the list from the config stored now without
        // waiting for the update.
        AppPicksConfigService.startUpdate(this, false);
        refreshPicks();
        topTagCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_picks_toptag_count", 0);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("pref_picks_toptag_count", topTagCount + 1).commit();


        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();


        // refreshPicks has already run, so picks and topPicks are filled when the adapter is
        // built.
        adapter = new PicksAdapter(this, this);

        listview.setAdapter(adapter);

        setContentView(rootView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            // Cleared after unregistering, so a second onDestroy does not unregister again.
            updateReceiver = null;
        }
        // Interrupts the scroll thread if the window callbacks have not already stopped it.
        stopRefresh();
    }

    /**
     * Reloads the picks and collects the top-tagged ones into topPicks;
     * only the first top-tagged pick stays in the main list.
     */
    final void refreshPicks() {
        // The old list is cleared before it is replaced, so anything still holding it sees it
        // empty.
        if (picks != null) {
            picks.clear();
            picks = null;
        }
        picks = readPicks(this);
        if(picks !=null){
            ArrayList<AppPick> tmpPicks = new ArrayList<AppPick>();
            // The loop walks a copy because removing from picks while iterating picks itself would
            // break the iteration.
            tmpPicks.addAll(picks);
            if (topPicks == null){
                topPicks = new ArrayList<AppPick>();
            }else {
                topPicks.clear();
            }
            boolean first = true;
            for (AppPick pick: tmpPicks){
                // readPicks puts top-tagged picks first. With top-tagged A, B, C followed by D,
                // topPicks becomes A, B, C and picks becomes A, D.
                if (pick.topTag){
                    topPicks.add(pick);
                    if (first){
                        first = false;
                        continue;
                    }
                    picks.remove(pick);
                }
            }
        }
    }

    /**
     * Parses the config's picks array into AppPick objects and skips apps already installed.
     * Top-tagged picks are inserted at the front in config order, and the rest are appended:
     * D(top), E, F(top) gives D, F, E.
     */
    private static ArrayList<AppPick> readPicks(Context context) {
        ArrayList<AppPick> picks = new ArrayList<AppPick>();
        String configString = null;
        try {
            configString = AppPicksConfigService.readConfig();
        } catch (Exception e) {
            // Only a thrown exception falls back to the raw resource; if readConfig returns null,
            // the list stays empty.
            configString = readPicksFromRaw(context);
        }
        if (configString != null) {
            try {
                JSONObject jo = new JSONObject(configString);
                JSONArray ja = jo.getJSONArray("picks");
                int topTagIndex = 0;
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    AppPick newPick = new AppPick();
                    // The package name goes into offerKey; packageName instead holds the icon path
                    // given by iconPath.
                    newPick.offerKey = jsonObject.optString("pkg_name");
                    if (PackageUtils.isAppInstalled(context, newPick.offerKey))
                        continue;
                    newPick.title = jsonObject.optString("title");
                    newPick.description = jsonObject.optString("summary");
                    newPick.packageName = AppPicksConfigService
                            .iconPath(newPick.offerKey);
                    newPick.iconUrl = jsonObject.optString("icon");
                    newPick.trackLink = jsonObject
                            .optString("icon_default");
                    newPick.option1 = jsonObject.optString("market_url");
                    newPick.topTag = jsonObject.optInt("top_tag") == 1;
                    newPick.isSponsored = jsonObject.optInt("is_icon_changed") == 1;
                    if (newPick.topTag) {
                        picks.add(topTagIndex, newPick);
                        topTagIndex ++;
                    } else {
                        picks.add(newPick);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return picks;
    }

    /**
     * Reads the bundled resource with one read into a buffer of available() bytes and trims it. It
     * returns null when nothing was read or the read threw.
     */
    private static String readPicksFromRaw(Context context) {
        String configString = null;
        InputStream in = context.getResources().openRawResource(
                R.raw.app_picks);
        try {
            byte[] buffer = new byte[in.available()];
            int count = in.read(buffer);
            if (count > 0) {
                configString = (new String(buffer, 0, count)).trim();

            }
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return configString;
    }

    private Thread refreshThread;
    /**
     * Tracks whether the scroll thread should run, not window attachment alone: focus changes
     * toggle it too.
     */
    boolean attached;

    @Override
    public void onAttachedToWindow() {
        startRefresh();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        stopRefresh();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus)
            startRefresh();
        else
            stopRefresh();
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private void startRefresh() {
        if (!attached) {
            // A new Thread is built each time, because a Thread that has finished cannot be
            // started again. attached is set first: the thread runs only while it holds.
            attached = true;
            refreshThread = new AutoScrollThread(this, (byte) 0);
            refreshThread.start();
        }
    }

    private void stopRefresh() {
        if (attached) {
            // interrupt only asks the thread to stop, so it may still run briefly after attached
            // is cleared.
            if (refreshThread != null && refreshThread.isAlive()) {
                refreshThread.interrupt();
            }
            attached = false;
        }
    }


    /**
     * Any exception from the first start triggers a retry with FLAG_ACTIVITY_NEW_TASK. Only an
     * ActivityNotFoundException from the retry is caught, and it gives false; other exceptions
     * from the retry propagate.
     */
    private static boolean startIntentSafely(final Context context,
                                             final Intent intent) {
        boolean success = false;
        try {
            // retry as a new task if the plain start fails
            try {
                context.startActivity(intent);
                Launcher.afterStartActivity(context);
            } catch (Exception e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Launcher.afterStartActivity(context);
            }
            success = true;
        } catch (final ActivityNotFoundException e) {
        }
        return success;
    }

    static void openPick(Context context, AppPick pick) {
        // option1 must be non-null; optString yields "" for a missing key, so picks read here
        // always have one.
        if (pick.option1.contains("play.google.com")) {
            // Either branch starts a VIEW intent for the option1 URI through startIntentSafely,
            // and its result is ignored.
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(pick.option1));
            intent.setPackage(null);
            startIntentSafely(context, intent);
        } else {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(pick.option1));
            startIntentSafely(context, intent);
        }

    }

}
