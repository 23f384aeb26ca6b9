/*
 * Runs the store as a TabActivity with bottom tab buttons, and manages the picks tab icon and one
 * options item that opens the Play Store. onCreate loads device metrics and the layout. It then
 * runs StoreTabInitTask, or, on a restored instance, calls that task's onPostExecute with FALSE at
 * once. setupTabIcons stores in scale the ratio of two dimension resources and sizes each tab icon
 * with it; setPicksIcon reuses that value later. onCreateOptionsMenu saves the menu that
 * updateMenu rebuilds, and onDestroy takes down the receiver and the init task.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.FastBitmapDrawable;
import com.rallalia.launcher.marshmallow.launcher.IconUtils;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class LOStoreTabHostActivity extends TabActivity {

    TabHost tabHost;
    RadioGroup radioGroup;
    ActionBar actionBar;
    RadioButton picksButton;
    /**
     * This is store_tab_icon_size divided by store_tab_icon_source_size, set in setupTabIcons. It
     * stays 0 until then, which would give setPicksIcon zero-sized bounds.
     */
    float scale;
    /**
     * It is only read here; while it is null, onCreateOptionsMenu adds no item.
     */
    String tabName;

    /**
     * This is null until onCreateOptionsMenu runs, and until then updateMenu does nothing.
     */
    private Menu menu;
    private StoreTabInitTask loadTask;

    /**
     * It is built with the activity so that onDestroy can always try to unregister it, even when
     * setupTabIcons never registered it.
     */
    BroadcastReceiver picksReceiver = new AppPicksNewReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DeviceMetrics.loadDisplayMetrics(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lostore_tab_host);

        loadTask = new StoreTabInitTask(this);
        if (savedInstanceState != null) {
            // made again in a new process: the pages are there before Android hands one its answer
            loadTask.onPostExecute(Boolean.FALSE);
        } else {
            loadTask.execute();
        }
    }

    /**
     * The menu is cleared first, so repeated calls never stack items. The value 2 is
     * MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the item in the action bar.
     */
    final void updateMenu(boolean showPicks) {
        if (menu != null) {
            menu.clear();
            if (showPicks) {
                MenuItem item = menu.add(getString(R.string.view_more_apps));
                item.setShowAsAction(2);
                item.setIcon(R.drawable.store_actionbar_home_normal_new);
            }
        }
    }

    // Scales the bottom tab icons; the picks tab waits for a broadcast unless new picks are already known
    static void setupTabIcons(LOStoreTabHostActivity activity) {
        Resources resources = activity.getResources();
        // For example, a 36 size over a 48 source size gives 0.75, so a 64-pixel icon gets bounds
        // 48 wide; the int cast truncates any fraction.
        activity.scale = resources.getDimension(R.dimen.store_tab_icon_size) / resources.getDimension(R.dimen.store_tab_icon_source_size);

        Drawable first = resources.getDrawable(R.drawable.store_bottomtab_theme_icon);
        // setCompoundDrawables draws with the bounds already on the drawable, so each icon must be
        // sized before it is set; the null slots leave the other sides empty.
        first.setBounds(0, 0, (int) (first.getMinimumWidth() * activity.scale),
                (int) (first.getMinimumHeight() * activity.scale));
        ((RadioButton) activity.findViewById(R.id.store_tab_theme)).setCompoundDrawables(null, first, null, null);

        Drawable second = resources.getDrawable(R.drawable.store_bottomtab_locker_icon);
        second.setBounds(0, 0, (int) (second.getMinimumWidth() * activity.scale),
                (int) (second.getMinimumHeight() * activity.scale));
        ((RadioButton) activity.findViewById(R.id.store_tab_locker)).setCompoundDrawables(null, second, null, null);

        Drawable third = resources.getDrawable(R.drawable.store_bottomtab_wallpaper_icon);
        third.setBounds(0, 0, (int) (third.getMinimumWidth() * activity.scale),
                (int) (third.getMinimumHeight() * activity.scale));
        ((RadioButton) activity.findViewById(R.id.store_tab_wallpaper)).setCompoundDrawables(null, third, null, null);

        activity.picksButton = (RadioButton) activity.findViewById(R.id.store_tab_apps);
        if (!AppPicksConfigService.isPicksNew(activity)) {
            Drawable picks = resources.getDrawable(R.drawable.store_bottomtab_recommend_icon);
            picks.setBounds(0, 0, (int) (picks.getMinimumWidth() * activity.scale),
                    (int) (picks.getMinimumHeight() * activity.scale));
            activity.picksButton.setCompoundDrawables(null, picks, null, null);
            activity.registerReceiver(activity.picksReceiver,
                    new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_APP_PICKS_IS_NEW"));
        } else {
            activity.setPicksIcon();
        }
        // The flag is cleared after either branch. The highlighted icon is therefore shown on one
        // setup only, and a later setup falls back to the plain icon and the receiver.
        AppPicksConfigService.setPicksNew(activity, false);
    }

    /**
     * Sets up the tab icons once the tabs exist, then asks the picks service whether newer picks
     * are out; it answers with ACTION_APP_PICKS_IS_NEW.
     */
    final void initLauncher() {
        setupTabIcons(this);
        AppPicksConfigService.startUpdate(this, true);
    }

    /**
     * A StateListDrawable uses the first state set that matches. Checked and pressed must
     * therefore come before the empty default set, which matches every state.
     */
    protected final void setPicksIcon() {
        Drawable normal = getResources().getDrawable(R.drawable.store_bottomtab_recommend_icon_pressed_new);
        Drawable selected = getResources().getDrawable(R.drawable.store_bottomtab_recommend_icon_normal_new);

        Bitmap nBmap = IconUtils.createIconBitmap(normal, this);
        Bitmap sBmap = IconUtils.createIconBitmap(selected, this);

        StateListDrawable iconSelector = new StateListDrawable();
        iconSelector.addState(new int[] { android.R.attr.state_checked }, new FastBitmapDrawable(nBmap));
        iconSelector.addState(new int[] { android.R.attr.state_pressed }, new FastBitmapDrawable(nBmap));
        iconSelector.addState(new int[] {}, new FastBitmapDrawable(sBmap));

        // The size comes from the selector's minimum size times scale, so setupTabIcons must have
        // set scale before this runs.
        iconSelector.setBounds(0, 0, (int) (scale * iconSelector.getMinimumWidth()),
                (int) (scale * iconSelector.getMinimumHeight()));

        this.picksButton.setCompoundDrawables(null, iconSelector, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (tabName != null) {
            if (TextUtils.equals("APPS", tabName)) {
                updateMenu(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        CharSequence title = item.getTitle();
        // The item is matched by its title because updateMenu adds it with a title only; a changed
        // string resource changes both sides together.
        if (getString(R.string.view_more_apps).equals(title)) {
            // When the Play Store package is installed, its main browser opens in a new task;
            // otherwise only a short toast asks the user to install Google Play.
            if (PackageUtils.isAppInstalled(this, "com.android.vending")) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity"));
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.install_google_play, Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {

        // unregisterReceiver throws when the receiver was never registered, which happens when
        // picks were already new at setup; that exception is ignored here.
        try {
            unregisterReceiver(picksReceiver);
        } catch (Exception e) {
        }

        if (loadTask != null) {
            // cancel(true) asks a task that is still running to stop, and the field is cleared so
            // nothing touches the task again.
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroy();
    }

    /**
     * Started from an Activity (the launcher, the settings), in its task, which Home clears: in a
     * task of its own (Android 9 on) a later start brought back the store left there on its old tab.
     * The tab extra is added only when tabName is non-null.
     */
    public static void start(Context context, String tabName) {
        Intent intent = new Intent(context, LOStoreTabHostActivity.class);

        if (tabName != null) {
            intent.putExtra("EXTRA_TAB_STRING", tabName);
        }

        context.startActivity(intent);
    }

}
