/*
 * Turns a tap in the apps list into an action number and saves it, either as a string preference
 * under the chooser's key (type 0) or into gestureTarget (types 3 and 4), then calls applyChoice.
 */
package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

final class AppClickListener implements AdapterView.OnItemClickListener {
    final AppChooserActivity chooser;

    AppClickListener(AppChooserActivity appChooser) {
        chooser = appChooser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int appSelectMode = -1;
        boolean keep_open = false;
        // The header row (position 0, id -1) picks action 0 and passes false, so applyChoice
        // recomputes the flag from the stored actions.
        if (id == -1 && position == 0) {
            appSelectMode = 0;
        } else {
            // The index skips the header, so position 3 reads item 2; an item with action -1 is
            // ignored and the chooser stays open.
            appSelectMode = chooser.appsAdapter.items.get(position - (chooser.appsAdapter.hasHeader ? 1 : 0)).gestureAction;
            if (appSelectMode == -1) {
                return;
            }
            keep_open = true;
        }
        switch (chooser.gestureType) {
            case 0:
                PreferenceManager.getDefaultSharedPreferences(chooser.context).edit().putString(chooser.preferenceKey, "" + appSelectMode).commit();
                break;
            case 3:
            case 4:
                chooser.updateGesture(AppChooserActivity.gestureTarget, appSelectMode, null, null, null, chooser.gestureType);
                break;
        }
        chooser.applyChoice(keep_open);
    }
}
