package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.f;

import java.io.IOException;
import java.net.URI;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * Follows an ad link's redirects until it reaches a store link (at most 10 hops), then closes the
 * progress dialog and opens what it reached: the store link, which is remembered for the next
 * time, or the last page when the redirects end elsewhere. Params: link, track link.
 */
final class AdUrlResolveTask extends AsyncTask<String, Void, String> {
    private final f progressDialog;
    private final Context context;
    private final Timer timer;
    private String url;
    private String trackLink;
    /** Set by whichever of this task and the timeout opens the link first. */
    boolean done;

    AdUrlResolveTask(f progressDialog, Context context, Timer timer, String offerId) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.timer = timer;
    }

    @Override
    protected String doInBackground(String... params) {
        url = params[0];
        trackLink = params[1];
        return resolve(url);
    }

    /** The store link the redirects lead to, else the last link reached. */
    static String resolve(String link) {
        String current = link;
        for (int hop = 0; hop < 10 && !isStoreLink(current); hop++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try {
                    String location = connection.getHeaderField("Location");
                    int code = connection.getResponseCode();
                    if (code < 300 || code >= 400 || location == null) {
                        break;
                    }
                    current = URI.create(current).resolve(location).toString();
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | IllegalArgumentException e) {
                // An unreachable or malformed link ends the chain.
                break;
            }
        }
        return current;
    }

    /** A screen destroyed meanwhile (rotation) took the dialog's window with it. */
    static void dismiss(f progressDialog) {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // not attached to the window manager any more
        }
    }

    static boolean isStoreLink(String link) {
        return link.contains("play.google.com") || link.startsWith("market://");
    }

    @Override
    protected void onPostExecute(String resolved) {
        timer.cancel();
        if (done) {
            return;
        }
        done = true;
        dismiss(progressDialog);
        if (isStoreLink(resolved)) {
            BatMobiAdService.addParseUrl(context, url, resolved);
        }
        AdAppRecommendActivity.openAdLink(context, resolved, trackLink);
    }
}
