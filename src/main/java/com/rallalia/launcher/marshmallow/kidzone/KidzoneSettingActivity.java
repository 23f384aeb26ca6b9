/*
 * Shows a tab bar over a two-page ViewPager. The first page is a multi-choice list of every
 * launchable app but this one; the second page is an entry that opens KidzoneConfigActivity.
 * loadApps fills the apps and listed lists once from the package manager and ticks the packages
 * found in the stored kid zone app string. onItemClick copies each tick into its entry. onPause
 * writes the string back, and also keeps stored packages that were not listed. The tabs and the
 * pager stay in step through switchTab and currentPage.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kid zone's settings, on two pages: the apps the kid zone allows (ticked), and the time
 * limit and connections (KidzoneConfigActivity). The ticked apps are kept when the screen is left.
 */
public class KidzoneSettingActivity extends Activity implements AdapterView.OnItemClickListener {
    ViewPager viewPager;
    int currentPage;
    private View[] tabs;
    private final ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
    private final ArrayList<String> listed = new ArrayList<String>();
    private ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kidzone_setting);
        // The index in tabs is the page index, and switchTab depends on that.
        tabs = new View[] {findViewById(R.id.kidzone_tab_apps), findViewById(R.id.kidzone_tab_config)};
        tabs[0].setOnClickListener(new PageSwitchClickListener(this, 0));
        tabs[1].setOnClickListener(new PageSwitchClickListener(this, 1));
        // Page 0 shows first, which matches currentPage's starting value of 0.
        tabs[0].setSelected(true);
        loadApps();
        appList = new ListView(this);
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter is backed by the apps list itself, so a list position is an index into apps;
        // the tick loop and onItemClick both rely on this.
        appList.setAdapter(new ArrayAdapter<AppEntry>(this, android.R.layout.simple_list_item_multiple_choice, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row text is the entry's label, set over what the base adapter wrote.
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).label);
                return view;
            }
        });
        // The starting ticks come from the entries; this needs the adapter to be set first.
        for (int i = 0; i < apps.size(); i++) {
            appList.setItemChecked(i, apps.get(i).checked);
        }
        appList.setOnItemClickListener(this);
        View config = getLayoutInflater().inflate(R.layout.kidzone_config_entry, null);
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KidzoneSettingActivity.this, KidzoneConfigActivity.class));
            }
        });
        // The same two views are added and removed for the life of the pager. instantiateItem
        // returns the view itself, so isViewFromObject can compare by identity.
        final View[] pages = {appList, config};
        viewPager = (ViewPager) findViewById(R.id.kidzone_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage still holds the page being left, so it is passed as the old page
                // before switchTab replaces it.
                switchTab(position, currentPage);
            }
        });
    }

    /** Every launchable app but this one; the kid zone's apps are ticked. Not ticked sorts first. */
    private void loadApps() {
        // For example, "a;b;" splits to [a, b]. An empty string gives [""], which matches no
        // package.
        List<String> allowed = Arrays.asList(SettingsPrefs.getKidzoneAppsString(this).split(";"));
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            String packageName = info.activityInfo.packageName;
            // one row an app, as its tick allows the whole app
            if (!packageName.equals(getPackageName()) && !listed.contains(packageName)) {
                listed.add(packageName);
                AppEntry entry = new AppEntry(String.valueOf(info.loadLabel(pm)), packageName, info.activityInfo.name, null, null);
                // blocked is always the opposite of checked.
                entry.checked = allowed.contains(packageName);
                entry.blocked = !entry.checked;
                apps.add(entry);
            }
        }
        Collections.sort(apps);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has already toggled the row's check by the time this runs, so the entry
        // takes the new state.
        apps.get(position).checked = appList.isItemChecked(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The string is rebuilt in full on every pause. For example, stored "x;a;" with x not
        // listed, and rows a and b ticked, gives "x;a;b;". A ticked package is only written once,
        // because each package has one row.
        StringBuilder packages = new StringBuilder();
        // an allowed app not listed now (turned off) stays allowed
        for (String packageName : PackageUtils.toList(SettingsPrefs.getKidzoneAppsString(this))) {
            if (!listed.contains(packageName)) {
                packages.append(packageName).append(';');
            }
        }
        for (AppEntry entry : apps) {
            if (entry.checked) {
                packages.append(entry.packageName).append(';');
            }
        }
        SettingsPrefs.setKidzoneAppsString(this, packages.toString());
    }

    /** Marks the tab of the new page. */
    void switchTab(int page, int oldPage) {
        // oldPage and page are both 0 or 1, the only tab indices.
        tabs[oldPage].setSelected(false);
        tabs[page].setSelected(true);
        currentPage = page;
    }

    public static void start(Context context) {
        // Unlike KidZoneActivity.start, this adds no new-task flag, so the screen opens in the
        // caller's task.
        context.startActivity(new Intent(context, KidzoneSettingActivity.class));
    }
}
