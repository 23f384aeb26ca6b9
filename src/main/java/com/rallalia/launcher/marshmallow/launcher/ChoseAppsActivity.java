package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ticks a set of the launchable apps, sorted by name. The apps the caller leaves out are not
 * offered; Done returns the ticked package names, and those ticked at start that are not offered,
 * as "package;" strings in intent_key_apps.
 */
public class ChoseAppsActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_SELECTED = "extra_selected_apps";
    private static final String EXTRA_EXCLUDED = "extra_excluded_apps";
    private static final String EXTRA_TITLE = "extra_title";

    ListView list;
    final ArrayList<String> packages = new ArrayList<String>();

    /**
     * selected: packages ticked at start; excluded: "package;" strings of packages left out.
     */
    public static void startForResult(Activity activity, List<String> selected, String excluded, String title, int requestCode) {
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putStringArrayListExtra(EXTRA_SELECTED, new ArrayList<String>(selected));
        intent.putExtra(EXTRA_EXCLUDED, excluded);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_apps);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        String excluded = getIntent().getStringExtra(EXTRA_EXCLUDED);
        PackageManager pm = getPackageManager();
        // each app by its first launch activity, the one its package starts (as the favourites do)
        ArrayList<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        for (ResolveInfo app : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            String packageName = app.activityInfo.packageName;
            if (!packages.contains(packageName) && (excluded == null || !(";" + excluded).contains(";" + packageName + ";"))) {
                packages.add(packageName);
                apps.add(app);
            }
        }
        Collections.sort(apps, new LabelComparator(pm));
        packages.clear();
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo app : apps) {
            packages.add(app.activityInfo.packageName);
            labels.add(app.loadLabel(pm));
        }
        list = (ListView) findViewById(R.id.apps_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        tick(getIntent().getStringArrayListExtra(EXTRA_SELECTED));
        findViewById(R.id.done).setOnClickListener(this);
    }

    private void tick(ArrayList<String> selected) {
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, selected != null && selected.contains(packages.get(i)));
        }
    }

    private ArrayList<String> ticked() {
        ArrayList<String> ticked = new ArrayList<String>();
        for (int i = 0; i < packages.size(); i++) {
            if (list.isItemChecked(i)) {
                ticked.add(packages.get(i));
            }
        }
        return ticked;
    }

    /** A rebuilt list ticks by app, not by row: an app installed or removed while away moves the rows. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_SELECTED, ticked());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tick(savedInstanceState.getStringArrayList(EXTRA_SELECTED));
    }

    @Override
    public void onClick(View v) {
        StringBuilder chosen = new StringBuilder();
        for (String packageName : ticked()) {
            chosen.append(packageName).append(';');
        }
        // a ticked app not offered now (turned off, or left out) stays ticked
        for (String packageName : getIntent().getStringArrayListExtra(EXTRA_SELECTED)) {
            if (!packages.contains(packageName)) {
                chosen.append(packageName).append(';');
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("intent_key_apps", chosen.toString()));
        finish();
    }
}
