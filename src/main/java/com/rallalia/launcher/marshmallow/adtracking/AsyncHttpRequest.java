/*
 * Sends a tracking POST without blocking the caller. The URL is parsed on the calling thread, so a
 * malformed one throws there. A new thread then builds a form body from the Bundle, writes it as
 * UTF-8, waits for the response code and disconnects. Any I/O failure on that thread is dropped.
 */
package com.rallalia.launcher.marshmallow.adtracking;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a tracking request off the main thread; the answer is not read.
 */
public final class AsyncHttpRequest {

    /** Posts the params, form-encoded, to the URL on a new thread; a bad URL throws at once. */
    public static void post(Context context, final String url, final Bundle params) throws IOException {
        final URL target = new URL(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    StringBuilder body = new StringBuilder();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            // Pairs are joined with "&" and only values are URI-encoded, through
                            // String.valueOf, so a null value is sent as "null"; {a=1, b=x y}
                            // gives "a=1&b=x%20y".
                            body.append(body.length() == 0 ? "" : "&").append(key).append('=')
                                    .append(android.net.Uri.encode(String.valueOf(params.get(key))));
                        }
                    }
                    try {
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body.toString().getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        // Reading the code waits for the server's answer before the connection is
                        // closed; the code itself is ignored.
                        connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // Tracking is best effort.
                }
            }
        }).start();
    }
}
