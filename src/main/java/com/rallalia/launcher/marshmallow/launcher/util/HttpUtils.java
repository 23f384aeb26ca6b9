package com.rallalia.launcher.marshmallow.launcher.util;

import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP requests to the config and update server. */
public final class HttpUtils {

    /**
     * GETs the URL with the bundle's entries as query parameters and returns the body as UTF-8
     * text; an answer other than 200 throws.
     */
    public static String get(String url, Bundle params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] body = StreamUtils.readBytes(in);
            in.close();
            return new String(body, "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
