/*
 * Saves a tapped launcher activity as a string built from its package, class and title, either to
 * preferences under the chooser's key (type 0) or to gestureTarget with action 6 (types 3 and 4),
 * then closes through applyChoice(true).
 */
package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ShortcutClickListener implements AdapterView.OnItemClickListener {
    final AppChooserActivity chooser;

    ShortcutClickListener(AppChooserActivity appChooser) {
        chooser = appChooser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The index skips the header row when the adapter has one, as in AppClickListener.
        AppInfo shortcut = chooser.launcherAdapter.items.get(position - (chooser.launcherAdapter.hasHeader ? 1 : 0));
        StringBuffer buffer = new StringBuffer();
        if (shortcut != null) {
            // Each part is followed by ';', so package a.b, class a.b.Main and title Mail give
            // "a.b;a.b.Main;Mail;".
            buffer.append(shortcut.componentName.getPackageName()).append(";").append(shortcut.componentName.getClassName()).append(";").append(shortcut.title).append(";");
        }
        String string = buffer.toString();
        // Empty only for a null item; the toast is shown and the chooser stays open.
        if (string.isEmpty()) {
            Toast.makeText(chooser.context, R.string.condition_not_satisfied, Toast.LENGTH_SHORT).show();
        } else {
            if (string != null) {
                switch (chooser.gestureType) {
                    case 0:
                        PreferenceManager.getDefaultSharedPreferences(chooser.context).edit().putString(chooser.preferenceKey, "6").commit();
                        // The string is kept under the key plus "_string", beside the action value
                        // saved under the key itself.
                        SettingsPrefs.putString(chooser.context, chooser.preferenceKey + "_string", string);
                        Toast.makeText(chooser.context, R.string.shortcut_dropped_in_desktop, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                    case 4:
                        // The whole string is passed as packageName, so it becomes the slot's
                        // shortcut field, with the item title as its title.
                        chooser.updateGesture(AppChooserActivity.gestureTarget, 6, string, null, shortcut.title, chooser.gestureType);
                        break;
                    default:
                        break;
                }
            }
            chooser.applyChoice(true);
        }
    }
}
