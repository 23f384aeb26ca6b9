/*
 * Activity that asks whether to apply the theme package named in its launching intent. onCreate
 * reads the package, a display label and a style from the extras, then builds and shows a prompt.
 * The prompt's ApplyDialogCallback either calls applyTheme or just finishes, and dismissing the
 * prompt also finishes. applyTheme posts ApplyRunnable, which stores the theme in SettingsPrefs
 * and calls applyWallpaper to set the wallpaper named inside the theme package. ApplyRunnable
 * reads packageName and appName directly, which is why they are package-private.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import com.afollestad.materialdialogs.j;
import com.analytics.tracking.ActivityTracker;
import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;
import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class IconThemeApplyActivity extends Activity {

    /**
     * This stays null when the intent has no package extra, and applyTheme then does nothing.
     */
    String packageName;
    String appName;
    j dialog;
    private String style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            this.packageName = intent.getStringExtra("com.rallalia.launcher.marshmallow.theme.EXTRA_PKG");
            // This line must follow the packageName line, because resolveLabel uses packageName to
            // look up the app label.
            this.appName = resolveLabel(intent);
            this.style = intent.getStringExtra("com.rallalia.launcher.marshmallow.theme.EXTRA_STYLE");
        }

        dialog = new j(this);
        dialog.a(R.string.applying_theme_title);
        // appName fills the placeholder in applying_theme_content, and an empty label leaves that
        // placeholder blank.
        dialog.b(getString(R.string.applying_theme_content, appName));
        // Back or a touch beside the question closes this screen too, which has nothing else to show.
        dialog.c(R.string.md_ok_label).d(R.string.md_cancel_label).a(new ApplyDialogCallback(this))
                .a(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).f();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.trackPause(this);
    }

    /**
     * Falls back in order: the name extra, then the installed app's label for packageName, then an
     * empty string. If the package is not installed, the stack trace is printed and the result
     * falls through to the empty string.
     */
    private String resolveLabel(Intent intent) {
        String label = intent.getStringExtra("com.rallalia.launcher.marshmallow.theme.EXTRA_NAME");

        if (label == null && packageName != null) {
            PackageManager pm = getPackageManager();
            try {
                ApplicationInfo pi = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                CharSequence chars = pm.getApplicationLabel(pi);
                label = chars.toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (label == null) {
            label = "";
        }

        return label;
    }

    /**
     * new Handler() binds to the calling thread's looper, so ApplyRunnable runs later on that
     * thread, after ApplyDialogCallback has already called finish.
     */
    protected final void applyTheme() {
        if (packageName != null) {
            new Handler().post(new ApplyRunnable(this));
        }
    }

    // Sets the drawable named by the theme package's "theme_wallpaper" string as wallpaper
    static void applyWallpaper(IconThemeApplyActivity activity, String packageName) {
        try {
            // The package context gives access to the theme's own resources. Any failure here or
            // below, such as an uninstalled package, is printed and the wallpaper is left
            // unchanged.
            Context c = activity.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources r = c.getResources();
            
            // getIdentifier returns 0 for a missing name, so each > 0 test skips themes that lack
            // the string or the drawable it names.
            int walpperStr = r.getIdentifier("theme_wallpaper", "string", packageName);
            if (walpperStr > 0) {
                // This is the second lookup: the string's value is itself a drawable name in the
                // same package. For example, a string holding "wall" leads to drawable/wall.
                int id = r.getIdentifier(r.getString(walpperStr), "drawable", packageName);
                if (id > 0) {
                	PackageUtils.setWallpaper(LauncherApplication.getAppContext(), r, id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }
}
