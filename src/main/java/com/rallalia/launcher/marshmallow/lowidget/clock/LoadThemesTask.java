/*
 * Builds the theme list for ClockSettingActivity: doInBackground appends the two built-in themes,
 * then either the theme package's themes or one store entry, flagging the entry whose key equals
 * currentTheme. onPostExecute inflates every preview on the main thread, swaps in a new adapter
 * and hides the progress bar. It works directly on the activity's fields, so onCreate must have
 * set currentTheme, themeContext and the inflaters first.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.List;

final class LoadThemesTask extends AsyncTask {
    final ClockSettingActivity activity;

    protected final Object doInBackground(Object... params) {
        activity.addItem(R.layout.clock_theme_preview_first, "lo_clock_theme_key_default_first", TextUtils.equals(activity.currentTheme, "lo_clock_theme_key_default_first"), false);
        activity.addItem(R.layout.clock_theme_preview_second, "lo_clock_theme_key_default_second", TextUtils.equals(activity.currentTheme, "lo_clock_theme_key_default_second"), false);
        // extra themes come from the separate theme package when it is installed
        if (PackageUtils.isAppInstalled(activity, "com.kk.kkwidget.kkclockwidgettheme")) {
            // With the package installed but no theme context, as when it appeared after onCreate,
            // only the two built-ins are listed.
            if (activity.themeContext != null) {
                Resources resources = activity.themeContext.getResources();
                int selectedId = resources.getIdentifier("widget_clock_style_list_id", "array", "com.kk.kkwidget.kkclockwidgettheme");
                int keyId = resources.getIdentifier("widget_clock_style_list_key", "array", "com.kk.kkwidget.kkclockwidgettheme");
                // getIdentifier yields 0 for a missing array, leaving only the built-ins.
                if (selectedId != 0 && keyId != 0) {
                    TypedArray selectedArray = resources.obtainTypedArray(selectedId);
                    String[] keyArray = resources.getStringArray(keyId);
                    // Layouts and keys pair by index; 5 layouts against 4 keys adds none, though
                    // the array is still recycled.
                    if (selectedArray.length() == keyArray.length) {
                        for (int i = 0; i < selectedArray.length(); i++) {
                            int resourceId = selectedArray.getResourceId(i, 0);
                            // Entries without a layout are skipped, so grid positions need not
                            // match array indexes.
                            if (resourceId != 0) {
                                activity.addItem(resourceId, keyArray[i], TextUtils.equals(activity.currentTheme, keyArray[i]), true);
                            }
                        }
                    }
                    selectedArray.recycle();
                }
            }
        } else {
            activity.addItem(R.layout.clock_theme_preview_more, "lo_clock_theme_key_default_more", false, false);
        }
        return activity.items;
    }

    protected final void onPostExecute(Object result) {
        List list = (List) result;
        // onDestroy nulls these, so a load finishing after the activity is gone does nothing.
        if (activity.progressBar == null || activity.inflater == null) {
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        // Every item gets its view here, so getView reuses these instead of inflating.
        for (ClockThemeItem item : (List<ClockThemeItem>) activity.items) {
            if (item.useThemeInflater) {
                item.view = activity.themeInflater.inflate(item.resId, null);
            } else {
                item.view = activity.inflater.inflate(item.resId, null);
            }
        }
        if (activity.adapter != null) {
            activity.adapter.release();
        }
        activity.adapter = new ClockThemeAdapter(activity.inflater, activity.items, activity.themeInflater);
        activity.themeGrid.setAdapter(activity.adapter);
        super.onPostExecute(list);
    }

    LoadThemesTask(ClockSettingActivity activity) {
        this.activity = activity;
    }
}
