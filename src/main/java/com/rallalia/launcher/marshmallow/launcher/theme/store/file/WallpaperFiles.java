/*
 * Manages the store's wallpaper files under one folder and moves bytes into it. openStream turns a
 * file, Android asset, content or http(s) URI into an input stream, paired with the connection for
 * web URIs. copyUriToFile and downloadToFile write that stream to disk, and downloadToFile and
 * saveNetThumb write to a ".part" file first. The folder keeps full pictures at its top level,
 * with thumb/, Net/ and Cache/ below; ensureDirectories creates them, and the list, save and
 * delete methods reach them by appending names to wallpaperDir. readConfigText and writeConfigText
 * keep the JSON config that parseWallpapers and parseConfigVersion read.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Pair;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperItem;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;
import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WallpaperFiles {
    /**
     * Ends in a slash, so every path here is built by appending a name or a subfolder such as
     * "thumb/" directly.
     */
    public static String wallpaperDir = new StringBuilder(String.valueOf(StoragePaths.getStoreDir())).append("/wallpaper/").toString();

    /**
     * Writes the URI's bytes to wallpaperDir + localFileName. When the file exists and
     * overrideExist is false, nothing is copied, but the stream is still closed and any connection
     * disconnected. Any exception during the copy deletes destFile, whatever it held before; this
     * includes a null stream from openStream.
     */
    public static void copyUriToFile(Context context, Uri uri, String localFileName, boolean overrideExist) {
        OutputStream outputStream = null;
        Pair<InputStream, HttpURLConnection> streamConnPair = WallpaperFiles.openStream(context, uri);
        InputStream inputStream = streamConnPair.first;
        File destFile = new File(new StringBuilder(String.valueOf(wallpaperDir)).append(localFileName).toString());
        try {
            if (!destFile.exists() || overrideExist) {
                outputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[2048];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    // read returns -1 at end of stream; a return of 0 also stops the copy.
                    if (bytesRead <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            destFile.delete(); // a full storage wrote it in part: no cut copy is kept
        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);
        }
        // Only http(s) URIs yield a connection; it is disconnected after both streams are closed.
        HttpURLConnection connection = streamConnPair.second;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Returns a pair of the stream and an HttpURLConnection; the connection is non-null only for
     * http(s). Open errors are logged, and like unknown schemes they leave the stream null, so
     * callers must check first.
     */
    public static Pair<InputStream, HttpURLConnection> openStream(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Uri cannot be empty");
        }
        InputStream is = null;
        String scheme = uri.getScheme();
        HttpURLConnection connection = null;
        if ("file".equals(scheme)) {
            List<String> pathSegs = uri.getPathSegments();
            AssetManager asset;
            StringBuilder path;
            int i;
            if (pathSegs == null || pathSegs.size() <= 1 || !"android_asset".equals(pathSegs.get(0))) {
                try {
                    is = new FileInputStream(new File(uri.getPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                asset = context.getAssets();
                path = new StringBuilder();
                i = 1;
                while (i < pathSegs.size()) {
                    if (i > 1) {
                        path.append("/");
                    }
                    path.append(pathSegs.get(i));
                    i++;
                }
                try {
                    is = asset.open(path.toString());
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } else if ("content".equals(scheme)) {
            try {
                is = context.getContentResolver().openInputStream(uri);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            try {
                URL url = new URL(uri.toString());
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Sets only a connect timeout of 6000 ms; reads from the stream have no timeout
                // set here.
                connection.setConnectTimeout(6000);
                connection.connect();
                is = connection.getInputStream();
            } catch (Exception e32) {
                e32.printStackTrace();
            }
        }
        return new Pair(is, connection);
    }

    /**
     * Resolves a URI to a filesystem path: file and http URIs give their path part, and other
     * schemes give null. On API 19 and later, a content URI is read as a document whose id is
     * split at ':', so "image:42" gives 42. That id is looked up in the _data column of MediaStore
     * images, giving an empty string when no row matches; an id without ':' throws. Earlier
     * versions query _data on the URI itself.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Uri cannot be empty");
        }
        String scheme = uri.getScheme();
        String path = null;
        if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            if (Build.VERSION.SDK_INT >= 19) {
                String[] columns = new String[]{"_data"};
                String id = DocumentsContract.getDocumentId(uri).split(":")[1];
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "_id=?", new String[]{id}, null);
                int columnIndex = cursor.getColumnIndex(columns[0]);
                path = "";
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                String[] columns = new String[]{"_data"};
                Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
                int index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                path = cursor.getString(index);
                cursor.close();
            }
        } else if ("http".equals(scheme)) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Returns the full paths of regular files directly inside wallpaperDir. The thumb/, Net/ and
     * Cache/ folders are left out by isFile, and the list is empty when the folder does not exist.
     */
    public static List<String> listWallpapers() {
        File dir = new File(wallpaperDir);
        List<String> pathList = new ArrayList();
        if (dir.isDirectory()) {
            String[] names = dir.list();
            int i = 0;
            while (i < names.length) {
            	File file = new File(new StringBuilder(String.valueOf(wallpaperDir)).append(names[i]).toString());
            	if (file.isFile()) {
            		pathList.add(new StringBuilder(String.valueOf(wallpaperDir)).append(names[i]).toString());
            	}
                i++;
            }
        }
        return pathList;
    }

    public static boolean hasWallpaper(String name) {
        return new File(new StringBuilder(String.valueOf(wallpaperDir)).append(name).toString()).exists();
    }

    /**
     * Compares the byte count of wallpaperDir/name with Cache/name, using available() on freshly
     * opened streams. For example, 5000 and 5000 bytes give true, and 5000 and 4800 give false. A
     * missing wallpaper or a missing cache copy gives false, while an exception while opening or
     * reading gives true.
     */
    public static boolean isCacheUpToDate(String name) {
        boolean upToDate = true;
        File file = new File(new StringBuilder(String.valueOf(wallpaperDir)).append(name).toString());
        if (file.exists()) {
            InputStream fis = null;
            try {
                fis = new FileInputStream(file);
                long size = fis.available();
                File cache = new File(new StringBuilder(String.valueOf(wallpaperDir)).append("Cache/").append(name).toString());
                if (cache.exists()) {
                    StreamUtils.closeQuietly(fis);
                    fis = new FileInputStream(cache);
                    if (size != fis.available()) {
                        upToDate = false;
                    }
                    return upToDate;
                }
            } catch (Exception e) {
                return upToDate;
            } finally {
                StreamUtils.closeQuietly(fis);
            }
        }
        return false;
    }

    /**
     * Unlike listWallpapers, this lists every entry in thumb/ without checking that it is a file.
     */
    public static List<String> listThumbs() {
        File dir = new File(new StringBuilder(String.valueOf(wallpaperDir)).append("thumb/").toString());
        List<String> pathList = new ArrayList();
        if (dir.isDirectory()) {
            String[] names = dir.list();
            int i = 0;
            while (i < names.length) {
                pathList.add(new StringBuilder(String.valueOf(wallpaperDir)).append("thumb/").append(names[i]).toString());
                i++;
            }
        }
        return pathList;
    }

    /**
     * mkdirs also creates missing parents, including the store directory. The save methods open
     * files in these folders and only log a failure, so this must run before them.
     */
    public static void ensureDirectories() {
        File parent = new File(wallpaperDir);
        File thumbDir = new File(new StringBuilder(String.valueOf(wallpaperDir)).append("thumb/").toString());
        File netDir = new File(new StringBuilder(String.valueOf(wallpaperDir)).append("Net/").toString());
        File cacheDir = new File(new StringBuilder(String.valueOf(wallpaperDir)).append("Cache/").toString());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        if (!netDir.exists()) {
            netDir.mkdirs();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Writes thumb/name as PNG, a lossless format for which the quality of 100 has no effect. An
     * existing thumb is kept unless overrideExist is set.
     */
    public static void saveThumb(Bitmap bmp, String name, boolean overrideExist) {
        FileOutputStream fos = null;
        try {
            File file = new File(new StringBuilder(String.valueOf(wallpaperDir)).append("thumb/").append(name).toString());
            if (!file.exists() || overrideExist) {
                fos = new FileOutputStream(file);
                if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush();
                } else {
                    file.delete(); // a full storage wrote it in part: no cut thumbnail is kept
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * parseWallpapers points each item's localPath into this Net/ folder. An existing Net/name is
     * never replaced.
     */
    public static void saveNetThumb(Bitmap bmp, String name) {
        FileOutputStream fos = null;
        try {
            File file = new File(new StringBuilder(String.valueOf(wallpaperDir)).append("Net/").append(name).toString());
            if (!file.exists()) {
                // written to a ".part" file that takes the name when whole: the store left meanwhile
                // (its process ends there) or a full storage leaves no cut thumbnail under it
                File part = new File(file.getPath() + ".part");
                fos = new FileOutputStream(part);
                if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.close();
                    part.renameTo(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fos);
        }
    }

    public static String cachePath(Uri uri) {
        String name = "";
        if (uri != null && uri.getScheme().equals("http")) {
            String p = uri.getPath();
            name = p.substring(p.lastIndexOf("/"));
        }
        return new StringBuilder(String.valueOf(wallpaperDir)).append("Cache/").append(name).toString();
    }

    /**
     * Always overwrites dest. Failures are logged, not thrown, and write nothing at dest. The bytes
     * go to dest + ".part" and take dest's name when whole, so a save still coming or cut short (the
     * store's process ends when it is left) is never taken for the picture.
     */
    public static void downloadToFile(Context context, String url, String dest) {
        InputStream is = null;
        FileOutputStream fos = null;
        File part = new File(dest + ".part");
        try {
            is = WallpaperFiles.openStream(context, Uri.parse(url)).first;
            fos = new FileOutputStream(part);
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 or 0. A null stream from openStream
            // throws here, and the catch then removes the empty .part file.
            for (int length = is.read(buffer); length > 0; length = is.read(buffer)) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            // Closing before the rename makes sure every byte is on disk under the .part name
            // first. The second close in finally has no effect on an already closed stream.
            fos.close();
            if (!part.renameTo(new File(dest))) {
                throw new IOException("cannot rename " + part);
            }
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * The result of delete is ignored, so a missing file passes silently; deleteThumb below
     * behaves the same way.
     */
    public static void deleteWallpaper(String name) {
        new File(new StringBuilder(String.valueOf(wallpaperDir)).append(name).toString()).delete();
    }

    public static void deleteThumb(String name) {
        new File(new StringBuilder(String.valueOf(wallpaperDir)).append("thumb/").append(name).toString()).delete();
    }

    /**
     * Decodes twice: first only the bounds, then the pixels at a reduced scale. inSampleSize is
     * the larger of height/(150dp) and width/(180dp), with the fraction dropped. For example, a
     * 1080x1920 picture at density 3 gives max(1920/450, 1080/540) = max(4.27, 2.0), so 4. Images
     * smaller than that box give 0, which BitmapFactory treats as no reduction.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        options.inSampleSize = (int) Math.max((((float) height) * 1.0f) / (150.0f * DeviceMetrics.density), (((float) width) * 1.0f) / (180.0f * DeviceMetrics.density));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Prefers the private wallpaper_config.txt saved by writeConfigText and falls back to the
     * bundled raw config. Lines are joined without separators, which JSON does not need. A read
     * error is logged and returns the text empty, which then parses to no items and version 0.
     */
    public static String readConfigText(Context context) {
        InputStream is;
        String text = "";
        try {
            is = context.openFileInput("wallpaper_config.txt");
        } catch (Exception e) {
            is = context.getResources().openRawResource(R.raw.wallpaperconfig);
        }
        if (is != null) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                text = sb.toString();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(is);
            }
        }
        return text;
    }

    /** A failed write (a full storage) throws, so its config version is not stored. */
    public static void writeConfigText(Context context, String text) throws IOException {
        FileOutputStream fos = context.openFileOutput("wallpaper_config.txt", Context.MODE_PRIVATE);
        try {
            fos.write(text.getBytes());
        } finally {
            fos.close();
        }
    }

    public static List<WallpaperItem> parseWallpapers(String config) {
        List<WallpaperItem> itemList = new ArrayList();
        try {
            JSONArray itemArray = new JSONObject(config).getJSONArray("wallpaper");
            for (int i = 0; i < itemArray.length(); i++) {
                WallpaperItem item = new WallpaperItem();
                JSONObject json = itemArray.getJSONObject(i);
                item.wallpaperUri = json.getString("wallpaperuri");
                item.thumbUri = json.getString("wallpaperthumburi");
                int dashIndex = item.thumbUri.lastIndexOf("/");
                int dotIndex = item.thumbUri.lastIndexOf(".");
                String fileName = Uri.decode(item.thumbUri.substring(dashIndex + 1, dotIndex));
                item.localPath = new StringBuilder(String.valueOf(wallpaperDir)).append("Net/").append(fileName).append(".png").toString();
                item.description = json.getString("describtion");
                item.stat = json.getInt("stat");
                item.free = json.getBoolean("isfress");
                itemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Returns 0 when the text is not JSON or lacks an integer config_version.
     */
    public static int parseConfigVersion(String config) {
        int ver = 0;
        try {
            return new JSONObject(config).getInt("config_version");
        } catch (JSONException e) {
            e.printStackTrace();
            return ver;
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Fits a picture to a frame twice the screen width by the screen height. A picture wider than
     * the frame's ratio loses equal strips from its sides; one that is taller loses strips from
     * its top and bottom. For example, a 1080x1920 screen gives a 2160x1920 frame, and a 4000x2000
     * picture has ratio 2000/1920 = 1.0417 and move = floor((4000 - 2250)/2) = 875, so x 875..3125
     * is kept. Only pictures smaller than the frame (ratio < 1) are scaled, up to exactly the
     * frame size; larger ones keep their cropped size.
     */
    public static Bitmap cropToFrame(Bitmap b) {
        if (b == null) {
            return null;
        }
        Bitmap clippedBitmap;
        int screenWidth = DeviceMetrics.screenWidth * 2;
        int screenHeight = DeviceMetrics.screenHeight;
        int w = b.getWidth();
        int h = b.getHeight();
        if ((((float) w) * 1.0f) / ((float) h) > (((float) screenWidth) * 1.0f) / ((float) screenHeight)) {
            float ratio = (((float) h) * 1.0f) / ((float) screenHeight);
            int move = (int) Math.floor((((float) w) - ratio * ((float) screenWidth)) / 2.0f);
            clippedBitmap = Bitmap.createBitmap(b, move, 0, w - (move * 2), h);
            if (ratio < 1.0f) {
                clippedBitmap = Bitmap.createScaledBitmap(clippedBitmap, screenWidth, screenHeight, true);
            }
        } else {
            float ratio = (((float) w) * 1.0f) / ((float) screenWidth);
            int move = (int) ((((float) h) - ((float) screenHeight) * ratio) / 2.0f);
            clippedBitmap = Bitmap.createBitmap(b, 0, move, w, h - (move * 2));
            if (ratio < 1.0f) {
                clippedBitmap = Bitmap.createScaledBitmap(clippedBitmap, screenWidth, screenHeight, true);
            }
        }
        return clippedBitmap;
    }
}
