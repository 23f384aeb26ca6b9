/*
 * Background load for the group app-selection screen. On a worker thread it reads the group's
 * saved apps from the group database, loads all apps through the launcher model, and keeps a
 * name-sorted copy as groupApps. On the main thread it then hands that copy to the activity's
 * adapter.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase;

import java.util.ArrayList;
import java.util.Collections;

final class LoadAppsTask extends AsyncTask
{
    final AppsDrawerGroupSelectAppsActivity activity;
    
    @Override
    protected final Object doInBackground(Object... params) {
        // All of these activity fields are written on the worker thread; onPostExecute reads
        // groupApps afterwards on the UI thread.
        this.activity.groupDatabase = AppGroupDatabase.getInstance(activity);
        this.activity.selectedApps = this.activity.groupDatabase.loadGroupApps(activity.groupId);
        this.activity.launcherModel.loadAllApps(activity, true);
        // A shallow copy of the model's list, so sorting it leaves the model's order alone.
        this.activity.groupApps = (ArrayList)this.activity.launcherModel.appsList.racks.clone();
        this.activity.notifyLauncher();
        this.activity.addSelectedApps((ArrayList)this.activity.launcherModel.appsList.racks.clone());
        // Only groupApps is sorted; the copy given to addSelectedApps keeps the model's order.
        Collections.sort(this.activity.groupApps, new AppNameComparator(this));
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Integer)o);
        // Without an adapter or list yet, the loaded apps stay in groupApps and are not shown.
        if (this.activity.appsAdapter != null && this.activity.appsList != null) {
            SelectAppsAdapter.setItems(this.activity.appsAdapter, this.activity.groupApps);
            this.activity.appsAdapter.notifyDataSetChanged();
        }
    }
    
    LoadAppsTask(AppsDrawerGroupSelectAppsActivity activity) {
        this.activity = activity;
    }
}
