package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.net.URISyntaxException;

/**
 * The launcher's settings screen, and the helpers its sub-screens share: the click hooks, the
 * gesture chooser, the gesture summaries and the premium gate.
 */
public class LauncherSetting extends PreferenceActivity {

    static final String PREMIUM_PACKAGE = "com.rallalia.launcher.marshmallow.prime";
    static final String PREMIUM_KEY = "com.rallalia.launcher.marshmallow.PREMIUN_KEY";

    /** Chooser that stores a gesture's action under the preference key it is started with. */
    private static final String GESTURE_CHOOSER = "com.rallalia.launcher.marshmallow.launcher.gesture.AppChooserActivity";

    /** Set by every preference click: a setting may have changed and the launcher re-reads them. */
    static boolean settingsChanged;
    /** Clicks on premium-gated preferences made with the premium key present. */
    static int premiumClicks;

    /** Shared hook of the preference click listeners. */
    public static void onAnyPreferenceClick() {
        settingsChanged = true;
    }

    /** Shared hook of the sub-screens' onPreferenceTreeClick. */
    public static void notifyPreferenceClick() {
        settingsChanged = true;
    }

    /** Reports a click on a premium-gated preference while the premium key is present. */
    public static void premiumPreferenceClicked() {
        premiumClicks++;
    }

    /** The toolbox widget's demotion strip while it shows. */
    public static android.view.View demotionView;

    /** Remembers that the toolbox widget shows its demotion strip no more. */
    public static void setDemotionRemoved(Context context, boolean removed) {
        SettingsPrefs.setDemotionRemoved(context, removed);
    }

    /** Hides the demotion strip that shows. */
    public static void dismissDemotion() {
        if (demotionView != null) {
            demotionView.setVisibility(android.view.View.GONE);
            demotionView = null;
        }
    }

    /**
     * Points the gesture preference at the gesture chooser for its key; the caller returns false,
     * so the framework then starts the preference's intent.
     */
    public static void handlePreferenceClick(Context context, Preference preference) {
        Intent intent = new Intent();
        intent.setClassName(context, GESTURE_CHOOSER);
        intent.putExtra("preference_key", preference.getKey());
        preference.setIntent(intent);
    }

    /**
     * Gates the preference behind the premium key: without the key a click shows the upgrade
     * prompt and a value change is refused; with it the preference's own listeners run.
     */
    public static void setupPremiumPreference(final Activity activity, final Preference preference) {
        final Preference.OnPreferenceClickListener clickListener = preference.getOnPreferenceClickListener();
        final Preference.OnPreferenceChangeListener changeListener = preference.getOnPreferenceChangeListener();
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                if (!PackageUtils.hasPremiumKey(activity, PREMIUM_PACKAGE, PREMIUM_KEY)) {
                    return false;
                }
                return changeListener == null || changeListener.onPreferenceChange(pref, newValue);
            }
        });
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                if (!PackageUtils.hasPremiumKey(activity, PREMIUM_PACKAGE, PREMIUM_KEY)) {
                    showPremiumPrompt(activity);
                    return true;
                }
                return clickListener != null && clickListener.onPreferenceClick(pref);
            }
        });
    }

    /**
     * Offers the premium key; OK opens its store page, or its web page when no store app is
     * installed.
     */
    static void showPremiumPrompt(final Activity activity) {
        new j(activity).b(R.string.msg_premium_upgrade).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new k() {
                    @Override
                    public void a(f dialog) {
                        super.a(dialog);
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + PREMIUM_PACKAGE)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + PREMIUM_PACKAGE)));
                        }
                    }
                }).f();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LauncherSetting.class));
    }

    /** Asks for a lock pattern to be set first; OK opens the pattern chooser. */
    static void showChooseLockPatternDialog(Context context) {
        new j(context).b(R.string.msg_set_lock_pattern).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new ChooseLockPatternCallback(context)).f();
    }

    /**
     * Shows the name of the gesture's action: the chosen app's title for action 6, the chosen
     * shortcut's name for action 7 (both read from stringKey), else summaries[action].
     */
    public static void updateGestureSummary(Context context, int action, String stringKey, Preference preference, String[] summaries) {
        CharSequence summary = null;
        if (action == 6) {
            // "package;class;title;"
            String[] parts = SettingsPrefs.getGestureComponent(context, stringKey).split(";");
            if (parts.length > 2 && parts[2].length() > 0) {
                summary = parts[2];
            }
        } else if (action == 7) {
            try {
                Intent intent = Intent.parseUri(SettingsPrefs.getGestureComponent(context, stringKey), 0);
                summary = intent.getStringExtra("shortcut_extra_name");
            } catch (URISyntaxException e) {
                summary = null;
            }
        }
        if (summary == null && action >= 0 && action < summaries.length) {
            summary = summaries[action];
        }
        preference.setSummary(summary);
    }
}
