package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the installed apps that are not system apps; a tap opens the app's system settings.
 */
public class AppManagerActivity extends ListActivity {
    private final ArrayList<String> packages = new ArrayList<String>();
    private final ArrayList<String> labels = new ArrayList<String>();

    /** Read again on return from an app's settings, where it may have been uninstalled. */
    @Override
    protected void onStart() {
        super.onStart();
        this.packages.clear();
        this.labels.clear();
        PackageManager manager = getPackageManager();
        ArrayList systemPackages = AppPackageList.listSystemPackageNames(manager);
        for (ApplicationInfo info : manager.getInstalledApplications(0)) {
            if (!systemPackages.contains(info.packageName)) {
                this.packages.add(info.packageName);
                this.labels.add(info.loadLabel(manager).toString());
            }
        }
        // the same adapter keeps the list where it was scrolled to
        if (getListAdapter() == null) {
            setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        } else {
            ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.packages.get(position), null)));
    }
}
