package com.rallalia.launcher.marshmallow.launcher.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.content.pm.PackageManager;
import android.app.WallpaperManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;
import android.provider.Settings;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.AppsCustomizePagedView;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * Package helpers: this app's version bookkeeping, starting other apps' activities, the
 * launcher's own URIs and the premium key check.
 */
public final class PackageUtils {

    /**
     * This app's version code, 0 if its own package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * This app's version name, "" if its own package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the web address in the app that shows it; nothing happens when none is installed.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }

    /**
     * Opens a mail app with the address, subject and body filled in; nothing happens when no
     * mail app is installed.
     */
    public static void sendEmail(Context context, String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }

    /**
     * The package names of a "package;package;" string; none for null or "".
     */
    public static List<String> toList(String packages) {
        ArrayList<String> list = new ArrayList<String>();
        if (packages != null) {
            for (String packageName : packages.split(";")) {
                if (packageName.length() > 0) {
                    list.add(packageName);
                }
            }
        }
        return list;
    }

    /**
     * Run on every start of an existing install: when the version code differs from the stored
     * one, the new code and the time it was first seen are stored.
     */
    public static void checkVersionUpgrade(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        if (prefs.getInt("key_primary_version", -1) != versionCode) {
            prefs.edit().putInt("key_primary_version", versionCode)
                    .putLong("key_current_version_install_time", System.currentTimeMillis()).commit();
        }
    }

    /**
     * Time of the first install, or -1 for installs older than the version that began storing
     * it.
     */
    public static long getFirstUseTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("key_first_version_install_time", -1L);
    }

    /**
     * Starts the activity in a new task. With checkIntercept a launch the launcher takes over
     * (Launcher.interceptLaunch) is not started. A failed start throws to the caller.
     */
    public static void launchActivity(Context context, String packageName, String className, boolean checkIntercept) {
        ComponentName component = new ComponentName(packageName, className);
        if (checkIntercept && Launcher.interceptLaunch(context, component)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * Starts the package's launch activity in a new task, unless the launcher takes the launch
     * over; a package without one shows a message.
     */
    public static void launchPackage(Context context, String packageName) {
        // this app's own start is its home screen, which no launch activity names
        if (packageName.equals(context.getPackageName())) {
            Launcher.startLauncher(context);
            return;
        }
        if (!tryHandle(context, packageName)) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * True only when the key permission is declared by a package signed with this app's
     * certificate and this app holds it.
     */
    public static boolean isKeyValid(Context context, String keyPermission) {
        PackageManager pm = context.getPackageManager();
        try {
            PermissionInfo permission = pm.getPermissionInfo(keyPermission, 0);
            return pm.checkSignatures(context.getPackageName(), permission.packageName) == PackageManager.SIGNATURE_MATCH
                    && pm.checkPermission(keyPermission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * For a launcher URI whose host is a package name: starts that package when it is installed
     * and has a launch activity. False when it has none.
     */
    public static boolean tryHandle(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return false;
        }
        launchActivity(context, packageName, launchIntent.getComponent().getClassName(), true);
        AppsCustomizePagedView.countLaunch(context, launchIntent.getComponent());
        return true;
    }

    /**
     * Fallback for a launcher URI whose package is not installed: opens its store page, or its
     * web page when no store app is installed.
     */
    public static void handleDefault(Launcher launcher, String packageName) {
        try {
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            launcher.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * True only when the key package is installed, signed with this app's certificate, declares
     * the key permission, and this app holds that permission.
     */
    public static boolean hasPremiumKey(Context context, String keyPackage, String keyPermission) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(keyPackage, 0);
            PermissionInfo permission = pm.getPermissionInfo(keyPermission, 0);
            return keyPackage.equals(permission.packageName)
                    && pm.checkSignatures(context.getPackageName(), keyPackage) == PackageManager.SIGNATURE_MATCH
                    && pm.checkPermission(keyPermission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The ads are removed by the premium purchase: true only with the premium key (hasPremiumKey).
     */
    public static boolean isAdsRemoved(Context context) {
        return hasPremiumKey(context, "com.rallalia.launcher.marshmallow.prime",
                "com.rallalia.launcher.marshmallow.PREMIUN_KEY");
    }

    /** Opens the system settings (the settings screen footer's settings section). */
    public static void showSettings(Context context) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** True when the package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True while Android knows the package installed for this user, even when it is not there for now. */
    public static boolean isAppKnown(Context context, String packageName) {
        try {
            ApplicationInfo app = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES).applicationInfo;
            // below Android 4.2 there is one user, and no installed flag
            return Build.VERSION.SDK_INT < 17 || (app.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Offers this launcher's store link to the app the user picks (the settings' "Share"). */
    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_share))
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_share_content,
                        context.getString(R.string.app_name), context.getPackageName()));
        // in a task of its own, not the settings' (the home screen's), which Home clears
        context.startActivity(Intent.createChooser(share, context.getString(R.string.app_share_to)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** True when some installed activity answers the action. */
    public static boolean isAvailable(Context context, String action) {
        return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Opens the package's store page, or its web page when no store app is installed. */
    public static void openMarketPage(Context context, String packageName) {
        openMarketUri(context, "details?id=" + packageName);
    }

    /** Opens the store's search for the query. */
    public static void searchMarket(Context context, String query) {
        openMarketUri(context, "search?q=" + Uri.encode(query));
    }

    private static void openMarketUri(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/" + path));
            context.startActivity(intent);
        }
    }

    /** Opens the link with whatever app handles it. */
    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the store link in the store app when it is installed, else like openLink. */
    public static void openMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isAppInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /** Opens the store app itself, where purchases are made. */
    public static void openPurchaseStore(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Starts the package's launch activity; a package without one is not started, nor one the kid
     * zone does not allow.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            LauncherUtils.start(context, intent);
        }
    }

    /** The text does not start with a Latin letter A-Z (either case). */
    public static boolean isNotLetter(String text) {
        if (text == null || text.length() == 0) {
            return true;
        }
        char c = Character.toUpperCase(text.charAt(0));
        return c < 'A' || c > 'Z';
    }

    /** Starts the given activity of the package. */
    public static void launchApp(Context context, String packageName, String activityName) {
        LauncherUtils.launchApp(context, packageName, activityName);
    }

    /** Opens the system's battery use screen, where the device has one. */
    public static void openBatterySettings(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
        }
    }

    /** Asks the system to uninstall the package; the name is what the user knows it by. */
    public static void uninstallPackage(Context context, String name, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sets the drawable resource of another package as the wallpaper; failures are logged only. */
    public static void setWallpaper(Context context, Resources resources, int drawableId) {
        try (InputStream in = resources.openRawResource(drawableId)) {
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ringer rings (normal mode); off is vibrate or silent.
     */
    public static boolean isRingerEnabled(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Normal ringing on, vibrate off.
     */
    public static void setRingerEnabled(Context context, boolean enabled) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(enabled ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
    }

    /**
     * False on a device without Bluetooth.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static boolean getAutoRotation(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Turns auto-rotate off when it is on (current), else on. From Android 6 a phone refuses the
     * write until the user allows the app to modify system settings; nothing changes then.
     */
    public static void toggleAutoRotation(Context context, boolean current) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, current ? 0 : 1);
        } catch (SecurityException e) {
        }
    }

    /** The ring volume as 0 low, 1 medium, 2 high. */
    public static int getLevelIndex(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = Math.max(1, am.getStreamMaxVolume(AudioManager.STREAM_RING));
        return Math.min(2, am.getStreamVolume(AudioManager.STREAM_RING) * 3 / (max + 1));
    }

    /** The volume in thirds of the maximum: low a third, medium two, high all of it. */
    public static int levelToValue(int levelIndex) {
        return levelIndex + 1;
    }

    /**
     * Sets the ring volume to that many thirds of its maximum. From Android 7 a phone in silent
     * mode (Do Not Disturb) refuses it to an app not allowed to change Do Not Disturb.
     */
    public static void applyLevel(Context context, int thirds) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING) * thirds / 3, 0);
        } catch (SecurityException e) {
        }
    }

    /**
     * Whether the app may put its windows over other apps: from Android 6 only once the user
     * allowed it ("Display over other apps"); a phone refuses such a window before.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /** The screen brightness 0 to 255, or -1 while it is automatic. */
    public static int getBrightness(Context context) {
        ContentResolver resolver = context.getContentResolver();
        if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            return -1;
        }
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /** Automatic brightness, or manual at the value (refused as toggleAutoRotation can be). */
    public static void setSystemBrightness(ContentResolver resolver, int value, boolean automatic) {
        try {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, automatic
                    ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            if (!automatic) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
            }
        } catch (SecurityException e) {
        }
    }

    /** Every device here applies a window's own brightness at once. */
    public static boolean shouldSkipWindowBrightness() {
        return false;
    }

    public static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < 17) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static void openAirplaneSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openSoundSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The id of the front camera, -1 when there is none. */
    public static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /** The launcher activities of the installed packages among "package;" strings, in order. */
    public static ArrayList getAppList(Context context, String packages) {
        ArrayList apps = new ArrayList();
        PackageManager pm = context.getPackageManager();
        for (String pkg : toList(packages)) {
            List<ResolveInfo> infos = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
            if (!infos.isEmpty()) {
                apps.add(infos.get(0));
            }
        }
        return apps;
    }
}
