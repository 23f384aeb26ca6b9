package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.view.View;
import android.widget.AdapterView;

final class ActivityClickListener implements AdapterView.OnItemClickListener {
    final AppChooserActivity chooser;

    ActivityClickListener(AppChooserActivity appChooser) {
        chooser = appChooser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The picked activity creates a shortcut. Its result returns to onActivityResult with
        // requestCode 1.
        chooser.startActivityForResult(chooser.shortcutAdapter.getItemIntent(position), AppChooserActivity.requestCode);
    }
}
