/*
 * Turns a launcher-scheme URI into an action: the intent's data must use the app's package name as
 * scheme, and its host names what to handle.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public final class LauncherUriHandler {

    public static boolean handleUri(Launcher launcher, Intent intent) {
        boolean bFlag = false;
        do {
            if (null == intent)
                break;
            Uri uri = intent.getData();
            if (null == uri)
                break;
            if (!TextUtils.equals(uri.getScheme(), launcher.getPackageName()))
                break;
            String authority = uri.getHost();
            if (null == authority || authority == null)
                break;
            // The default handler runs when tryHandle declines; either way the URI counts as
            // handled and the method returns true.
            if (!PackageUtils.tryHandle(launcher, authority)) {
                PackageUtils.handleDefault(launcher, authority);
            }
            bFlag = true;
        } while (false);
        return bFlag;
    }
}
