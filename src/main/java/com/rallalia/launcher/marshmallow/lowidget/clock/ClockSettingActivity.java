/*
 * Lists clock theme previews in a grid over the wallpaper and saves the tapped one's key to the
 * settings. The first window-focus change starts LoadThemesTask, which fills items through addItem
 * and sets the adapter; taps reach ItemClickRunnable through the handler 50 ms later. Start type
 * 101 uses an empty key as the baseline and 102 the saved key, and losing focus broadcasts an
 * update when the saved key differs from that baseline.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

// 时钟
public class ClockSettingActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * From the launching intent, 102 when the extra is missing; it picks the baseline theme and
     * the focus-loss broadcast rule.
     */
    private int startType;

    private boolean isDropWidget;

    GridView themeGrid;
    ClockThemeAdapter adapter;
    /**
     * ClockThemeItem entries in grid order; the adapter is built on this same list, so its release
     * also empties it.
     */
    List items;
    /**
     * Position in items of the entry with the selection mark, -1 while none is marked.
     */
    int selectedIndex = -1;
    /**
     * Baseline key compared with the saved key on focus loss; it stays null for a start type other
     * than 101 or 102, which matches no theme key.
     */
    String currentTheme;

    LayoutInflater inflater;
    LayoutInflater themeInflater;
    Context themeContext;
    ProgressBar progressBar;

    private Handler handler;
    private boolean needsLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_setting_activity);
        startType = getIntent().getIntExtra("extra_start_type", 102);
        isDropWidget = getIntent().getBooleanExtra("extra_is_drop_widget", false);
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        themeGrid = findViewById(R.id.theme_grid);
        if (Build.VERSION.SDK_INT >= 16) {
            themeGrid.setBackground(getWallpaper());
        } else {
            themeGrid.setBackgroundDrawable(getWallpaper());
        }
        themeGrid.setOnItemClickListener(this);
        handler = new ClockHandler(this);
        items = new ArrayList();
        switch (startType) {
            case 101:
                currentTheme = "";
                break;
            case 102:
                currentTheme = SettingsPrefs.getClockThemeKey(this);
                break;
        }
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A missing package is only logged, leaving themeContext and themeInflater null, so the
        // load lists the store entry instead of package themes.
        try {
            themeContext = createPackageContext("com.kk.kkwidget.kkclockwidgettheme", CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (themeContext != null) {
            themeInflater = (LayoutInflater)themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        needsLoad = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // the theme package installed meanwhile (from the "more" entry's store page): its themes
        // take the entry's place, as on a new opening
        if (themeContext == null && PackageUtils.isAppInstalled(this, "com.kk.kkwidget.kkclockwidgettheme")) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b_2.a(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once per activity instance; the flag is cleared so later focus changes don't load
        // the list again.
        if (needsLoad) {
            new LoadThemesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Integer) null);
            needsLoad = false;
        }
        // On losing focus, a broadcast goes out only if the saved key differs from the theme the
        // clock shows. In mode 101 it also needs a selection and carries the drop-widget flag.
        if (!hasFocus) {
            if (!TextUtils.equals(currentTheme, SettingsPrefs.getClockThemeKey(this))) {
                if (startType == 101) {
                    if (selectedIndex != -1) {
                        Intent intent = new Intent("action_clock_view_update");
                        intent.putExtra("extra_is_drop_widget", isDropWidget);
                        sendBroadcast(intent);
                    }
                } else {
                    sendBroadcast(new Intent("action_clock_view_update"));
                    // The saved key becomes the new baseline, so later focus losses stay quiet
                    // until another pick; mode 101 keeps its empty baseline and broadcasts on each
                    // focus loss while a selection exists.
                    currentTheme = SettingsPrefs.getClockThemeKey(this);
                }
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * selectedIndex is taken before the add, so it equals the new item's position; with two items
     * already listed, a selected third one gives 2, and if several are flagged the last one wins.
     */
    final void addItem(int resId, String key, boolean selected, boolean useThemeInflater) {
        if (selected) {
            selectedIndex = items.size();
        }
        items.add(new ClockThemeItem(resId, key, selected, useThemeInflater));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The click is applied 50 ms later on the main thread, where the handler was made in
        // onCreate.
        handler.postDelayed(new ItemClickRunnable(this, position), 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inflater = null;
        themeInflater = null;
        themeContext = null;
        progressBar = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    public static void start(Context context, int startType, boolean isDropWidget) {
        Intent intent = new Intent(context, ClockSettingActivity.class);
        intent.putExtra("extra_start_type", startType);
        intent.putExtra("extra_is_drop_widget", isDropWidget);
        context.startActivity(intent);
    }
}
