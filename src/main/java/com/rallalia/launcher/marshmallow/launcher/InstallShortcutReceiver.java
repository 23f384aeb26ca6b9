package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Queues the shortcuts other apps ask to install (INSTALL_SHORTCUT); a queued shortcut is placed
 * once the app its intent starts is installed.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
    static final String PREFS = "com.rallalia.launcher.marshmallow.prefs";
    private static final String KEY_QUEUE = "apps_to_install";

    @Override
    public void onReceive(Context context, Intent data) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (intent == null || name == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONObject entry = new JSONObject().put("intent", intent.toUri(0)).put("name", name);
            Set<String> queue = new HashSet<String>(prefs.getStringSet(KEY_QUEUE, new HashSet<String>()));
            queue.add(entry.toString());
            prefs.edit().putStringSet(KEY_QUEUE, queue).commit();
        } catch (JSONException e) {
        }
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
        IconCache iconCache = LauncherApp.getInstance().getIconCache();
        for (String entry : new ArrayList<String>(queue)) {
            try {
                JSONObject json = new JSONObject(entry);
                Intent intent = Intent.parseUri(json.getString("intent"), 0);
                if (pm.resolveActivity(intent, 0) != null) {
                    ShortcutInfo info = new ShortcutInfo();
                    info.intent = intent;
                    info.title = json.getString("name");
                    info.setIcon(iconCache.getIconForIntent(intent));
                    items.add(info);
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
