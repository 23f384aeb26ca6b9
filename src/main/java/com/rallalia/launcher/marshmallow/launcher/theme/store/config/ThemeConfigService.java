/*
 * Fetches the launcher theme config from the server host and, when its config_version is above the
 * stored one or no local copy exists, saves it and records the new version. It then fetches a
 * preview per theme and broadcasts that the list changed. startUpdate passes the stored version in
 * the start intent, readConfig returns the saved text, and iconPath names each preview file. A
 * shared THEME_NEW flag is set true at the start of each update and broadcast so an icon can mark
 * it; the update only ever sets it to true.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.HttpUtils;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;
import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题配置文件
 */
public class ThemeConfigService extends IntentService {

	public ThemeConfigService() {
		super("ThemeConfigService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Other actions and a null intent are ignored.
		if (intent != null && "com.rallalia.launcher.marshmallow.ACTION_GET_THEME_CONFIG".equals(intent.getAction())) {
			Context context = getApplicationContext();
			final String host = ChargingVersionService.getServerHost(context);
			try {
				// This is 0 when the extra is missing, so any server version above 0 counts as
				// newer. Example: stored 2 and server 3 updates; both 3 with the file present does
				// nothing.
				int localVersion = intent.getIntExtra("extra_theme_version", 0);
				final String config = HttpUtils.get("http://" + host + "/kklauncher/theme/theme_config.txt",
						new Bundle());
				JSONObject json = new JSONObject(config);

				int configVersion = json.getInt("config_version");

				boolean configExists = true;
				String filePath = configFilePath();
				File file = new File(filePath);
				// A missing file is created empty and flagged, which forces the write below even
				// when the versions are equal. If that write fails the version is not stored, so
				// the next run tries again.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
					configExists = false;
				}

				if (localVersion < configVersion || !configExists) {
					// The flag is raised before any other work, so it is set even if the fetches
					// below fail.
					setThemeNew(this, true);

					BufferedWriter bw = null;
					try {
						bw = new BufferedWriter(new FileWriter(file));
						bw.write(config);
						bw.flush();
					} finally {
						if (bw != null)
							bw.close();
					}
					// The version is stored only after the config is on disk.
					SettingsPrefs.putInt(this, "extra_theme_version", configVersion);

					JSONArray dataArray = json.getJSONArray("themes");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataJson = dataArray.getJSONObject(i);
						// Previews are fetched in turn. downloadBitmap catches its own errors, so
						// one bad image does not stop the loop.
						downloadBitmap(dataJson.optString("theme_preview"),
								dataJson.optString("package_name"));
					}
					// a store open now lists it at once
					sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_THEMES"));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the decoded preview, or null when the name resolves outside the icon folder or a
	 * non-empty file is already there.
	 */
	public static Bitmap downloadBitmap(String urlPath, String pkgName) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		Bitmap bitmap = null;
		try {
			String filePath = iconPath(pkgName);
			File file = new File(filePath);
			if (!isInsideIconDir(file)) {
				return null;
			}
			// A zero-length file counts as missing, so an empty file left by an earlier run is
			// fetched again. The empty file made here is later replaced by the part file, or
			// deleted if the decode fails.
			if (!file.exists() || file.length() == 0) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} else { // 图片已经存在于本地，直接返回
				return null;
			}
			URL url = new URL(urlPath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			in = connection.getInputStream();
			// written to a ".part" file that takes the name when whole, so a store left meanwhile
			// (its process ends there) leaves no cut preview under it
			File part = new File(filePath + ".part");
			out = new FileOutputStream(part);
			// A body that does not decode gives null and takes the else branch below.
			bitmap = BitmapFactory.decodeStream(StreamUtils.readFully(in));
			// a full storage cuts the picture short: no file, so the next show fetches it again
			if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.close();
				// out is closed first, so the renamed file holds the complete PNG.
				part.renameTo(file);
			} else {
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		} finally {
			// in or out may be null after an early return; the empty catches absorb that and any
			// close failure.
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
			if (null != connection)
				connection.disconnect();
		}
	}

	/**
	 * Returns only the first line of the saved config, or null for an empty file. It throws
	 * FileNotFoundException if no config was ever saved.
	 */
	public static String readConfig() throws IOException {
		String filePath = configFilePath();
		File file = new File(filePath);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			return br.readLine();
		} finally {
			if (br != null)
				br.close();
		}
	}

	public static String iconPath(String pkgName) {
		return themesDirPath() + "icon/" + pkgName;
	}

	private static boolean isInsideIconDir(File file) throws IOException {
		String base = new File(themesDirPath() + "icon/").getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private static String configFilePath() {
		return themesDirPath() + "theme_config";
	}

	private static String themesDirPath() {
		return StoragePaths.getImlauncherDir() + "/.theme/";
	}

	public static void startUpdate(final Context context) {
		// The version is read when the intent is built and sent as an extra; the service compares
		// against this value.
		int lv = SettingsPrefs.getInt(context, "extra_theme_version");

		Intent intent = new Intent(context, ThemeConfigService.class);
		intent.setAction("com.rallalia.launcher.marshmallow.ACTION_GET_THEME_CONFIG");
		intent.putExtra("extra_theme_version", lv);
		context.startService(intent);
	}
	
	/**
	 * 设置主题是否最新
	 */
	public static void setThemeNew(Context context, boolean isNew) {
		SharedPreferences sp = context.getSharedPreferences(
				"store_pref_file", Context.MODE_MULTI_PROCESS);
		// commit writes synchronously before the broadcast, and MODE_MULTI_PROCESS makes other
		// processes reload the file, so a receiver reads the new value.
		sp.edit().putBoolean("THEME_NEW", isNew).commit();
		context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_LO_THEME_ICON_CHANGE"));
	}
	
	/**
	 * 获取主题是否最新
	 */
	public static boolean isThemeNew(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"store_pref_file", Context.MODE_MULTI_PROCESS);
		// The flag reads false until an update first sets it.
		return sp.getBoolean("THEME_NEW", false);
	}
	
}
