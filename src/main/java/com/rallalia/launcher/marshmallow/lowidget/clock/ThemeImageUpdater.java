/*
 * Loads the dial and hand images for the saved clock theme into the widget. The two built-in keys
 * map to bundled drawables; any other key is looked up in the theme package, whose key, dial,
 * hour, minute and optional second arrays run in parallel and are read at the key's index. When
 * that package cannot be found, the first built-in images are set and its key saved, so later runs
 * take the built-in path.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ThemeImageUpdater implements Runnable {
    final ClockWidgetView widget;

    ThemeImageUpdater(ClockWidgetView widget) {
        this.widget = widget;
    }

    public final void run() {
        // The key is read anew on each run, so the new key must be saved before this runs.
        String theme = SettingsPrefs.getClockThemeKey(widget.getContext());
        if (TextUtils.equals(theme, "lo_clock_theme_key_default_first")) {
            widget.dial.setImageResource(R.drawable.clock_first_dial);
            widget.hourHand.setImageResource(R.drawable.clock_first_hour);
            widget.minuteHand.setImageResource(R.drawable.clock_first_minute);
            widget.secondHand.setImageResource(R.drawable.clock_first_second);
            // Both built-ins pass false here, where a package theme passes whether its second
            // array is missing.
            widget.setSecondHandHidden(false);
            return;
        }
        if (TextUtils.equals(theme, "lo_clock_theme_key_default_second")) {
            widget.dial.setImageResource(R.drawable.clock_second_dial);
            widget.hourHand.setImageResource(R.drawable.clock_second_hour);
            widget.minuteHand.setImageResource(R.drawable.clock_second_minute);
            widget.secondHand.setImageResource(R.drawable.clock_second_second);
            widget.setSecondHandHidden(false);
            return;
        }
        try {
            // An absent package throws NameNotFoundException, handled by the fallback below.
            Context context = widget.getContext().createPackageContext("com.kk.kkwidget.kkclockwidgettheme", Context.CONTEXT_IGNORE_SECURITY);
            if (context != null) {
                Resources resources = context.getResources();
                int keyId = resources.getIdentifier("widget_clock_style_list_key", "array", "com.kk.kkwidget.kkclockwidgettheme");
                int dialId = resources.getIdentifier("widget_clock_style_list_dial", "array", "com.kk.kkwidget.kkclockwidgettheme");
                int hourId = resources.getIdentifier("widget_clock_style_list_hour", "array", "com.kk.kkwidget.kkclockwidgettheme");
                int minuteId = resources.getIdentifier("widget_clock_style_list_minute", "array", "com.kk.kkwidget.kkclockwidgettheme");
                int secondId = resources.getIdentifier("widget_clock_style_list_second", "array", "com.kk.kkwidget.kkclockwidgettheme");
                // The second-hand array is optional; if any other array is missing, the method
                // returns with the images unchanged.
                if (dialId != 0 && keyId != 0 && hourId != 0 && minuteId != 0) {
                    String[] keyArray = resources.getStringArray(keyId);
                    TypedArray dialArray = resources.obtainTypedArray(dialId);
                    TypedArray hourArray = resources.obtainTypedArray(hourId);
                    TypedArray minuteArray = resources.obtainTypedArray(minuteId);
                    // themes without a second hand array draw no second hand
                    widget.setSecondHandHidden(secondId == 0);
                    TypedArray secondArray = null;
                    // In simple style, or without the array, no second-hand image is read and the hand is hidden.
                    if (!ClockWidgetView.simpleStyle && secondId != 0) {
                        secondArray = resources.obtainTypedArray(secondId);
                    }
                    // All arrays must be as long as the key array; with 6 keys, dials, hours and
                    // minutes but 5 seconds nothing is set, while a null second array skips its
                    // check.
                    if (keyArray.length == dialArray.length() && keyArray.length == hourArray.length() && keyArray.length == minuteArray.length()
                            && (secondArray == null || keyArray.length == secondArray.length())) {
                        for (int i = 0; i < keyArray.length; i++) {
                            // The first matching key wins; a key absent from the list leaves the
                            // current images.
                            if (TextUtils.equals(theme, keyArray[i])) {
                                widget.dial.setImageDrawable(resources.getDrawable(dialArray.getResourceId(i, 0)));
                                widget.hourHand.setImageDrawable(resources.getDrawable(hourArray.getResourceId(i, 0)));
                                widget.minuteHand.setImageDrawable(resources.getDrawable(minuteArray.getResourceId(i, 0)));
                                // INVISIBLE rather than GONE keeps the hand's layout space when no
                                // second image is read.
                                widget.secondHand.setVisibility(secondArray == null ? View.INVISIBLE : View.VISIBLE);
                                if (!ClockWidgetView.simpleStyle && secondArray != null) {
                                    widget.secondHand.setImageDrawable(resources.getDrawable(secondArray.getResourceId(i, 0)));
                                }
                                break;
                            }
                        }
                    }
                    // Recycled whether or not a key matched.
                    dialArray.recycle();
                    hourArray.recycle();
                    minuteArray.recycle();
                    if (secondArray != null) {
                        secondArray.recycle();
                    }
                    return;
                }
                return;
            }
            return;
        } catch (PackageManager.NameNotFoundException e) {
            // setSecondHandHidden isn't called on this path, so the second hand keeps its previous
            // hidden state.
            e.printStackTrace();
            widget.dial.setImageResource(R.drawable.clock_first_dial);
            widget.hourHand.setImageResource(R.drawable.clock_first_hour);
            widget.minuteHand.setImageResource(R.drawable.clock_first_minute);
            widget.secondHand.setImageResource(R.drawable.clock_first_second);
            // Saving the first key makes later runs take the first built-in branch instead of
            // reaching this fallback again.
            SettingsPrefs.setClockThemeKey(widget.getContext(), "lo_clock_theme_key_default_first");
        }
    }
}
