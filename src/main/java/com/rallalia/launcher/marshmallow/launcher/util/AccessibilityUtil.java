package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Reads which accessibility services the user has turned on in the system settings.
 */
public final class AccessibilityUtil {

    /** True when the service ("package/class") is among the enabled accessibility services. */
    public static boolean isServiceEnabled(Context context, String service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(enabled);
            for (String name : splitter) {
                if (name.equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }
        return false;
    }
}
