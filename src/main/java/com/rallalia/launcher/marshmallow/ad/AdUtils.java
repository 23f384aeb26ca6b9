/*
 * Static helpers that read device values: a cached ANDROID_ID, the WebView user agent, a country
 * code, a language_country tag, and a UTF-8 URL encoder. Both country methods try the SIM first
 * and fall back to the default Locale when the SIM value is empty or reading it throws.
 */
package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * 广告工具
 */
public final class AdUtils {
    /**
     * Cached after the first lookup; if Settings returns null, the next call looks it up again.
     */
    private static String androidId;

    /**
     * 获取androidId
     *
     * @param context 上下文
     * @return androidId
     */
    public static String getAndroidId(Context context) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * 获取userAgent
     *
     * @param context 上下文
     * @return userAgent
     */
    public static String getUserAgent(Context context) {
        // Creates a new WebView on every call; the string is not cached.
        final String userAgent = new WebView(context).getSettings().getUserAgentString();
        return userAgent;
    }

    /**
     * 获取国家
     *
     * @param context 上下文
     * @return 国家
     */
    public static String getSimCountryCode(Context context) {
        final Locale local = Locale.getDefault();
        String simCountry = null;

        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service or a null ISO code throws inside the try, which leaves simCountry
            // null so the locale fallback runs. Example: SIM "us" gives "US".
            simCountry = telephonyManager.getSimCountryIso().toUpperCase();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(simCountry)) {
            // getCountry returns an empty string for a locale without a country, and that empty
            // value is then returned.
            simCountry = local.getCountry().toUpperCase();
        }

        return simCountry == null ? "error" : simCountry;
    }

    /**
     * 获取国家区域
     *
     * @param context 上下文
     * @return 国家区域
     */
    public static String getLanguageCountry(Context context) {
        final Locale local = Locale.getDefault();
        String simCountry = null;

        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            simCountry = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountry)) {
                // The language always comes from the locale, even when the country comes from the
                // SIM. Example: SIM "gb" on an English locale gives "en_gb".
                simCountry = String.format("%s_%s", local.getLanguage().toLowerCase(), simCountry.toLowerCase());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(simCountry)) {
            // Example: no SIM on a French (France) locale gives "fr_fr"; a locale with no country
            // gives "fr_".
            simCountry = String.format("%s_%s", local.getLanguage().toLowerCase(), local.getCountry().toLowerCase());
        }

        return simCountry == null ? "error" : simCountry;
    }

    /**
     * get格式url encode转换
     */
    public static String urlEncode(String param) {

        // Null and empty input both return an empty string without encoding.
        if (param == null || param.equals("")) {
            return "";
        }

        // Uri转码
        String encryParam = "";
        try {
            // getBytes() uses the platform default charset, which is UTF-8 on Android, so
            // rebuilding the string as UTF-8 leaves it unchanged; URLEncoder then turns spaces
            // into "+".
            encryParam = URLEncoder.encode(new String(param.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            // On failure the empty string set above is returned.
            e.printStackTrace();
        }
        return encryParam;
    }
}
