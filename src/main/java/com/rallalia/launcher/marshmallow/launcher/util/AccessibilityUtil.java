package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Reads which accessibility services the user has turned on in the system settings.
 */
public final class AccessibilityUtil {

    /**
     * True when the service ("package/class") is among the enabled accessibility services, which
     * the system may list in the short form ("package/.class").
     */
    public static boolean isServiceEnabled(Context context, String service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName wanted = ComponentName.unflattenFromString(service);
        if (enabled != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(enabled);
            for (String name : splitter) {
                if (wanted.equals(ComponentName.unflattenFromString(name))) {
                    return true;
                }
            }
        }
        return false;
    }
}
