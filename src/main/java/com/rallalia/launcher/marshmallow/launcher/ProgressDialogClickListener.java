/*
 * Runs the shared FontEntryLoader behind a modal progress dialog. It builds the dialog, wires two
 * cancel paths to the loader, shows the dialog, then starts the loader with a handler that feeds
 * the dialog's text views. Any failure along the way is swallowed.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.j;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;

/**
 * Shows a progress dialog while the loader runs.
 */
final class ProgressDialogClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSetting settings;

    ProgressDialogClickListener(LauncherSetting LauncherSetting) {
        this.settings = LauncherSetting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        try {
            j builder = new j(settings);
            View content = settings.getLayoutInflater().inflate(
                    R.layout.preference_clear_checked_progress, null);
            TextView titleView = (TextView) content.findViewById(R.id.progress_percent);
            TextView transView = (TextView) content.findViewById(R.id.progress_trans);
            // The message starts at a count of 0 until the first count message arrives.
            transView.setText(settings.getString(R.string.settings_ui_font_clear_desc, 0));
            final FontEntryLoader loader = FontEntryLoader.getInstance();
            f dialog = builder.a(R.string.settings_ui_launcher_clear_cache_title).a(content)
                    .d(R.string.settings_default).a(new LoaderDialogCallback(this, loader)).f();
            // Touches outside the dialog are ignored; the back key and LoaderDialogCallback are
            // the routes that cancel the loader.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogCancelKeyListener(this, loader));
            try {
                dialog.show();
            } catch (Exception e) {
                // ignore.
            }
            // The handler is built on this click's thread, so loader messages update the views
            // there. It must exist before start runs, which happens even if show failed.
            LoaderProgressHandler handler = new LoaderProgressHandler(this, titleView, transView,
                    dialog);
            loader.start(settings, handler);
        } catch (Exception e) {
            // ignore.
        }
        return false;
    }
}
