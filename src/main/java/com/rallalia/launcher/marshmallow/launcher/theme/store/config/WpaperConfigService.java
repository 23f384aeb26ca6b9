/*
 * Fetches the wallpaper config from the server host and checks its version against the one in the
 * intent. When the remote version is newer, it stores the text and records the version in
 * settings, then downloads every listed thumbnail and broadcasts that wallpapers changed.
 * requestUpdate starts the service with the saved version, so each request downloads only when the
 * remote version is newer than the one recorded last. downloadThumbnail is static so other code
 * can fetch a single thumbnail. It saves the image as a PNG named after the URL's file and returns
 * the bitmap. IntentService handles one intent at a time on its worker thread.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.rallalia.launcher.marshmallow.launcher.util.HttpUtils;
import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;
import com.lib.ch.ChargingVersionService;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class WpaperConfigService extends IntentService {

    public WpaperConfigService() {
        super("WpaperConfigService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action or version, so nothing is fetched.
        if (intent == null)
            return;

        final String action = intent.getAction();
        if ("com.rallalia.launcher.marshmallow.ACTION_GET_THEME_CONFIG".equals(action)) {
            String hostname = ChargingVersionService.getServerHost(getApplicationContext());
            try {

                // A missing extra counts as version 0, so any positive remote version leads to a
                // download.
                int currentVersion = intent.getIntExtra("extra_wallpaper_version", 0);
                Bundle parms = new Bundle();
                String json = HttpUtils.get("http://" + hostname + "/kkplay/wallpaper/wallpaper_config.txt", parms);
                // A null or empty reply leaves the stored config and version unchanged.
                if (json != null && json.length() != 0 ) {
                    int newVersion = WallpaperFiles.parseConfigVersion(json);// remote

                    // Equal versions are skipped too: with a stored 3 and a remote 3 nothing is
                    // written. The text and version are saved before the thumbnails, so if a
                    // thumbnail fails the new version is still recorded. The next request with
                    // that saved version then skips it.
                    if (currentVersion < newVersion) {
                        WallpaperFiles.writeConfigText(this, json);
                        SettingsPrefs.putInt(this, "extra_wallpaper_version", newVersion);

                        JSONObject jObject = new JSONObject(json);
                        JSONArray wallpapers = jObject.getJSONArray("wallpaper");
                        // Each entry needs a "wallpaperthumburi" string. A missing key throws,
                        // which ends the loop and skips the broadcast.
                        for (int i = 0; i < wallpapers.length(); i++) {
                            JSONObject wpapers = (JSONObject) wallpapers.get(i);

                            Uri themeUri = Uri.parse(wpapers.getString("wallpaperthumburi"));
                            downloadThumbnail(this, themeUri);
                        }
                        // a store open now lists it at once
                        sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_WALLPAPERS"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap downloadThumbnail(Context context, Uri uri) {
        // Only http URIs are fetched. Https or any other scheme returns null, and nothing is
        // saved.
        if (uri.getScheme().equals("http")) {

            String urlPath = uri.getPath();
            // The file name is the last path segment without its extension: "/wp/blue_sky.jpg"
            // gives "blue_sky", saved as "blue_sky.png".
            String thumbName = urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath
                    .lastIndexOf("."));

            Bitmap bitmap = null;
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                Pair<InputStream, HttpURLConnection> pair = WallpaperFiles.openStream(context, uri);
                inputStream = pair.first;
                urlConnection = pair.second;
                bitmap = BitmapFactory.decodeStream(StreamUtils.readFully(inputStream));
                WallpaperFiles.saveNetThumb(bitmap, thumbName + ".png");
            } catch (Exception e) {
                // Called from the grid's AsyncTask too, whose thread has no looper to toast on.
                final Context appContext = context.getApplicationContext();
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext,
                        R.string.theme_thumb_network_error, Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            } finally {
                // The stream and connection are released whether decoding succeeded or not. A
                // bitmap that was decoded before saving failed is still returned.
                StreamUtils.closeQuietly(inputStream);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return bitmap;

        } else {
            return null;
        }
    }

    /**
     * Sends the version last saved by onHandleIntent, so the service downloads only a config newer
     * than that one.
     */
    public static void requestUpdate(Context context) {
        int currentVersion = SettingsPrefs.getInt(context, "extra_wallpaper_version");

        Intent configIntent = new Intent(context, WpaperConfigService.class);
        configIntent.setAction("com.rallalia.launcher.marshmallow.ACTION_GET_THEME_CONFIG");
        configIntent.putExtra("extra_wallpaper_version", currentVersion);
        context.startService(configIntent);
    }
}
