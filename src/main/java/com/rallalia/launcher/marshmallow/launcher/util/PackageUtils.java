package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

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
     * For a launcher URI whose host is a package name: starts that package when it is installed
     * and has a launch activity. False when it has none.
     */
    public static boolean tryHandle(Launcher launcher, String packageName) {
        Intent launchIntent = launcher.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return false;
        }
        launchActivity(launcher, packageName, launchIntent.getComponent().getClassName(), true);
        return true;
    }

    /**
     * Fallback for a launcher URI whose package is not installed: opens its store page, or its
     * web page when no store app is installed.
     */
    public static void handleDefault(Launcher launcher, String packageName) {
        try {
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            launcher.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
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
}
