/*
 * Sets up a screen whose sliding menu hosts the sidebar. onCreate applies the subclass's title,
 * inflates the menu's behind view and reads the sidebar setting into the shared sidebarEnabled
 * flag. With the sidebar on, a ToolsListFragment fills the menu root, and the menu takes its
 * offset, screen mode and panel colour from SettingsPrefs. With it off, any fragment restored
 * there is removed and the menu is set up from the real screen width. An exit broadcast receiver
 * is registered in onCreate and unregistered in onDestroy, and request code 51 stores newly picked
 * favourite apps and reloads the sidebar's favourite list.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.slidingmenu.lib.SlidingMenu;
import com.rallalia.launcher.marshmallow.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
    /**
     * Static, so every instance shares it; it holds whatever the most recent onCreate read from
     * the settings.
     */
    public static boolean sidebarEnabled = false;
    protected Fragment sidebarFragment;
    protected BroadcastReceiver exitReceiver;
    private int titleResId;
    Runnable refreshRunnable = new ContainerRefresher(this);
    /**
     * Created with the activity, so it posts to the looper of the thread that built it, normally
     * the main thread; getHandler hands it to code in this package.
     */
    private final Handler handler = new Handler();

    public BaseActivity(int titleResId) {
        this.titleResId = titleResId;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleResId);
        // The behind view must be set before the transaction and the findViewById below, since
        // activity_slider_menu_root lives in this layout.
        setBehindContentView(getLayoutInflater().inflate(R.layout.activity_side_menu, null));
        sidebarEnabled = SettingsPrefs.isSidebarEnabled(this);
        if (sidebarEnabled) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            sidebarFragment = new ToolsListFragment();
            tran.replace(R.id.activity_slider_menu_root, sidebarFragment);
            tran.commit();
        }
        SlidingMenu sm;
        sm = aK();
        if (sidebarEnabled) {
            sm.c(1);
            sm.a(getResources().getDimensionPixelSize(R.dimen.sidebar_behind_offset));
            // TextUtils.equals treats a null mode as unequal, so only the exact stored string "not
            // full screen" takes this branch.
            if (TextUtils.equals(SettingsPrefs.getSidebarScreenMode(this), "not full screen")) {
                sm.j();
            }
            int bgColor = SettingsPrefs.getSidebarPanelColor(this);
            ((FrameLayout) findViewById(R.id.activity_slider_menu_root)).setBackgroundColor(bgColor);
            sm.a(true);
        } else {
            // a menu turned off since the screen was last built: the one restored with its state
            // goes before it builds its rows (its torch row would light the torch again)
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.activity_slider_menu_root);
            if (restored != null) {
                // commitNow runs the removal at once, unlike commit, so the fragment is gone
                // before the rest of onCreate runs.
                getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
            }
            Point point = new Point();
            Display display = getWindowManager().getDefaultDisplay();
            // If getRealSize throws any Error, the size from getSize, which leaves out the system
            // decorations, is used instead.
            try {
                display.getRealSize(point);
            } catch (Error err) {
                display.getSize(point);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            sm.a(0, point.x);
            sm.b(2);
            sm.a(false);
        }
        sm.a(1.1f);
        sm.a(new ScheduledActionCallback(this));
        sm.a(new PauseCallback(this));
        applyBackgroundColor();
        exitReceiver = new AdTouchListener(this);
        registerReceiver(exitReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.broadcast.action_exit_launcher"));
    }

    final Handler getHandler() {
        return handler;
    }

    /**
     * Reads the colour from the settings on each call, so calling it again picks up a changed
     * setting.
     */
    public final void applyBackgroundColor() {
        SlidingMenu tempsm = aK();
        tempsm.setBackgroundColor(SettingsPrefs.getSidebarBackgroundColor(this));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String selectApps;
        // A null result Intent skips the update; any exception from storing or reloading is
        // printed and swallowed, and super still runs.
        if (requestCode == 51 && data != null) {
            selectApps = data.getStringExtra("intent_key_apps");
            try {
                SettingsPrefs.setFavoriteApps(this, selectApps);
                ((ToolsListFragment) sidebarFragment).favoriteContainer.startLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.exitReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; clearing the field
            // keeps a second call from trying again.
            try {
                unregisterReceiver(exitReceiver);
            } catch (Exception e) {
            }
            this.exitReceiver = null;
        }
    }
}
