package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.Context;
import android.text.TextUtils;

/** App helpers for the recommendation lists. */
public final class AppUtils {

    /** A pick without a package, or of this app itself, is not recommended. */
    public static boolean isPackageExcluded(Context context, String packageName) {
        return TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName());
    }
}
