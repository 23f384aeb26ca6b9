package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes the shortcuts other apps ask to install (INSTALL_SHORTCUT). One whose app is installed
 * waits in the pending lists until the user lets it on the home screen (the Launcher asks; once
 * allowed, later ones go straight on); one whose app is not installed yet is queued and placed
 * once that app is installed.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
    static final String PREFS = "com.rallalia.launcher.marshmallow.prefs";
    private static final String KEY_QUEUE = "apps_to_install";
    /**
     * The shortcuts waiting for the user's answer, and the requests they came in.
     */
    static final ArrayList<PendingShortcut> pendingShortcuts = new ArrayList<PendingShortcut>();
    static final ArrayList<Intent> pendingIntents = new ArrayList<Intent>();
    private static boolean queueEnabled;

    @Override
    public void onReceive(Context context, Intent data) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (intent == null || name == null) {
            return;
        }
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            addIconFlags(intent);
            // one of each title and intent: a repeated request asks nothing more
            for (PendingShortcut pending : pendingShortcuts) {
                if (name.equals(pending.title) && intent.toUri(0).equals(pending.launchIntent.toUri(0))) {
                    return;
                }
            }
            if (LauncherModel.shortcutExists(context, name, intent)) {
                return;
            }
            pendingShortcuts.add(new PendingShortcut(data, name, intent));
            pendingIntents.add(data);
            if (queueEnabled) {
                flushQueue(context);
            } else {
                AppsListCallbacks callbacks = LauncherApp.getInstance().getModel().getCallbacks();
                if (callbacks instanceof Launcher) {
                    ((Launcher) callbacks).showInstallShortcutDialog();
                }
            }
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONObject entry = new JSONObject().put("intent", intent.toUri(0)).put("name", name);
            Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            Parcelable resource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            byte[] icon = bitmap instanceof Bitmap ? ItemInfo.flattenBitmap((Bitmap) bitmap) : null;
            if (icon != null) {
                entry.put("icon", Base64.encodeToString(icon, Base64.DEFAULT));
            } else if (resource instanceof Intent.ShortcutIconResource) {
                entry.put("iconPackage", ((Intent.ShortcutIconResource) resource).packageName)
                        .put("iconResource", ((Intent.ShortcutIconResource) resource).resourceName);
            }
            Set<String> queue = new HashSet<String>(prefs.getStringSet(KEY_QUEUE, new HashSet<String>()));
            queue.add(entry.toString());
            prefs.edit().putStringSet(KEY_QUEUE, queue).commit();
        } catch (JSONException e) {
        }
    }

    /**
     * The process ends: waiting shortcuts and the user's answer go with it.
     */
    static void onTerminate() {
        pendingShortcuts.clear();
        pendingIntents.clear();
        queueEnabled = false;
    }

    /**
     * The user allowed shortcuts from other apps: from now on they go straight on.
     */
    static void enableQueue() {
        queueEnabled = true;
    }

    /**
     * Places the pending shortcuts on the desktop (a free cell, a new screen when every one is
     * full), one of each title and intent.
     */
    static void flushQueue(Context context) {
        ArrayList<ShortcutInfo> items = new ArrayList<ShortcutInfo>();
        for (PendingShortcut pending : pendingShortcuts) {
            items.add(infoFromShortcutIntent(context, pending.intent));
        }
        pendingShortcuts.clear();
        pendingIntents.clear();
        LauncherModel model = LauncherApp.getInstance().getModel();
        model.bindAddedApps(context, items, model.getCallbacks(), items);
    }

    /**
     * An app's launch intent takes the flags of the app's own icon, and drops the package that
     * getLaunchIntentForPackage adds to its component, so a request for an icon the desktop has is
     * found there.
     */
    private static void addIconFlags(Intent intent) {
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(intent.getPackage())) {
                intent.setPackage(null);
            }
        }
    }

    /**
     * The shortcut a shortcut request or result describes: its intent, name and icon (a bitmap,
     * an icon resource of its app, else the icon of the app it starts).
     */
    static ShortcutInfo infoFromShortcutIntent(Context context, Intent data) {
        ShortcutInfo info = new ShortcutInfo();
        info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        addIconFlags(info.intent);
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Parcelable resource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        IconCache iconCache = LauncherApp.getInstance().getIconCache();
        if (bitmap instanceof Bitmap) {
            info.setIcon((Bitmap) bitmap);
        } else if (resource instanceof Intent.ShortcutIconResource) {
            Intent.ShortcutIconResource icon = (Intent.ShortcutIconResource) resource;
            info.iconResource = icon.resourceName;
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(icon.packageName);
                info.setIcon(IconUtils.createIconBitmap(res.getDrawable(res.getIdentifier(icon.resourceName, null, null)), context));
            } catch (Exception e) {
                info.setIcon(iconCache.getIconForIntent(info.intent));
            }
        } else if (info.intent != null) {
            // (a shortcut maker of Android 8 on may answer with a pin request and no intent: the
            // caller adds nothing)
            info.setIcon(iconCache.getIconForIntent(info.intent));
        }
        return info;
    }

    private static String getPackage(Intent intent) {
        ComponentName cn = intent.getComponent();
        return cn != null ? cn.getPackageName() : intent.getPackage();
    }

    /**
     * Drops the queued shortcuts of the given packages.
     */
    static void removeFromInstallQueue(SharedPreferences prefs, List<String> packageNames) {
        Set<String> queue = new HashSet<String>(prefs.getStringSet(KEY_QUEUE, new HashSet<String>()));
        for (String entry : new ArrayList<String>(queue)) {
            try {
                Intent intent = Intent.parseUri(new JSONObject(entry).getString("intent"), 0);
                if (packageNames.contains(getPackage(intent))) {
                    queue.remove(entry);
                }
            } catch (JSONException e) {
                queue.remove(entry);
            } catch (URISyntaxException e) {
                queue.remove(entry);
            }
        }
        prefs.edit().putStringSet(KEY_QUEUE, queue).commit();
    }

    /**
     * The queued shortcuts whose intent now starts an installed app, taken off the queue.
     */
    static ArrayList<ShortcutInfo> takeInstallableItems(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> queue = new HashSet<String>(prefs.getStringSet(KEY_QUEUE, new HashSet<String>()));
        ArrayList<ShortcutInfo> items = new ArrayList<ShortcutInfo>();
        PackageManager pm = context.getPackageManager();
        for (String entry : new ArrayList<String>(queue)) {
            try {
                JSONObject json = new JSONObject(entry);
                Intent intent = Intent.parseUri(json.getString("intent"), 0);
                if (pm.resolveActivity(intent, 0) != null) {
                    Intent request = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                            .putExtra(Intent.EXTRA_SHORTCUT_NAME, json.getString("name"));
                    if (json.has("icon")) {
                        byte[] icon = Base64.decode(json.getString("icon"), Base64.DEFAULT);
                        request.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeByteArray(icon, 0, icon.length));
                    } else if (json.has("iconResource")) {
                        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
                        icon.packageName = json.getString("iconPackage");
                        icon.resourceName = json.getString("iconResource");
                        request.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                    }
                    items.add(infoFromShortcutIntent(context, request));
                    queue.remove(entry);
                }
            } catch (JSONException e) {
                queue.remove(entry);
            } catch (URISyntaxException e) {
                queue.remove(entry);
            }
        }
        prefs.edit().putStringSet(KEY_QUEUE, queue).commit();
        return items;
    }
}
