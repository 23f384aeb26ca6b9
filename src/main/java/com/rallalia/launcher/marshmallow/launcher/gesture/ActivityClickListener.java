/*
 * Handles a tap in the list backed by shortcutAdapter by starting that entry's intent for a result
 * under the chooser's requestCode. The reply arrives in AppChooserActivity.onActivityResult, and
 * the chooser stays open while the picked activity runs.
 */
package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class ActivityClickListener implements AdapterView.OnItemClickListener {
    final AppChooserActivity chooser;

    ActivityClickListener(AppChooserActivity appChooser) {
        chooser = appChooser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            chooser.startActivityForResult(chooser.shortcutAdapter.getItemIntent(position), AppChooserActivity.requestCode);
        } catch (ActivityNotFoundException e) {
            // uninstalled since the list was read
            Toast.makeText(chooser, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
