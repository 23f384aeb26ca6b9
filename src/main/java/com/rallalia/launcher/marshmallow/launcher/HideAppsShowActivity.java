package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.os.Bundle;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The drawer's hidden apps: every app is listed, the hidden ones marked; a tap hides an app from
 * the drawer or shows it again, and leaving the screen keeps the choice. While this screen shows,
 * the drawer's content stays hidden.
 */
public class HideAppsShowActivity extends Activity {
    static boolean isShowing;
    private SimpleHideAppsView appsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_apps_activity);
        setTitle(R.string.unlock_hidden_apps_title);
        appsView = (SimpleHideAppsView) findViewById(R.id.hide_apps_view);
        loadApps();
        appsView.showPages();
    }

    /**
     * The installed apps by name, and which of them are hidden.
     */
    final void loadApps() {
        LauncherModel model = LauncherApp.getInstance().getModel();
        model.loadAllApps(this, true);
        ArrayList<AppInfo> apps;
        synchronized (LauncherModel.lock) {
            apps = new ArrayList<AppInfo>(model.appsList.racks);
        }
        Collections.sort(apps, LauncherModel.getAppNameComparator());
        appsView.apps = apps;
        appsView.hiddenApps.clear();
        appsView.hiddenApps.addAll(PackageUtils.toList(SettingsPrefs.getHiddenAppsString(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
        StringBuilder hidden = new StringBuilder();
        for (String packageName : appsView.hiddenApps) {
            hidden.append(packageName).append(';');
        }
        SettingsPrefs.setHiddenAppsString(this, hidden.toString());
    }
}
