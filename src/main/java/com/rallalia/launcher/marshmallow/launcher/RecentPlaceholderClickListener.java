/*
 * Click handler for the empty recent-apps placeholder cell. It shows a long toast, with the
 * adapter's launcher as context, saying there is no recent app yet.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.Toast;

final class RecentPlaceholderClickListener implements View.OnClickListener
{
    final AppsGridAdapter adapter;
    
    @Override
    public final void onClick(View view) {
        Toast.makeText(adapter.launcher, "No recent app for now.  (You can disable this in setting)", Toast.LENGTH_LONG).show();
    }
    
    RecentPlaceholderClickListener(AppsGridAdapter adapter) {
        this.adapter = adapter;
    }
}
