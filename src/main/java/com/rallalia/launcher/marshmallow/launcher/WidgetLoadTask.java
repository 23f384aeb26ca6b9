/*
 * Background task that collects the ComponentName of each app item whose package the launcher
 * provider contains. On the UI thread it then dismisses the progress dialog and hands the list to
 * the launcher's showWidgetList.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

final class WidgetLoadTask extends AsyncTask {
    final EditModePagedView pagedView;
    private final ProgressDialog progressDialog;

    WidgetLoadTask(EditModePagedView editModePagedView, ProgressDialog progressDialog) {
        super();
        pagedView = editModePagedView;
        this.progressDialog = progressDialog;
    }

    protected final Object doInBackground(Object... params) {
        LauncherProvider laprovider = LauncherApp.getLauncherProvider();
        ArrayList widgets = new ArrayList();
        // Without a provider the result is an empty list, so the dialog is still dismissed and an
        // empty list is shown.
        if (laprovider == null) {
            return widgets;
        }
        // appItems is iterated on the worker thread while the task runs.
        Iterator<AppInfo> it = pagedView.appItems.iterator();
        while (it.hasNext()) {
            AppInfo info = (AppInfo) it.next();
            // Items with a null component are skipped; two items from one package are both added,
            // each by its own component.
            if (info.component != null) {
                if (laprovider.containsPackage(info.component.getPackageName())) {
                    widgets.add(info.component);
                }
            }
        }
        return widgets;
    }

    protected final void onPostExecute(Object result) {
        ArrayList widgets = (ArrayList) result;
        // onPostExecute runs on the UI thread, where both the dismissal and showWidgetList happen.
        progressDialog.dismiss();
        pagedView.launcher.showWidgetList(widgets);
    }
}
