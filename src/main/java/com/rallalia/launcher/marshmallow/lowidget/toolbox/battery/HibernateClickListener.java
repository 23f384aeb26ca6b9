/*
 * Handler of the hibernate button. It first checks that at least one entry in the activity's items
 * is checked, then picks a path by platform level. Below API 16 it shows a first-open dialog once,
 * clears the stored flag and calls compareItems; on later clicks it goes straight to
 * showFrozenApps. From API 16 it continues only if NotificationAccessibilityService reports a
 * connection; otherwise it asks the user to open accessibility settings or skip.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.j;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.accessibility.NotificationAccessibilityService;

final class HibernateClickListener implements View.OnClickListener {
    final HibernateActivity activity;

    HibernateClickListener(HibernateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        int i = 0;
        // Scans the full items list, not visibleItems, and sets the flag for any checked entry
        // without stopping at the first one.
        for (int index = 0; index < this.activity.items.size(); index++) {
            if (!((HibernateItem)this.activity.items.get(index)).checked) {
                continue;
            }
            i = 1;
        }

        // With nothing checked, it only shows a short toast.
        if (i == 0)
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.hibernate_nothing_checked), Toast.LENGTH_SHORT).show();
        else if (Build.VERSION.SDK_INT < 16) {
            if (this.activity.firstOpen) {
                new j(this.activity)
                        .a(this.activity.getString(R.string.hibernate_first_open_title))
                        .b(this.activity.getString(R.string.hibernate_first_open_message))
                        .c(R.string.hibernate_now)
                        .d(null)
                        .f().a(b_2.POSITIVE).setOnClickListener(new AppSettingsClickListener(this));

                // Persists the first-open flag as false, so the next time the preference is read
                // this dialog is skipped.
                this.activity.getSharedPreferences("com.rallalia.launcher.marshmallow.prefs", 0).edit().putBoolean("first_open_hibernate_key", false).commit();
                // This path calls compareItems rather than showFrozenApps; the dialog's button
                // reaches showFrozenApps through AppSettingsClickListener.
                this.activity.compareItems();
            } else {
                this.activity.showFrozenApps();
            }

        } else if (NotificationAccessibilityService.serviceConnected) {
            this.activity.showFrozenApps();
        } else {
            new AlertDialog.Builder(this.activity)
                    .setTitle(this.activity.getString(R.string.hibernate_accessibility_title))
                    .setMessage(this.activity.getString(R.string.hibernate_accessibility_message))
                    .setPositiveButton(this.activity.getString(R.string.hibernate_accessibility_open), new AccessibilitySettingsListener(this))
                    .setNegativeButton(this.activity.getString(R.string.hibernate_accessibility_skip), new CancelListener(this)).create().show();
        }
    }
}
