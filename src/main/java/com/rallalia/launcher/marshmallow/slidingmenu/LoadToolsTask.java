package com.rallalia.launcher.marshmallow.slidingmenu;

import android.os.AsyncTask;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Reads the tools' order off the main thread; the grid shows it when it changed.
 */
final class LoadToolsTask extends AsyncTask<Integer, Void, String> {
    final LOtoolsContainerView owner;

    LoadToolsTask(LOtoolsContainerView view) {
        owner = view;
    }

    @Override
    protected String doInBackground(Integer... params) {
        return SettingsPrefs.getLoToolsItems(owner.appContext);
    }

    @Override
    protected void onPostExecute(String order) {
        if (!order.equals(owner.itemOrder)) {
            LOtoolsContainerView.refreshItems(owner);
        }
    }
}
