package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class SystemInfo {

    public static String getSystemInfo(Context context) {

        // Five leading newlines keep the info block below any text written before it.
        StringBuilder sb = new StringBuilder("\n\n\n\n\n");

        // Android version is the API level number, such as 23, not the release name.
        sb.append("--- System Info ---\n")
                .append("App version:").append(PackageUtils.getVersionName(context)).append("\n")
                .append("Phone Model:").append(Build.MODEL).append("\n")
                .append("Android version:").append(Build.VERSION.SDK_INT).append("\n")
                .append("Country:").append(Locale.getDefault().getCountry()).append("\n")
                .append("Language:").append(Locale.getDefault().getLanguage()).append("\n")
                .append("---");

        return sb.toString();
    }

}
