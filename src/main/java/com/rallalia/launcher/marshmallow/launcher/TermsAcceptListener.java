/*
 * Handles the accept click on the terms view: hides it, shows the view held in hiddenView if one
 * is set, stores that the terms need not show again, and logs succ or fail depending on a cached
 * time.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.view.View;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Listens for terms acceptance.
 */
final class TermsAcceptListener implements View.OnClickListener {
    final LauncherLoadingTermsView termsView;

    TermsAcceptListener(LauncherLoadingTermsView loadingTermsView) {
        this.termsView = loadingTermsView;
    }

    @Override
    public final void onClick(View view) {
        termsView.setVisibility(View.GONE);
        if (this.termsView.hiddenView != null) {
            this.termsView.hiddenView.setVisibility(View.VISIBLE);
        }

        SettingsPrefs.setShowTerms(this.termsView.getContext(), false);

        Context context = this.termsView.getContext();
        // A cache_time above 0 in the charging_version_name preferences logs succ; a missing value
        // reads as -1 and, like 0, logs fail.
        if (context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .getLong("cache_time", -1L) > 0) {
            EventLogger.logEventWithType(context,
                    "first_start_get_conf_tos_para", "succ");
        } else {
            EventLogger.logEventWithType(context,
                    "first_start_get_conf_tos_para", "fail");
        }
    }
}
