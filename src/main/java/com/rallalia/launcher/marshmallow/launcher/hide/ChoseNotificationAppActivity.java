package com.rallalia.launcher.marshmallow.launcher.hide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the app a sidebar button opens: the launchable apps by name, the current one ticked; the
 * tapped one is kept as "package;activity" under the button's setting.
 */
public class ChoseNotificationAppActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String EXTRA_KEY = "extra_pref_key";
    private final ArrayList<ResolveInfo> apps = new ArrayList<ResolveInfo>();

    public static void start(Context context, String currentValue, String prefKey) {
        context.startActivity(new Intent(context, ChoseNotificationAppActivity.class)
                .putExtra(EXTRA_KEY, prefKey)
                // CLEAR_TOP: a picker left open in a task of its own (Android 9 on) is made again for
                // this button, not brought back with the other button's key
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    static String entry(ResolveInfo info) {
        return info.activityInfo.packageName + ";" + info.activityInfo.name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(found, new ResolveInfo.DisplayNameComparator(pm));
        apps.addAll(found);
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo info : apps) {
            labels.add(info.loadLabel(pm));
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_single_choice, labels));
        // the stored pick, read here and not handed in (start's currentValue, which the callers
        // read, is not passed on): a picker opened again from the recents list gets its first intent
        String current = SettingsPrefs.getString(this, getIntent().getStringExtra(EXTRA_KEY));
        for (int i = 0; i < apps.size(); i++) {
            if (entry(apps.get(i)).equals(current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingsPrefs.putString(this, getIntent().getStringExtra(EXTRA_KEY), entry(apps.get(position)));
        finish();
    }
}
