package com.rallalia.launcher.marshmallow.launcher.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.AppsCustomizePagedView;
import com.rallalia.launcher.marshmallow.launcher.CellLayout;
import com.rallalia.launcher.marshmallow.launcher.ContentType;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.ShortcutActivity;
import com.rallalia.launcher.marshmallow.launcher.Workspace;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.rallalia.launcher.marshmallow.searchwidget.GoogleSearchWidgetProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Static helpers that map gesture codes to stored preferences and run the resulting launcher
 * action.
 */
public final class LauncherActions {

    /**
     * Static, so both keep the value from the last call that set them; a later call whose branch
     * doesn't assign them reads the old values.
     */
    private static String prefKey = null;
    private static String actionValue = null;

    // The expand runnable posted last, so a later call can cancel it while it is still pending.
    private static Runnable pendingExpand = null;

    /**
     * Runs a gesture action
     *
     * @param actionCode The gesture that was performed
     * @param context    An instance of a Launcher
     */
    public static void runGesture(int actionCode, Launcher context) {
        // For a plain gesture the stored preference for actionCode alone decides the action.
        runGestureAction(actionCode, context, 0, null, null, null);
    }

    /**
     * Runs a gesture action
     *
     * @param actionCode The gesture that was performed
     * @param context    An instance of a Launcher
     */
    public static void runGestureAction(int actionCode, Launcher context, int launchType, String packageSeperator, String packageClass, Bundle moreShortcut) {
        // launchType only survives for actionCode 9; every other code overwrites gesture from
        // preferences or with 0.
        int gesture;
        gesture = launchType;
        // Converts from gesture to application launcher action
        switch (actionCode) {
            case 3: // swipe up
                gesture = SettingsPrefs.getSwipeUpAction(context);
                prefKey = "pref_guesture_swipe_up_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_swipe_up");
                break;
            case 4: // swipe down
                gesture = SettingsPrefs.getSwipeDownAction(context);
                prefKey = "pref_guesture_swipe_down_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_swipe_down");
                break;
            case 5: // pinch in
                gesture = SettingsPrefs.getPinchInAction(context);
                prefKey = "pref_guesture_pinch_in_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_pinch_in");
                break;
            case 6: // pinch out
                gesture = SettingsPrefs.getPinchOutAction(context);
                prefKey = "pref_guesture_pinch_out_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_pinch_out");
                break;
            case 7: // desktop double tap
                // Lock-on-double-tap wins over the stored double-tap action and leaves prefKey and
                // actionValue untouched.
                if (SettingsPrefs.isDoubleTapToLock(context)) {
                    gesture = 101;
                    break;
                }
                gesture = SettingsPrefs.getDesktopDoubleTapAction(context);
                prefKey = "pref_guesture_desktop_double_tap_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_desktop_double_tap");
                break;
            case 8: // long press on the menu button
                gesture = SettingsPrefs.getLongPressMenuButtonAction(context);
                prefKey = "pref_guesture_long_press_menu_button_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_long_press_menu_button");
                break;
            case 9: // action given by the caller
                actionValue = packageClass;
                break;
            case 10: // two fingers up
                gesture = SettingsPrefs.getTwoFingersUpAction(context);
                prefKey = "pref_guesture_two_fingers_up_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_two_fingers_up");
                break;
            case 11: // two fingers down
                gesture = SettingsPrefs.getTwoFingersDownAction(context);
                prefKey = "pref_guesture_two_fingers_down_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_two_fingers_down");
                break;
            case 12: // two fingers rotate counter-clockwise
                gesture = SettingsPrefs.getTwoFingersRotateCcwAction(context);
                prefKey = "pref_guesture_two_fingers_rotate_ccw_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_two_fingers_rotate_ccw");
                break;
            case 13: // two fingers rotate clockwise
                gesture = SettingsPrefs.getTwoFingersRotateCwAction(context);
                prefKey = "pref_guesture_two_fingers_rotate_cw_string";
                actionValue = SettingsPrefs.getGestureUri(context, "pref_guesture_two_fingers_rotate_cw");
                break;
            default:
                // Leave default case as 0. That will be discarded below.
                gesture = 0;
                break;
        }
        Workspace mWorkspace = context.getWorkspace();
        // Executes the launcher action
        switch (gesture) {
            case 1:
                LauncherActions.expandNotifications(context);
                break;
            case 2:
                LauncherActions.openSettings((Context) context);
                break;
            case 3:
                context.startActivity(new Intent(context, LauncherSetting.class));
                break;
            case 4:
                context.showAllApps(true, ContentType.Applications, true);
                break;
            case 5:
                if (mWorkspace != null) {
                    mWorkspace.showOverview();
                }
                break;
            case 6:
                try {
                    // The component is "package;class"; with none supplied it is read from the
                    // preference named by prefKey. A string without both parts throws and is
                    // swallowed, so nothing launches.
                    if (packageSeperator == null) {
                        packageSeperator = SettingsPrefs.getGestureComponent(context, prefKey);
                    }
                    final String[] separated = LauncherActions.splitSemicolon(packageSeperator);
                    final ComponentName componentName = new ComponentName(separated[0], separated[1]);
                    // When interceptLaunch returns true the launcher has taken over and no intent
                    // is sent.
                    if (!Launcher.interceptLaunch(context, componentName)) {
                        final Intent customAppIntent = new Intent();
                        customAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        customAppIntent.setComponent(componentName);
                        customAppIntent.setAction(Intent.ACTION_MAIN);
                        // as its icon starts it, so that Android brings its task back, not a second copy
                        customAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(customAppIntent);
                        AppsCustomizePagedView.countLaunch(context, componentName);
                    }
                } catch (Exception e) { // catch any exception
                }
                break;
            case 7:
                // Open apps with URI Intents.
                // A file address the shortcut names is handed on, as a desktop shortcut's is.
                StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
                StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
                try {
                    // actionValue must be an intent URI; a parse or start failure is only logged.
                    // The shortcut opens in a task of its own, as a desktop shortcut does.
                    context.startActivity(Intent.parseUri(actionValue, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StrictMode.setVmPolicy(policy);
                break;
            case 8:
                if (mWorkspace != null) {
                    mWorkspace.setEditing(true);
                }
                break;
            case 9:
                LauncherActions.toggleRecents(context);
                break;
            case 10:
                LauncherActions.toggleAllApps(context);
                break;
            case 11:
                LauncherActions.openGoogleSearchFallback(context);
                break;
            case 12:
                LauncherActions.startVoiceSearch(context);
                break;
            case 13:
                context.showLauncherMenu();
                break;
            case 14:
                // The bundle's "key_package_name" entry must hold a ComponentName, or the cast
                // throws.
                if (moreShortcut != null) {
                    Parcelable parcelableExtra = moreShortcut.getParcelable("key_package_name");
                    context.startComponent((ComponentName) parcelableExtra);
                }
                break;
            case 101:
                context.lockScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Starts Voice Search if available, falls back to a web search if it can't be started.
     */
    public static void startVoiceSearch(final Activity context) {
        // Nothing happens when no voice intent exists; if it fails to start, a web search is
        // tried, then a toast is shown.
        Intent i = GoogleSearchWidgetProvider.getVoiceSearchIntent(context);
        if (i != null) {
            try {
                context.startActivity(i);
            } catch (Exception e) {
                // Fallback
                try {
                    i = new Intent(Intent.ACTION_WEB_SEARCH);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } catch (Exception ex) {
                    Toast.makeText(context, R.string.no_search_app_installed_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only the toast is guarded; an exception from startActivity reaches the caller.
     */
    public static void openGoogleSearchFallback(final Activity context) {
        Intent i = GoogleSearchWidgetProvider.getSearchIntent(context);
        if (i != null) {
            context.startActivity(i);
        } else {
            try {
                Toast.makeText(context, R.string.no_search_app_installed_message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex1) { }
        }
    }

    /**
     * Expands notifications
     *
     * @param context An activity
     */
    public static void expandNotifications(Launcher context) {
        // Uses the hidden StatusBarManager through reflection: expandNotificationsPanel from API
        // 16, and the older expand before that or when the first call fails.
        // onNotificationsExpanded runs even when both calls fail.
        Object statusBarService = context.getSystemService("statusbar");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Runs before the reflective call, so it fires even when that call throws.
                context.onExpandingNotifications();
                Class.forName("android.app.StatusBarManager").getDeclaredMethod("expandNotificationsPanel").invoke(statusBarService);
            } catch (Exception e) {
                try {
                    Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                    if (statusBarService != null) {
                        context.systemUiFlags = 1008;
                        statusbarManager.getDeclaredMethod("expand").invoke(statusBarService);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                if (statusBarService != null) {
                    // Before API 16 the window leaves fullscreen first so the status bar is shown
                    // when it expands.
                    LauncherActions.setFullscreen(context, false);
                    context.systemUiFlags = 1008;
                    statusbarManager.getDeclaredMethod("expand").invoke(statusBarService);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        context.onNotificationsExpanded();
    }

    /**
     * Expands notifications after a short delay while the status bar is hidden
     *
     * @param context An activity
     */
    public static void expandNotificationsDelayed(final Launcher context) {
        // The decor view must be attached, since its handler posts the runnable.
        final Handler h = context.getWindow().getDecorView().getHandler();
        if (pendingExpand != null) {
            h.removeCallbacks(pendingExpand);
        }
        Runnable r = new StatusBarExpandRunnable(context);
        pendingExpand = r;
        // With a hidden status bar the expand waits 300 ms; otherwise it is posted with no delay.
        int timeMs = SettingsPrefs.isStatusBarHidden(context) ? 300 : 0;
        h.postDelayed(r, timeMs);
    }

    // Switches the window in or out of fullscreen, which hides or shows the status bar.
    public static void setFullscreen(Context _context, boolean isToBeChanged) {
        // _context must be both a Launcher and an Activity; the casts throw otherwise.
        if (isToBeChanged) {
            ((Launcher) _context).systemUiFlags = 1796;
            WindowManager.LayoutParams l = ((Activity) _context).getWindow().getAttributes();
            l.flags = l.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) _context).getWindow().setAttributes(l);

        } else {
            ((Launcher) _context).systemUiFlags = 1792;
            WindowManager.LayoutParams l = ((Activity) _context).getWindow().getAttributes();
            l.flags = l.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) _context).getWindow().setAttributes(l);
            ((Activity) _context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Maps the preference strings "0" to "14" to the same number and anything else to -1; a null
     * key throws.
     */
    public static int gestureCodeOf(String key) {
        if (key.equals("0")) {
            return 0;
        }
        if (key.equals("1")) {
            return 1;
        }
        if (key.equals("8")) {
            return 8;
        }
        if (key.equals("2")) {
            return 2;
        }
        if (key.equals("3")) {
            return 3;
        }
        if (key.equals("4")) {
            return 4;
        }
        if (key.equals("5")) {
            return 5;
        }
        if (key.equals("6")) {
            return 6;
        }
        if (key.equals("7")) {
            return 7;
        }
        if (key.equals("9")) {
            return 9;
        }
        if (key.equals("10")) {
            return 10;
        }
        if (key.equals("11")) {
            return 11;
        }
        if (key.equals("12")) {
            return 12;
        }
        if (key.equals("14")) {
            return 14;
        }
        if (key.equals("13")) {
            return 13;
        }
        return -1;
    }

    /**
     * Null in gives null out; "com.app;com.app.Main" gives {"com.app", "com.app.Main"}.
     */
    public static String[] splitSemicolon(String string) {
        if (string == null) {
            return null;
        }
        return string.split(";");
    }

    /**
     * Same as splitSemicolon with "::" as separator; null gives null.
     */
    public static String[] splitDoubleColon(String string) {
        if (string == null) {
            return null;
        }
        return string.split("::");
    }

    /**
     * Looks up the framework's internal status_bar_height resource by reflection and returns 0
     * when any step fails.
     */
    public static int getStatusBarHeight(Context context) {

        Class<?> c;
        int sbHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            sbHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();

        }
        return sbHeight;
    }

    /**
     * From API 17 the SystemUI recents activity is started directly and failures are ignored;
     * earlier, the statusbar binder is reached through ServiceManager.
     */
    public static void toggleRecents(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Intent closeRecents = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
            closeRecents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ComponentName recents = new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity");
            closeRecents.setComponent(recents);
            try {
                context.startActivity(closeRecents);
            } catch (Exception e) {
            }
        } else {
            try {
                Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
                Method getService = serviceManagerClass.getMethod("getService", String.class);
                IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
                Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
                // Relies on the first nested class of the interface being the stub that provides
                // asInterface.
                Class<?> statusBarStub = statusBarClass.getClasses()[0];
                Method asInterface = statusBarStub.getMethod("asInterface", IBinder.class);
                Object statusbarObject = asInterface.invoke(null, new Object[]{retbinder});
                Method clearAll = statusBarClass.getMethod("toggleRecentApps");
                clearAll.setAccessible(true);
                clearAll.invoke(statusbarObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inverts the stored status-bar-hidden flag, applies it through the launcher first, then saves
     * it.
     */
    public static void toggleAllApps(Launcher context) {
        boolean run = !SettingsPrefs.isStatusBarHidden(context);
        context.setStatusBarHidden(run);
        SettingsPrefs.setStatusBarHidden(context, run);
    }

    /**
     * Launches the Settings app by component; the generic settings intent is used only if that
     * throws.
     */
    public static void openSettings(Context context) {
        try {
            PackageUtils.launchActivity(context, "com.android.settings", "com.android.settings.Settings", true);
        } catch (Exception e) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The intent is implicit, so getComponent() returns null here.
            if (!Launcher.interceptLaunch(context, settings.getComponent())) {
                try {
                    context.startActivity(settings);
                } catch (Exception ex) { }
            }
        }
    }

    public static void openGestureSettings(Context context) {
        GestureAndButtonsPrefActivity.launch(context);
    }

    /**
     * Targets the page being scrolled to, or the current page when no scroll is pending (-1).
     */
    public static void addShortcut(final Launcher context, Workspace workspace) {
        int currentScreen = workspace.getNextPage();
        if (currentScreen == -1) {
            currentScreen = workspace.getCurrentPage();
        }
        final long screenId = workspace.getIdForScreen((CellLayout) workspace.getChildAt(currentScreen));
        // A negative id means the page has no screen id, and nothing is started.
        if (screenId >= 0) {
            context.setPendingScreenId(screenId);
            final Intent intent = new Intent(context, ShortcutActivity.class);
            // setPendingScreenId runs first so the id is in place before the result for request
            // code 1 arrives.
            context.startActivityForResult(intent, 1);
        }
    }

    /**
     * Runs on a new thread that waits 140 ms before starting search, leaving the caller's thread
     * free.
     */
    public static void openSearchDelayed(Activity context) {
        new Thread(new SearchLaunchRunnable(context)).start();
    }

}
