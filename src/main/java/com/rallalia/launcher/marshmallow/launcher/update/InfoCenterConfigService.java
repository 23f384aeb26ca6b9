/*
 * Downloads the information-center config JSON from the server host. Unless its message_version is
 * below the version passed in, it writes the JSON to a file under the launcher's storage directory
 * and stamps the fetch time. It then runs an update check so any notice can show, and downloads
 * the content image once. Static helpers return the file paths, read the saved config back, start
 * the service, and read or clear a "new information" flag in preferences. Any exception in the
 * handler ends the remaining steps without a report.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.rallalia.launcher.marshmallow.launcher.util.HttpUtils;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;
import com.lib.ch.ChargingVersionService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class InfoCenterConfigService extends IntentService {

    public InfoCenterConfigService() {
        super("InfoCenterConfigService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        final String action = intent.getAction();
        if ("com.rallalia.launcher.marshmallow.ACTION_GET_INFORMATION_CONFIG".equals(action)) {

            String hostname = ChargingVersionService.getServerHost(getApplicationContext());
            try {
                // A missing extra counts as 0, so every remote version passes the check below.
                int currentInfoVersion = intent.getIntExtra("extra_information_version", 0);
                String json = HttpUtils.get("http://"
                        + hostname + "/kklauncher/message_notify/message_config.txt",
                        new Bundle());

                // A null or non-JSON reply throws here and ends the handler, leaving the stored
                // file untouched.
                JSONObject jsonObject = new JSONObject(json);
                int infoVersion = jsonObject.getInt("message_version");

                // Only a strictly lower remote version stops here. With a current 5 and a remote
                // 5, the file is rewritten and the time stamped again.
                if (currentInfoVersion > infoVersion) {
                    return;
                }

                String configPath = getConfigPath();
                File file = new File(configPath);

                // Parent directories are created first so the writer can open the file on a fresh
                // storage path.
                if (file.exists() == false) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                BufferedWriter writer = null;
                try {
                    // FileWriter truncates, so the file holds only the new JSON.
                    writer = new BufferedWriter(new FileWriter(file));
                    writer.write(json);
                    writer.flush();
                } finally {
                    writer.close();
                }
                // fetched and kept: not asked for again for a day (a start with no network asks again)
                PreferenceHelper.getInstance(this).getPreferences().edit()
                        .putLong("pref_information_time", System.currentTimeMillis()).commit();
                // its notice shows now, not only at the launcher's next start
                CheckUpdateService.checkUpdate(this, false, true, null);

                // optString returns "" for a missing key, so configs without an image end here.
                String urlStr = jsonObject.optString("content_image");
                if (urlStr.equals("")) {
                    return;
                }

                downloadContentImage(urlStr);

            } catch (Exception e) {
            }
        }
    }

    private static Bitmap downloadContentImage(String urlStr) {
        Bitmap bitmap = null;

        HttpURLConnection httpURLConnection = null;
        InputStream input = null;
        OutputStream output = null;
        try {

            String containImagePath = getContainImagePath();
            File contain_image = new File(containImagePath);
            // The download is skipped whenever a non-empty image file already exists, so a later
            // config with a different image URL keeps the earlier image.
            if (contain_image.exists() && contain_image.length() > 0) {
                return null;
            }

            contain_image.getParentFile().mkdirs();
            // The empty file is created before the download. A failed download leaves it
            // zero-length, and the length check above then treats it as absent on the next run.
            contain_image.createNewFile();

            if (urlStr.equals("")) {
                return null;
            }

            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            input = httpURLConnection.getInputStream();
            output = new FileOutputStream(contain_image);

            // The decoded image is re-encoded as PNG at quality 100. A stream that does not decode
            // leaves the file empty.
            bitmap = BitmapFactory.decodeStream(input);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                input.close();
            } catch (Exception e) {
            }

            try {
                output.close();
            } catch (Exception e) {
            }
        }

        // Returns the bitmap, or null when the download was skipped or failed; onHandleIntent
        // ignores the value.
        return bitmap;
    }

    /**
     * Returns only the first line of the saved file, which is the raw reply, so single-line JSON
     * comes back whole. When nothing has been saved yet, FileReader throws FileNotFoundException.
     */
    public static String readInfoCenterConfig() throws IOException {
        String configPath = getConfigPath();
        File file = new File(configPath);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            return br.readLine();
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    public static String getContainImagePath() {
        // Both paths sit in the hidden .info folder under the launcher directory; the image goes
        // in its icon subfolder without an extension.
        String containImagePath = getInfoDirectory() + "icon/contain_image";
        return containImagePath;
    }

    public static String getConfigPath() {
        String configPath = getInfoDirectory() + "information_center_config";
        return configPath;
    }

    private static String getInfoDirectory() {
        String dir = StoragePaths.getImlauncherDir() + "/.info/";
        return dir;
    }

    /**
     * The version passed becomes the floor: remote configs below it are not saved.
     */
    public static void requestConfigUpdate(Context context, int version) {
        Intent intent = new Intent(context, InfoCenterConfigService.class);
        intent.setAction("com.rallalia.launcher.marshmallow.ACTION_GET_INFORMATION_CONFIG");
        intent.putExtra("extra_information_version", version);
        context.startService(intent);
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean hasNewInformation(Context context) {
        return PreferenceHelper.getInstance(context).getPreferences().getBoolean("pref_information_center_new", false);
    }

    public static void clearNewInformation(Context context) {
        PreferenceHelper.getInstance(context).getPreferences().edit().putBoolean("pref_information_center_new", false)
                .commit();
    }
}
