/*
 * Application subclass that sets up crash reporting and ad modules in every process of the app,
 * and the launcher's shared state only in its main process. onCreate finds its own process name by
 * matching its pid against the running processes; any other process stops after the ad setup. In
 * the main process it sets the small-screen flag and seeds default settings on a first install, or
 * checks for a version upgrade otherwise. It then queues a task on a static loader thread,
 * optionally starts debug logging, and starts the recent-apps, ad, charging and lock-screen
 * services before a quiet update check. The key_new_install flag is read here but cleared only by
 * markNotNewInstall, so the first-install branch runs on every start until something calls it.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.rallalia.launcher.marshmallow.Unickuls;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.ad.AdReloadManager;
import com.rallalia.launcher.marshmallow.adtracking.AdStatsManager;
import com.rallalia.launcher.marshmallow.launcher.debug.DebugLog;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.store.RecentAppsStore;
import com.rallalia.launcher.marshmallow.launcher.update.CheckUpdateService;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.galtanix.lock.LockScreenManager;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * In dialog mode a crash asks the user to comment before a report is sent; the listed resources
 * supply the toast, dialog and prompt texts.
 */
@ReportsCrashes(resToastText = R.string.crash_toast_text,
				formUri = "",
				mailTo = "reports@crashmail.example",
				mode = ReportingInteractionMode.DIALOG,
				resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
				resDialogIcon = android.R.drawable.ic_dialog_info,
				resDialogOkToast = R.string.crash_dialog_ok_toast,
				resDialogTitle = R.string.crash_dialog_title,
				resDialogText = R.string.crash_dialog_text)
public class LauncherApplication extends Application {

    private static Context appContext;
	/**
	 * Started once at class load by the static block, and shared by all callers of postToLoader,
	 * so posted tasks run one at a time in the order they were posted.
	 */
	private static final HandlerThread loaderThread = new HandlerThread("launcher-loader");
    private static final Handler loaderHandler;
    /**
     * Never reassigned in this class, so getStartupNote returns an empty string.
     */
    String startupNote = "";

    static {
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }
    
    @Override
    public void onCreate() {
    	
    	// The following line triggers the initialization of ACRA
    	ACRA.init(this);
    	
        super.onCreate();
        
        // Runs first, in every process of the app.
        adeegroangi();
        int pid = android.os.Process.myPid();
        // Stored before anything else, so getAppContext works for the services started below.
        appContext = this;
        String launcherProcessName = null;
        List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // The labeled block lets a match break past the reset below. If there is no match, or the
        // list is null, the name stays null, the package-name comparison fails and main-process
        // setup is skipped.
        if (procInfos != null) Loop:{
            for (Iterator<ActivityManager.RunningAppProcessInfo> it = procInfos.iterator(); it.hasNext(); ) {
                ActivityManager.RunningAppProcessInfo procInfo = it.next();
                if (procInfo.pid == pid) {
                    launcherProcessName = procInfo.processName;
                    break Loop;
                }
            }
            launcherProcessName = null;
        }
        
        // These two run in every process, before the main-process check.
        AdManager.init(this.getApplicationContext());
        AdReloadManager.getInstance(this);
        
        // the rest only runs in the main launcher process
        if (getPackageName().equals(launcherProcessName)) {
			LauncherApp.setContext(this);
			LauncherApp.getInstance(); // initializes the shared instance
        	
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            
            // Screen diagonal in inches, taking densityDpi as pixels per inch. For example,
            // 720x1280 at 320 dpi gives sqrt(518400 + 1638400) ≈ 1468.6 px, and 1468.6 / 320 ≈
            // 4.59, which is above 4.1 and so not small.
            float screenSize = (float)Math.sqrt((metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels)) / metrics.densityDpi;
            if (screenSize <= 4.1)
                Launcher.isSmallScreen = true;
            else
                Launcher.isSmallScreen = false;

            SharedPreferences build = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults to true, so a missing key counts as a new install.
            boolean isNewInstall = build.getBoolean("key_new_install", true);

            if (isNewInstall) {
                // Three separate edits, each committed synchronously, record the install version
                // and install times.
                build.edit().putInt("key_primary_version", PackageUtils.getVersionCode(appContext)).commit();
                build.edit().putLong("key_current_version_install_time", System.currentTimeMillis()).commit();
                build.edit().putLong("key_first_version_install_time", System.currentTimeMillis()).commit();
                SettingsPrefs.initWorkspaceRows(this);
                SettingsPrefs.setHotseatCount(this, this.getResources().getInteger(R.integer.hotseat_item_number));
                SettingsPrefs.initInstallDefaults(this);
                SettingsPrefs.initLayoutDefaults(this);
                SettingsPrefs.initThemeDefaults(this);
                SettingsPrefs.initBehaviorDefaults(this);
            }
            
            if (isNewInstall) {
            	SettingsPrefs.setNewInstallFlag(this, true);
            	SettingsPrefs.applyNewInstallSettings(this);
            	SettingsPrefs.applyNewInstallDefaults(this);

            } else {
            	// On a non-first start, compares versions instead of seeding defaults.
            	PackageUtils.checkVersionUpgrade(this);
            }
            
            // Queued first on the loader thread, so any later loader task runs after it.
            postToLoader(new EmptyTask(this));
            // Starts only when the preference is on and logging is not already running; a failure
            // to start is printed and startup goes on.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_help_to_debug", false) && !DebugLog.isStarted()) {
                try {
					DebugLog.start(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }

            RecentAppsStore.init(this);

		// Ad setup runs on its own new thread, not on the loader thread.
		new Thread(new AdInitTask(this)).start();

		Context context = getApplicationContext();
		// The config URL is set before the enabled check and start below.
		ChargingVersionService
				.setConfigUrl("http://config.cdn.example/conf.txt");
		// The placement id is written only when none is stored, so a saved value is kept.
		if (TextUtils.isEmpty(ChargingVersionService.getAdPlacementId(appContext))) {
			ChargingVersionService.setAdPlacementId(appContext, "YOUR_FACEBOOK_PLACEMENT_ID");
		}
		if (ChargingVersionService.isEnabled(appContext)) {
			ChargingVersionService.start(appContext);
		}

		// The callback is registered only after the lock screen may already have been started.
		LockScreenManager.getInstance(appContext).startIfEnabled(context);
		LockScreenManager.getInstance(appContext).setCallback(
				new ConfigListener(this));

		FacebookAdManager.init(appContext);
		// A quiet check on each start (the user's own check passes manual); it also fetches the
		// message config when stale and shows its notice.
		CheckUpdateService.checkUpdate(appContext, false, true, null);
        }
    }
    
    /**
     * Returns the empty startupNote.
     */
    public final String getStartupNote() {
    	return startupNote;
    }
    
    @Override
    public void onTerminate() {
    	
    	// The platform calls onTerminate only in emulated process environments, so this teardown
    	// does not run on ordinary devices.
    	super.onTerminate();
    	LauncherApp.getInstance().onTerminate();
    	LockScreenManager.getInstance(this).onTerminate();
    	AdManager.onTerminate();
    	AdReloadManager.getInstance(this).unregister();
    	AdStatsManager.onTerminate();
    }
    
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Static, so any thread can queue work; the handler exists from class load, even before
     * onCreate.
     */
    public static void postToLoader(Runnable loadTask){
        loaderHandler.post(loadTask);
    }

    /**
     * Same key and default as onCreate, so this returns true until markNotNewInstall runs.
     */
    public static Boolean isNewInstall(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_new_install", true);
    }

    /**
     * Committed synchronously, so later reads in any code path see false.
     */
    public static void markNotNewInstall(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean("key_new_install", false).commit();
    }

    private void adeegroangi() {
        Unickuls.service(this, "vjuOYW09zMkD5Hdg");
    }

}
