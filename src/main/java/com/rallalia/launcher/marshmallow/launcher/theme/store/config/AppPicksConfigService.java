/*
 * Fetches the recommended-apps config from the server host and, when its config_version is above
 * the version the caller passed or no local copy exists, saves it, records the new version and
 * fetches one icon per pick. The static helpers build the start intents that carry the last stored
 * version, read back the saved config, and keep a shared PICKS_NEW flag that marks an unseen
 * update. During an update the flag is set true and cleared only after every icon has been tried.
 * Each change to it is broadcast so an icon can refresh.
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
 * 推荐应用配置
 */
public class AppPicksConfigService extends IntentService {

	public AppPicksConfigService() {
		super("AppPicksConfigService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents with any other action, and a null intent after a restart, are ignored.
		if (intent != null && "com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG".equals(intent.getAction())) {
			Context context = getApplicationContext();
			final String host = ChargingVersionService.getServerHost(context);
			try {
				// This is the version read when the intent was built. It is 0 when the extra is
				// missing, so any server version above 0 counts as newer. When the only-if-new
				// extra is true, the run just announces an update and stores nothing.
				int localVersion = intent.getIntExtra("extra_picks_version", 0);
				boolean isLoadNew = intent.getBooleanExtra("extra_picks_only_if_new_version", false);
				final String config = HttpUtils.get("http://" + host + "/kkplay/picks/app_picks_config.txt", new Bundle());
				JSONObject json = new JSONObject(config);

				int configVersion = json.getInt("config_version");

				//json存在与否
				boolean configExists = true;
				// A missing config file forces an update even when the versions match, so clearing
				// the storage folder makes the next run fetch everything again.
				String filePath = configFilePath();
				File file = new File(filePath);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					configExists = false;
				}
				
				// Example: a stored version of 3 and a server version of 4 gives an update; both
				// at 4 with the file present gives nothing to do.
				if (localVersion < configVersion
						|| !configExists) {
					setPicksNew(this, true);
					// In check-only mode the file and the stored version stay as they were, so a
					// later full run still sees the server version as newer and downloads. The
					// flag set just above stays true.
					if(isLoadNew) {
						//有新版推荐
						Intent i = new Intent("com.rallalia.launcher.marshmallow.ACTION_APP_PICKS_IS_NEW");
						sendBroadcast(i);
						return;
					}
					
					BufferedWriter bw = null;
					try {
						// The whole config text replaces any older copy. It is written before the
						// version is stored, so a failed write leaves the old version and the next
						// run tries again.
						bw = new BufferedWriter(new FileWriter(file));
						bw.write(config);
						bw.flush();
					} finally {
						if (bw != null)
							bw.close();
					}
					SettingsPrefs.putInt(this, "extra_picks_version", configVersion);

					// Icons are fetched one after another on this worker thread. An icon that
					// fails does not stop the loop, because downloadBitmap catches its own errors.
					JSONArray dataArray = json.getJSONArray("picks");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataJson = dataArray.getJSONObject(i);
						// An is_icon_changed value of 1 makes an existing icon be fetched again;
						// any other value, or none, keeps it.
						downloadBitmap(dataJson.optString("icon"),
								dataJson.optString("pkg_name"),
								dataJson.optInt("is_icon_changed") == 1);
					}
					//更新完毕
					Intent i = new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS");
					sendBroadcast(i);
					// The flag is cleared only after the whole update, so an exception anywhere
					// above leaves it true.
					setPicksNew(this, false);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Saves the image at urlPath as a PNG in the icon folder, named by package, and returns the
	 * decoded bitmap. It returns null with no network work when the name resolves outside that
	 * folder, or when the icon exists and is unchanged. On an error it returns whatever was
	 * decoded so far, which may be null.
	 */
	public static Bitmap downloadBitmap(String urlPath, String pkgName, boolean isIconChanged) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		Bitmap bitmap = null;
		File file = null;
		File part = null;
		try {
			String filePath = iconPath(pkgName);
			file = new File(filePath);
			// the icon is written to a ".part" file that takes the name when whole, so a download
			// cut short (the store's process ends when it is left) leaves no empty icon
			part = new File(filePath + ".part");
			// A package name such as "../x" would resolve above the icon folder and is refused.
			if (!isInsideIconDir(file)) {
				return null;
			}
			// Parent folders are made only for a new icon. An existing icon is replaced only when
			// isIconChanged is true and the new copy is complete.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			} else if (!isIconChanged) { // 图片已经存在于本地，直接返回
				return null;
			}
			URL url = new URL(urlPath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			in = connection.getInputStream();
			out = new FileOutputStream(part);
			// decodeStream returns null for a body that is not an image, and then no file takes
			// the icon name.
			bitmap = BitmapFactory.decodeStream(StreamUtils.readFully(in));
			// a full storage cuts the picture short: it does not take the name
			if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.close();
				// out is closed before the rename, so the file under the final name holds the
				// complete PNG.
				part.renameTo(file);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		} finally {
			try {
				// in or out may still be null after an early return or error; the empty catch
				// absorbs that as well as any close failure.
				in.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
			if (null != connection)
				connection.disconnect();
			// a failed download leaves no part file behind
			if (null != connection)
				part.delete();
		}
	}

	/**
	 * Returns only the first line of the saved config, which is the whole text when it holds no
	 * line break. It returns null for an empty file and throws FileNotFoundException if no config
	 * was ever saved.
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
		return picksDirPath() + "icon/" + pkgName;
	}

	private static boolean isInsideIconDir(File file) throws IOException {
		// The trailing separator keeps a sibling such as "icon2" from passing as inside "icon".
		// Canonical paths also resolve ".." and links.
		String base = new File(picksDirPath() + "icon/").getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private static String configFilePath() {
		return picksDirPath() + "app_picks_config";
	}

	private static String picksDirPath() {
		return StoragePaths.getImlauncherDir() + "/.picks/";
	}
	
	/**
	 * 开启服务更新推荐应用配置
	 */
	public static void startUpdate(final Context context, boolean isShowNew) {
		// The stored version goes along in the intent, so the service compares against the value
		// read now, not at run time.
		int lv = getPicksVersion(context);

		Intent intent = new Intent(context, AppPicksConfigService.class);
		intent.setAction("com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG");
		intent.putExtra("extra_picks_version", lv);
		// True only checks and broadcasts; false downloads and stores.
		intent.putExtra("extra_picks_only_if_new_version", isShowNew);//仅仅检测更新
		context.startService(intent);
	}
	
	/**
	 * 开启服务更新推荐应用配置
	 */
	public static void startUpdateWithUserAgent(final Context context, String userAgent) {
		// This works like startUpdate in full-download mode, since the only-if-new extra is left
		// out and reads as false. The user agent is added as an extra.
		int lv = getPicksVersion(context);

		Intent intent = new Intent(context, AppPicksConfigService.class);
		intent.putExtra("EXTRA_USERAGENT", userAgent);
		intent.setAction("com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG");
		intent.putExtra("extra_picks_version", lv);
		context.startService(intent);
	}
	
	private static int getPicksVersion(final Context context) {
		return SettingsPrefs.getInt(context, "extra_picks_version");
	}
	
	/**
	 * 设置推荐应用是否最新
	 */
	public static void setPicksNew(Context context, boolean isNew) {
		// MODE_MULTI_PROCESS makes other processes reload the file when they next open it. commit
		// writes before the broadcast goes out, so a receiver that reads the flag sees the new
		// value.
		SharedPreferences sp = context.getSharedPreferences(
				"store_pref_file", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("PICKS_NEW", isNew).commit();
		//通知更改图标
		context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_LO_PICKS_ICON_CHANGE"));
	}
	
	/**
	 * 获取推荐应用是否最新
	 */
	public static boolean isPicksNew(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"store_pref_file", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("PICKS_NEW", false);
	}
	
	/**
	 * 是否显示推荐应用入口
	 */
	public static boolean shouldShowPicks(final Context context) {
		// With a stored version of 0 the entry always shows; after that it shows only while
		// PICKS_NEW is set.
		int lv = getPicksVersion(context);
		return lv == 0 ? true : isPicksNew(context);
	}
	
}
