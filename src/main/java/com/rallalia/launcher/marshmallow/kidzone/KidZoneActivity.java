package com.rallalia.launcher.marshmallow.kidzone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kid zone's home screen: the allowed apps only. Its settings and its exit ask for the lock
 * pattern; when the time is up the lock overlay covers it until the pattern is drawn.
 */
public class KidZoneActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    View lockOverlay;
    private ArrayAdapter<AppEntry> adapter;
    private KidZoneResumeReceiver resumeReceiver;
    /** Set when the settings open: the allowed apps are read again on return. */
    private boolean settingsOpened;
    /** Set by a start (made or brought back by one) until the resume it leads to. */
    private boolean started = true;
    /** The menu or pattern pad shown last. */
    private ItemMenuDialog shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kidzone_activity);
        lockOverlay = findViewById(R.id.kidzone_lock_overlay);
        findViewById(R.id.kidzone_unlock).setOnClickListener(new UnlockClickListener(this));
        findViewById(R.id.kidzone_settings).setOnClickListener(this);
        findViewById(R.id.kidzone_exit).setOnClickListener(this);
        findViewById(R.id.kidzone_menu).setOnClickListener(this);
        adapter = new AppsAdapter(this);
        GridView grid = (GridView) findViewById(R.id.kidzone_apps);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        resumeReceiver = new KidZoneResumeReceiver(this);
        registerReceiver(resumeReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.kidszone.ACTION_TIMES_UP"));
        // Made again (turned): still locked, and the settings still read again on return.
        if (savedInstanceState != null) {
            started = false; // made again from a saved state: no start brought it back
            settingsOpened = savedInstanceState.getBoolean("settings_opened");
            lockOverlay.setVisibility(savedInstanceState.getInt("lock_overlay", View.GONE));
        }
        if (KidZoneService.timeUp && (savedInstanceState == null || !savedInstanceState.getBoolean("time_up"))) {
            // the time ran out while no kid zone screen was there to be covered, or since the
            // stopped one saved its state (an app played meanwhile)
            lockOverlay.setVisibility(View.VISIBLE);
        }
        SharedPreferences prefs = getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS);
        if (prefs.getBoolean("key_first_running", true)) {
            ItemMenuDialog notice = new ItemMenuDialog(this);
            View content = LayoutInflater.from(this).inflate(R.layout.kidzone_notice, null);
            FirstRunDismissListener dismiss = new FirstRunDismissListener(this, prefs, notice);
            content.findViewById(R.id.kidzone_notice_ok).setOnClickListener(dismiss);
            notice.setOnCancelListener(dismiss);
            notice.setContent(content);
            notice.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        started = true;
        // a kid zone ended outside this screen (the launcher's guest-mode exit) left it: a new one starts uncovered
        if (!KidZoneService.isRunning()) {
            lockOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // brought back by Back or Recents after a kid zone ended outside it: it stays ended
        if (!started && getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS).getBoolean("key_ended", false)) {
            finish();
            return;
        }
        started = false;
        if (settingsOpened) {
            settingsOpened = false;
            KidZoneService.loadAllowed(this);
        }
        // the apps as they are now: one updated meanwhile shows its new name and picture
        refresh();
        KidZoneService.start(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("settings_opened", settingsOpened);
        outState.putInt("lock_overlay", lockOverlay.getVisibility());
        outState.putBoolean("time_up", KidZoneService.timeUp);
    }

    @Override
    public void onBackPressed() {
        // the time-up cover goes only with the pattern
        if (lockOverlay.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resumeReceiver);
        super.onDestroy();
    }

    /** Shows the launchable apps of the kid zone's list. */
    void refresh() {
        List<String> allowed = Arrays.asList(SettingsPrefs.getKidzoneAppsString(this).split(";"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = getPackageManager();
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            String packageName = info.activityInfo.packageName;
            if (allowed.contains(packageName)) {
                AppEntry entry = new AppEntry(String.valueOf(info.loadLabel(pm)), packageName, info.activityInfo.name, null, info.loadIcon(pm));
                entry.blocked = false;
                entries.add(entry);
            }
        }
        Collections.sort(entries);
        adapter.clear();
        adapter.addAll(entries);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (lockOverlay.getVisibility() == View.VISIBLE) {
            return; // reached from a key behind the time-up cover, which only the pattern takes away
        }
        AppEntry entry = adapter.getItem(position);
        try {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(entry.packageName, entry.activityName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // uninstalled since the grid was read
            refresh();
        } catch (SecurityException e) {
            // a launch activity not exported, or behind a permission: nothing starts
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kidzone_settings) {
            showUnlockDialog(new ServiceStartCallback(this));
        } else if (v.getId() == R.id.kidzone_exit) {
            showUnlockDialog(new ServiceStopCallback(this));
        } else {
            ItemMenuDialog menu = new ItemMenuDialog(this);
            View content = LayoutInflater.from(this).inflate(R.layout.kidzone_menu, null);
            content.findViewById(R.id.kidzone_menu_unlock).setOnClickListener(new LockClickListener(this, menu));
            content.findViewById(R.id.kidzone_menu_launcher_settings).setOnClickListener(new LauncherSettingClickListener(this, menu));
            menu.setContent(content);
            showOnly(menu);
        }
    }

    /** One menu or pad at a time: a second tap that comes before the first one shows replaces it. */
    private void showOnly(ItemMenuDialog dialog) {
        if (shown != null) {
            shown.dismiss();
        }
        shown = dialog;
        dialog.show();
    }

    /**
     * Asks for the lock pattern; the listener hears the outcome, then the pad closes. Without a
     * pattern nothing is locked.
     */
    void showUnlockDialog(UnlockResultListener listener) {
        if (TextUtils.isEmpty(SettingsPrefs.getLockPattern(this))) {
            listener.onSuccess();
            return;
        }
        ItemMenuDialog dialog = new ItemMenuDialog(this);
        LockPatternContainer pad = new LockPatternContainer(this);
        pad.setCallback(new DismissingCallback(this, listener, dialog));
        dialog.setContent(pad);
        showOnly(dialog);
    }

    /** The kid zone is over: the launcher leaves guest mode. */
    void announceFinish() {
        sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_FINISH"));
    }

    void onSettingsOpened() {
        settingsOpened = true;
    }

    /** Brings the kid zone to the front, from the tools panel or from the service. */
    public static void start(Context context) {
        context.startActivity(new Intent(context, KidZoneActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The apps' icons and labels in the grid. */
    private static final class AppsAdapter extends ArrayAdapter<AppEntry> {
        AppsAdapter(Context context) {
            super(context, R.layout.kidzone_app);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            AppEntry entry = getItem(position);
            view.setText(entry.label);
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.app_icon_size);
            entry.icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, entry.icon, null, null);
            return view;
        }
    }
}
