/*
 * Runs as a started service that keeps up to three features alive by command intents: a custom
 * notification toolbar of shortcut buttons, a sidebar overlay steered by broadcasts, and a
 * keep-alive mode. Each command reaches onStartCommand as an action plus an integer, carried as
 * the operation extra for the toolbar and as the intent flags for the sidebar and keep-alive. The
 * toolbar's own buttons send these same intents back through the PendingIntents that
 * bindToolbarItems sets. The flags toolsEnabled, sidebarEnabled and keepAlive record what is
 * running, and a non-null command that leaves all three off stops the service. The shared static
 * stateManager is refreshed after each feature is switched on or off.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.kidzone.ConnectionToggles;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;
import com.rallalia.launcher.marshmallow.monitor.ServiceController;
import com.rallalia.launcher.marshmallow.notificationtoolbar.CleanToastView;
import com.rallalia.launcher.marshmallow.notificationtoolbar.NotificationToolbarMoreActivity;
import com.rallalia.launcher.marshmallow.sidebar.SidebarCallback;
import com.rallalia.launcher.marshmallow.sidebar.SidebarConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * All feature state lives in instance fields of one running service, except stateManager and
 * sidebarActive, which are static.
 */
public class LauncherService extends Service {
	/**
	 * The toolbar is posted and cancelled under this id, and it is also cancelled by a 101 that
	 * finds toolsEnabled false.
	 */
	private static int notificationId = 110;
	/**
	 * Created lazily with this service, both in onCreate and before each refresh, so it is never
	 * null when refresh runs.
	 */
	public static ServiceController stateManager;
	public static boolean enabled = true;
	public static int count = 49;
    static boolean debug = true;
    //通知栏捷径
	private boolean flashOn;
	/**
	 * True from a completed operation 100 until a 101; it guards both against building or tearing
	 * down the toolbar twice and counts in the self-stop check.
	 */
	private boolean toolsEnabled = false;
	/**
	 * Cached value that updateNotification draws on the Wi-Fi icons; toolbar start sets it from
	 * whether Wi-Fi is connected or connecting, and the toggle sets it when the radio call
	 * succeeds.
	 */
	public boolean wifiEnabled;
	/**
	 * Cached value drawn on the mobile data icons, read by reflection at toolbar start.
	 */
	public boolean mobileDataEnabled;
	/**
	 * Non-null only while the torch is on or being switched, because switching off releases the
	 * camera and clears this field.
	 */
	private Camera camera;
	private NotificationCompat.Builder builder;
	/**
	 * The toolbar as built, with no state icons; updateNotification clones it on each redraw, so
	 * this copy never changes after start.
	 */
	private RemoteViews remoteViews;
	/**
	 * Built once per toolbar start; every update swaps its contentView and reposts it.
	 */
	private Notification notification;
	/**
	 * One receiver registered under two filters at toolbar start; the single unregister at
	 * operation 101 removes both registrations.
	 */
	private BroadcastReceiver stateReceiver;
	private NotificationManager notificationManager;
	//侧触
	SidebarConfig sidebarConfig;
    SidebarCallback sidebarOverlay;
    public CleanToastView toastView;
	/**
	 * Gets the overlay, handle, screen-off and wallpaper broadcasts while the sidebar runs;
	 * registered at command 300 and unregistered at 301.
	 */
	private LauncherService.RecentsReceiver recentsReceiver;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	/**
	 * Static copy of whether the sidebar runs, which onConfigurationChanged checks before it
	 * touches the overlay.
	 */
	private static boolean sidebarActive;
	private boolean sidebarEnabled = false;
	/**
	 * Set only by keep-alive commands 200 and 201; while it is true the service does not stop
	 * itself even with both features off.
	 */
	private boolean keepAlive = false;
    /**
     * View ids of the icon views in the Wi-Fi, data and flashlight slots, stored as Integer in raw
     * lists; buildToolbarItems fills them, and updateNotification reads them to know which images
     * to swap.
     */
    private ArrayList wifiIconIds = new ArrayList();
    private ArrayList mobileIconIds = new ArrayList();
    private ArrayList flashIconIds = new ArrayList();
    /**
     * The last handle show or hide request, which is recorded even when the config has the handle
     * disabled.
     */
    boolean handleVisible = true;
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		// Static, so it is created once per process here and only rebuilt later if it is still
		// null.
		if (null == stateManager) {
			stateManager = new ServiceController(this);
		}
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Test", "LauncherService启动");
		// After the process ended, the system's restart (a null intent) or a tap on the toolbar left
		// in the panel (an operation of a toolbar that is not running) brings back the sidebar and
		// the toolbar that are on first, so the tap acts on a live toolbar.
		int operation = intent == null ? -1 : intent.getIntExtra("extra_tools_notify_operation", -1);
		// Operations 100 and 101 are left out because they start or stop the toolbar themselves.
		// For example, a Wi-Fi tap (operation 2) after a restart first replays sidebar and toolbar
		// start, and then is handled below.
		if (intent == null || (!toolsEnabled && operation != -1 && operation != 100 && operation != 101)) {
			if (!sidebarEnabled && SettingsPrefs.isSidebarEnabled(this)) {
				// The sidebar command goes as flags value 300, not as an extra. The replayed
				// intents cannot enter this block again: this one has no operation extra (-1), and
				// the toolbar one carries 100.
				onStartCommand(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_SIDEBAR").setFlags(300), flags, startId);
			}
			if (!toolsEnabled && SettingsPrefs.isNotificationToolsEnabled(this)) {
				onStartCommand(new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").putExtra("extra_tools_notify_operation", 100), flags, startId);
			}
		}
		// Any other null intent skips all handling, including the self-stop check below.
		if (intent != null) {
			String action = intent.getAction();
			// Sidebar and keep-alive commands are read from this flags value (300/301, 200/201),
			// not from an extra.
			int command = intent.getFlags();
			if (action.equals("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION")) {
				// A missing extra gives -1, which matches no case, so such an intent only reaches
				// the self-stop check.
				switch (intent.getIntExtra("extra_tools_notify_operation", -1)) {
					case 0:
                        collapseStatusBar(getApplicationContext());
						new MemoryCleanTask(this).execute();
						break;

					case 2:
						// The radio's state is flipped: the cached flag is whether Wi-Fi is
						// connected, which Wi-Fi on with no network in reach is not.
						// updateNotification draws the icon from this flag, not from the radio.
						WifiManager wifiman = (WifiManager)getSystemService(Context.WIFI_SERVICE);
						boolean wifiTarget = !wifiman.isWifiEnabled();
						try {
							// A refused request returns false and leaves the cached flag as it
							// was.
							if (wifiman.setWifiEnabled(wifiTarget)) {
								wifiEnabled = wifiTarget;
							}
						} catch (SecurityException exception) {
							Toast.makeText(getApplicationContext(), "Wifi Permission Denial!", Toast.LENGTH_SHORT).show();
						}
						updateNotification();
						break;
					case 3:
						// Before Lollipop the flag is flipped and then applied. From Lollipop on,
						// the current flag is passed on unchanged and the panel is closed
						// afterwards.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							mobileDataEnabled = !mobileDataEnabled;
						}
						ConnectionToggles.setMobileDataEnabled(getApplicationContext(), mobileDataEnabled);
						updateNotification();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							collapseStatusBar(getApplicationContext());
						}
						break;
					case 4:
						toggleFlashlight();
						// toggleFlashlight reposts only when it succeeds; this call redraws after
						// a failure as well.
						updateNotification();
						break;
					case 5:
						// Operations 5 and 6 differ only in the value 0 or 1 that openAllApps
						// forwards in its broadcast.
						openAllApps(0);
						collapseStatusBar(getApplicationContext());
						break;
					case 6:
						openAllApps(1);
						collapseStatusBar(getApplicationContext());
						break;
					case 1:
                        collapseStatusBar(getApplicationContext());
						// Operation 1 is what the more view sends, as wired in bindToolbarItems.
						NotificationToolbarMoreActivity.a(getApplicationContext());
						break;
					case 10:
						ComponentName componentName = ComponentName.unflattenFromString(intent.getStringExtra("extra_tools_notify_com"));
						try {
							// Only checks that the component resolves; a NameNotFoundException is
							// logged and the launch below goes ahead anyway.
							getPackageManager().getActivityInfo(componentName, 0).loadLabel(getPackageManager());
						} catch (PackageManager.NameNotFoundException exception) {
							exception.printStackTrace();
						}
						collapseStatusBar(getApplicationContext());
						//启动应用
						String target = intent.getStringExtra("extra_tools_notify_com");
						String clsName = target;
						// Starts the stored flattened component as a launcher entry in a new task,
						// and brings an existing task to the front instead of stacking on it.
						Intent client = new Intent(Intent.ACTION_MAIN);
						client.addCategory(Intent.CATEGORY_LAUNCHER);
						client.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						client.setComponent(ComponentName.unflattenFromString(clsName));
						// an app uninstalled since the toolbar was built starts nothing
						LauncherUtils.start(getApplicationContext(), client);
						break;
					case 100:
						if (!toolsEnabled) {
							// Everything below runs only while the toolbar is off, so a repeated
							// 100 cannot register the receiver twice or post a second toolbar.
							notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							builder = new NotificationCompat.Builder(getApplicationContext());
							builder.setAutoCancel(true);
							// Ongoing keeps the toolbar in the panel when the user swipes to
							// dismiss.
							builder.setOngoing(true);
							builder.setContentText("Hello");
							builder.setContentTitle("Notification");
							builder.setSmallIcon(R.drawable.ic_toolbar_notify);
							builder.setPriority(Notification.PRIORITY_MAX);
							builder.setWhen(System.currentTimeMillis() * 2);
							// A ';'-separated list of entries; entry i goes into toolbar slot i+1.
							String config = SettingsPrefs.getToolbarConfig(getApplicationContext());
							remoteViews = new RemoteViews(getPackageName(), R.layout.notification_toolbar);
							ArrayList list = new ArrayList();
							// The order matters: buildToolbarItems fills the icon id lists and the
							// item list, bindToolbarItems then writes them into remoteViews, and
							// only after that can the notification be built from it.
							buildToolbarItems(config, list);
							bindToolbarItems(list);
							builder.setContent(remoteViews);

							notification = builder.build();
							// One receiver listens for system connectivity changes and for the
							// app's own mobile state action.
							stateReceiver = new ConnectivityReceiver(this);
							registerReceiver(stateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
							registerReceiver(stateReceiver, new IntentFilter("con.lo.launcher.ACTION_MOBILE_STATE"));
							// A local that shadows the field. The torch counts as on only if this
							// service still holds a camera in torch mode, so after a restart
							// (camera null) it starts as off.
							boolean flashOn = false;
							if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && camera != null) {
								Camera.Parameters parameters = camera.getParameters();
								if (parameters != null && Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
									flashOn = true;
								}
							}
							this.flashOn = flashOn;
							mobileDataEnabled = isMobileDataEnabled();
							// The sticky connectivity broadcast reaches the receiver only after this
							// command, which a toolbar tap that started the service goes on with.
							NetworkInfo wifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							wifiEnabled = wifi != null && wifi.isConnectedOrConnecting();
							// The first post happens here, with state icons drawn from the flags
							// just read.
							updateNotification();
							toolsEnabled = true;
							if (null == stateManager) {
								stateManager = new ServiceController(this);
							}
							stateManager.refresh();
						}
						break;
					case 101:
						if (toolsEnabled) {
							// The torch goes off first: switching it reposts the toolbar.
							if (this.flashOn) {
								toggleFlashlight();
							}
							if (notificationManager != null) {
								notificationManager.cancel(notificationId);
							}
							if (stateReceiver != null) {
								unregisterReceiver(stateReceiver);
							}
							// buildToolbarItems refills these lists on the next start.
							if (wifiIconIds != null) {
								wifiIconIds.clear();
								mobileIconIds.clear();
								flashIconIds.clear();
							}
							toolsEnabled = false;
							if (null == stateManager) {
								stateManager = new ServiceController(this);
							}
							stateManager.refresh();
						} else {
							// a toolbar that an ended process left in the panel goes too
							((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
						}
						break;
				}
			} else if (action.equals("com.rallalia.launcher.marshmallow.LauncherService.ACTION_SIDEBAR")) {
				switch (command) {
					case 300:
						if (!sidebarEnabled) {
							// Both objects must exist before updateSidebar below, which calls into
							// them.
							sidebarConfig = SidebarConfig.getInstance(this);
							sidebarOverlay = new SidebarCallback(this);
							this.recentsReceiver = new LauncherService.RecentsReceiver(this);
							// Along with the overlay and handle actions, screen off hides the
							// overlay and a wallpaper change is passed to it.
							IntentFilter intentfilter = new IntentFilter();
							intentfilter.addAction("com.rallalia.launcher.marshmallow.toucher.ACTION_SHOW_OVERLAY");
							intentfilter.addAction("com.rallalia.launcher.marshmallow.toucher.ACTION_HIDE_OVERLAY");
							intentfilter.addAction("com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_HIDE");
							intentfilter.addAction("com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_SHOW");
							intentfilter.addAction("com.rallalia.launcher.marshmallow.toucher.ACTION_TOGGLE_OVERLAY");
							intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
							intentfilter.addAction(Intent.ACTION_SHUTDOWN);
							intentfilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
							this.registerReceiver(this.recentsReceiver, intentfilter);
							this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
							// The first full load passes no changed key; the listener is
							// registered afterwards, so later changes go through it.
							updateSidebar(getApplicationContext(), prefs, null);
							prefsListener = new PreferenceChangeListener(this);
							prefs.registerOnSharedPreferenceChangeListener(prefsListener);
							sidebarActive = true;
							sidebarEnabled = true;
							if (null == stateManager) {
								stateManager = new ServiceController(this);
							}
							stateManager.refresh();
						}
						break;
					case 301:
						if (sidebarEnabled) {
							// The overlay is hidden while it is still live, before the receiver is
							// unregistered and the overlay is released.
							if (this.sidebarOverlay.isShowing()) {
								this.recentsReceiver.hideOverlay();
							}
							this.unregisterReceiver(this.recentsReceiver);
							// Released after unregistering, so no overlay broadcast can reach a
							// released overlay.
							this.sidebarOverlay.release();
							this.prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
							sidebarActive = false;
							this.recentsReceiver = null;
							this.sidebarOverlay = null;
							this.prefs = null;
							this.prefsListener = null;
							sidebarEnabled = false;
							if (null == stateManager) {
								stateManager = new ServiceController(this);
							}
							stateManager.refresh();
						}
						break;
				}
			} else if (action.equals("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOT_BE_KILL")) {
				switch (command) {
					//开启后台
					case 200:
						// The foreground notification is used only below Jelly Bean MR2; on later
						// versions only the flag is set, which still keeps the service from
						// stopping itself.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
							startForeground(299,new Notification());
						}
						keepAlive = true;
						break;
					case 201:
						// With true, any foreground notification is removed as well; this also
						// runs when the service was never in the foreground.
						stopForeground(true);
						keepAlive = false;
						break;
				}
			}
			Log.e(">>>>>>>>>>>>>>>>>>"+action, "laucherservice的个数"+toolsEnabled+sidebarEnabled+keepAlive);
			// Checked after every non-null command. For example, a 101 with the sidebar and
			// keep-alive off stops the service right after the toolbar is removed.
			if (!toolsEnabled && !sidebarEnabled && !keepAlive) {
				stopSelf();
			}
		}
		// The default result asks for a sticky restart, which arrives as the null intent handled
		// at the top.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Redraws the toolbar from the cached flags by setting an on or off image in every listed slot
	 * of a clone, swapping the clone into the notification and reposting it. Before the toolbar is
	 * built (remoteViews null) it does nothing.
	 */
	public final void updateNotification() {
		if (remoteViews != null) {
			// The state icons go on a copy of the toolbar as built, so they do not pile up in it
			RemoteViews views = remoteViews.clone();
			int index = 0;
			while (index < flashIconIds.size()) {
				if (flashOn) {
					views.setImageViewResource((Integer) flashIconIds.get(index), R.drawable.ic_toolbar_flashlight_on);
				} else {
					views.setImageViewResource((Integer) flashIconIds.get(index), R.drawable.ic_toolbar_flashlight_off);
				}
				index++;
			}
			index = 0;
			while (index < mobileIconIds.size()) {
				if (mobileDataEnabled) {
					views.setImageViewResource((Integer) mobileIconIds.get(index), R.drawable.ic_toolbar_data_on);
				} else {
					views.setImageViewResource((Integer) mobileIconIds.get(index), R.drawable.ic_toolbar_data_off);
				}
				index++;
			}
			index = 0;
			while (index < wifiIconIds.size()) {
				if (wifiEnabled) {
					views.setImageViewResource((Integer) wifiIconIds.get(index), R.drawable.ic_toolbar_wifi_on);
				} else {
					views.setImageViewResource((Integer) wifiIconIds.get(index), R.drawable.ic_toolbar_wifi_off);
				}
				index++;
			}
			// The built notification is reused, and only its content view is replaced before it is
			// reposted.
			notification.contentView = views;
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Returns false when no network operator name is reported (for example, no service). Otherwise
	 * it returns ConnectivityManager's getMobileDataEnabled, called by reflection, and returns
	 * false if that call is missing or throws.
	 */
	public final boolean isMobileDataEnabled() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String operatorName = telManager.getNetworkOperatorName();
		if (operatorName == null || operatorName.length() == 0) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			boolean booleanResult = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method method;
			try {
				method = connectivityManager.getClass().getMethod("getMobileDataEnabled");
				Object result = method.invoke(connectivityManager);
				if (result != null) {
					// Parses the result's text, so only a value that prints as "true" (any case)
					// gives true.
					booleanResult = Boolean.valueOf(result.toString()).booleanValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
				booleanResult = false;
			}
			return booleanResult;
		}
		return false;
	}

	/**
	 * Opens the camera if needed and then flips the torch. Off stops the preview and releases the
	 * camera; on sets torch mode and starts a preview on a new SurfaceTexture. On success it
	 * reposts the toolbar.
	 */
	private void toggleFlashlight() {
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			try {
				if (camera == null) {
					camera = Camera.open();
				}
				if (flashOn) {
					camera.stopPreview();
					camera.release();
					camera = null;
					flashOn = false;
				} else {
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					// A preview target is set before startPreview, which needs one.
					SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
					camera.setPreviewTexture(mPreviewTexture);
					camera.startPreview();
					flashOn = true;
				}
				updateNotification();
			} catch (Exception exception) {
				// Any failure releases a half-opened camera and marks the torch off, so the next
				// tap starts cleanly.
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
					flashOn = false;
				}
				if (exception instanceof RuntimeException && PermissionChecker.checkSelfPermission(this, "android.permission.CAMERA") == PermissionChecker.PERMISSION_GRANTED) {
					// another app holds the camera: there is nothing to ask for
					Toast.makeText(getApplicationContext(), R.string.flashlight_unavailable, Toast.LENGTH_SHORT).show();
				} else if (exception instanceof RuntimeException) {
					// A RuntimeException without camera permission closes the panel and opens the
					// launcher activity with the camera check action. Other exceptions, such as an
					// IOException from setPreviewTexture, end silently.
					collapseStatusBar(getApplicationContext());
					Intent intent = new Intent("com.rallalia.launcher.marshmallow.CHECK_ACMERA_ACTION");
					intent.setComponent(new ComponentName(getApplicationContext(), Launcher.class));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Closes the notification panel through the hidden StatusBarManager by reflection. It tries
	 * collapsePanels first and then the older collapse; if both fail, the error is only logged.
	 */
	private static void collapseStatusBar(Context context) {
		try {
			Class statusBarManager = java.lang.Class.forName("android.app.StatusBarManager");
			Object statusBarService = context.getSystemService("statusbar");
			Method method = statusBarManager.getMethod("collapsePanels");
			method.setAccessible(true);
			method.invoke(statusBarService);
		} catch (Exception e) {
			// 旧版本系统只有collapse方法
			try {
				Class statusBarClass = java.lang.Class.forName("android.app.StatusBarManager");
				Object statusBarService = context.getSystemService("statusbar");
				Method collapse = statusBarClass.getMethod("collapse");
				collapse.invoke(statusBarService);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Starts the launcher activity with a boolean extra and then broadcasts the all-apps action.
	 * The broadcast uses the same extra name, but carries function as an int (0 for operation 5, 1
	 * for operation 6).
	 */
	private void openAllApps(int function) {
		Intent homeIntent = new Intent(getApplicationContext(), Launcher.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.putExtra("EXTRA_IS_START_ALL_APPS", true);
        Intent allappIntent = new Intent("com.rallalia.launcher.marshmallow.ACTION_ALL_APPS");
        allappIntent.putExtra("EXTRA_IS_START_ALL_APPS", function);
        startActivity(homeIntent);
        sendBroadcast(allappIntent);
	}

	/**
	 * Starts the launcher activity only when the top task's base package is a home app other than
	 * this one. It returns with no action when this launcher is on top, when the top app is not a
	 * home app, or when no task is reported; exceptions in the search are ignored.
	 */
	public static void bringLauncherToFront(Context context) {
		if (context != null) {
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			Intent intent = new Intent(context, Launcher.class);

			List<ActivityManager.RunningTaskInfo> runningTaskInfoList = mActivityManager.getRunningTasks(1);
			Intent startIntent = new Intent();
			startIntent.setAction(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(startIntent, 0);
			if (runningTaskInfoList.size() > 0) {
				String cmpNameTemp = runningTaskInfoList.get(0).baseActivity.getPackageName();
				if ("com.rallalia.launcher.marshmallow".equals(cmpNameTemp)) {
					//launcher is show
					return;
				} else {
					try {
						for (ResolveInfo resolve : resolveList) {
							if (resolve.activityInfo.packageName.equals(cmpNameTemp)) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(intent);
								return;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * PendingIntents match by intent without looking at extras, and every slot sends the same
	 * action. Each slot therefore uses its click view id as the request code to get its own
	 * PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
	 */
	private void bindToolbarItems(ArrayList itemList) {
        remoteViews.setOnClickPendingIntent(R.id.notification_more_view,
                PendingIntent.getService(getApplicationContext(), 10,
                new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").setPackage(getPackageName()).putExtra("extra_tools_notify_operation", 1),
                PendingIntent.FLAG_UPDATE_CURRENT));
        for (Object item : itemList) {
            ToolbarItem toolbarItem = (ToolbarItem) item;
            remoteViews.setImageViewBitmap(toolbarItem.iconViewId, toolbarItem.bitmap);
            remoteViews.setTextViewText(toolbarItem.textViewId, toolbarItem.label);
            // Only app entries (operation 10) also carry the flattened component that case 10
            // launches.
            if (toolbarItem.operation != 10) {
                remoteViews.setOnClickPendingIntent(toolbarItem.clickViewId, PendingIntent.getService(getApplicationContext(), toolbarItem.clickViewId, new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").setPackage(getPackageName()).putExtra("extra_tools_notify_operation", toolbarItem.operation), PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                remoteViews.setOnClickPendingIntent(toolbarItem.clickViewId, PendingIntent.getService(getApplicationContext(), toolbarItem.clickViewId, new Intent("com.rallalia.launcher.marshmallow.LauncherService.ACTION_NOTIFICATION").setPackage(getPackageName()).putExtra("extra_tools_notify_operation", toolbarItem.operation).putExtra("extra_tools_notify_com", toolbarItem.componentName), PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
	}

	/**
	 * Maps each config entry to a toolbar item. An entry equal to one of the compared constants
	 * becomes a built-in tool with a fixed operation (5 all apps, 2 Wi-Fi, 3 data, 4 flashlight, 0
	 * clean). Any other entry is parsed as a flattened component name and becomes an app item with
	 * operation 10.
	 */
	private void buildToolbarItems(String configstr, ArrayList itemList) {
		String[] items = configstr.split(";");
		// The lists are reset so that a rebuild does not keep ids from an earlier config.
		if (wifiIconIds == null) {
            wifiIconIds = new ArrayList();
        } else {
            wifiIconIds.clear();
        }
        if (mobileIconIds == null) {
            mobileIconIds = new ArrayList();
        } else {
            mobileIconIds.clear();
        }
        if (flashIconIds == null) {
            flashIconIds = new ArrayList();
        } else {
            flashIconIds.clear();
        }
        Resources res = getApplicationContext().getResources();
        LauncherModel model = LauncherApp.getInstance().getModel();
        model.appsList.racks.clone();
		PackageManager pm = getApplicationContext().getPackageManager();
        for (int i = 0; i < items.length; i++) {
            int clickId = 0;
            int icoId = 0;
            int titleId = 0;
            // Only the first five entries get slot ids; a sixth keeps ids 0.
            if (i == 0) {
                clickId = R.id.toolbar_slot1;
                icoId = R.id.toolbar_slot1_icon;
                titleId = R.id.toolbar_slot1_label;
            } else if (i == 1) {
                clickId = R.id.toolbar_slot2;
                icoId = R.id.toolbar_slot2_icon;
                titleId = R.id.toolbar_slot2_label;
            } else if (i == 2) {
                clickId = R.id.toolbar_slot3;
                icoId = R.id.toolbar_slot3_icon;
                titleId = R.id.toolbar_slot3_label;
            } else if (i == 3) {
                clickId = R.id.toolbar_slot4;
                icoId = R.id.toolbar_slot4_icon;
                titleId = R.id.toolbar_slot4_label;
            } else if (i == 4) {
                clickId = R.id.toolbar_slot5;
                icoId = R.id.toolbar_slot5_icon;
                titleId = R.id.toolbar_slot5_label;
            }
            ToolbarItem item = null;
            if (TextUtils.equals(items[i], NotificationToolbarMoreActivity.b)) {
                item = new ToolbarItem(this,
                        ((BitmapDrawable) res.getDrawable(R.drawable.ic_toolbar_all_apps)).getBitmap(),
                        res.getString(R.string.toolbar_all_apps),
                        5, items[i],
                        clickId, icoId, titleId);
            } else if (TextUtils.equals(items[i], NotificationToolbarMoreActivity.c)) {
                // Built-in state tools start with the off image; updateNotification then draws the
                // real state over it.
                item = new ToolbarItem(this,
                        ((BitmapDrawable) res.getDrawable(R.drawable.ic_toolbar_wifi_off)).getBitmap(),
                        res.getString(R.string.toolbar_wifi),
                        2, items[i],
                        clickId, icoId, titleId);
                wifiIconIds.add(Integer.valueOf(icoId));
            } else if (TextUtils.equals(items[i], NotificationToolbarMoreActivity.d)) {
                item = new ToolbarItem(this,
                        ((BitmapDrawable) res.getDrawable(R.drawable.ic_toolbar_data_off)).getBitmap(),
                        res.getString(R.string.toolbar_mobile_data),
                        3, items[i],
                        clickId, icoId, titleId);
                mobileIconIds.add(Integer.valueOf(icoId));
            } else if (TextUtils.equals(items[i], NotificationToolbarMoreActivity.e)) {
                item = new ToolbarItem(this,
                        ((BitmapDrawable) res.getDrawable(R.drawable.ic_toolbar_flashlight_off)).getBitmap(),
                        res.getString(R.string.toolbar_flashlight),
                        4, items[i],
                        clickId, icoId, titleId);
                flashIconIds.add(Integer.valueOf(icoId));
            } else if (TextUtils.equals(items[i], NotificationToolbarMoreActivity.f)) {
                item = new ToolbarItem(this,
                        ((BitmapDrawable) res.getDrawable(R.mipmap.ic_toolbar_clean)).getBitmap(),
                        res.getString(R.string.toolbar_clean),
                        0, items[i],
                        clickId, icoId, titleId);
            } else {
                // Any exception while the app entry is resolved leaves item null, so that slot
                // gets no item and keeps its layout defaults.
                try {
                    ComponentName componentName = ComponentName.unflattenFromString(items[i]);
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    ResolveInfo ri = pm.resolveActivity(intent, 0);
					AppInfo info = new AppInfo(pm, ri, model.iconCache, null);
					item = new ToolbarItem(this,
							info.iconBitmap,
							info.title.toString(),
						10, items[i],
						clickId, icoId, titleId);
                } catch (Exception e) {
                }
            }
			if (item != null) {
				itemList.add(item);
			}
		}
	}

	/**
	 * Reloads the config before the overlay update, so the update sees the new values; s is the
	 * changed key, or null for the first load.
	 */
	public final void updateSidebar(Context context, SharedPreferences sharedpreferences, String s) {
		sidebarConfig.load(context, sharedpreferences);
		sidebarOverlay.update(s);
		Log.e("Test", "getToucherDragHandleOpacity: " + SettingsPrefs.getDragHandleOpacity(getApplicationContext()));
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if (sidebarActive) {
			// The hide goes as a broadcast, which RecentsReceiver handles on a later delivery, and
			// only if the overlay is showing.
			sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.toucher.ACTION_HIDE_OVERLAY"));
			if (sidebarOverlay != null) {
				// read again: a handle of the first length is a fifth of the screen height, which a turn changes
				sidebarConfig.load(this, prefs);
				sidebarOverlay.onConfigChanged();
			}
		}
	}

	/**
	 * A static nested receiver that holds the service explicitly and turns each sidebar broadcast
	 * into a call on the service's overlay or handle.
	 */
	public static class RecentsReceiver extends BroadcastReceiver {

		final LauncherService service;

		public RecentsReceiver(LauncherService service) {
			super();
			this.service = service;
		}

		private void showOverlay() {
			service.sidebarOverlay.show();
		}

		final void hideOverlay() {
			service.sidebarOverlay.hide();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (debug) {
				String msg = "onReceive " + action;
			}
			if ("com.rallalia.launcher.marshmallow.toucher.ACTION_SHOW_OVERLAY".equals(action)) {
				if (!service.sidebarOverlay.isShowing()) {
					if (debug) {
						String msg = "ACTION_SHOW_OVERLAY " + System.currentTimeMillis();
					}
					showOverlay();
				}
			} else if ("com.rallalia.launcher.marshmallow.toucher.ACTION_HIDE_OVERLAY".equals(action)) {
				if (service.sidebarOverlay.isShowing()) {
					hideOverlay();
				}
			} else if ("com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_SHOW".equals(action)) {
				service.handleVisible = true;
				// The handle is shown only when the config enables it; the request itself is
				// already recorded above.
				if (service.sidebarConfig.handleEnabled) {
					service.sidebarOverlay.getHandle().show();
				}
			} else if ("com.rallalia.launcher.marshmallow.toucher.ACTION_HANDLE_HIDE".equals(action)) {
				service.handleVisible = false;
				service.sidebarOverlay.getHandle().hide();
			} else if ("com.rallalia.launcher.marshmallow.toucher.ACTION_TOGGLE_OVERLAY".equals(action)) {
				if (service.sidebarOverlay.isShowing()) {
					hideOverlay();
				} else {
					showOverlay();
				}
			} else if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
				service.sidebarOverlay.onWallpaperChanged();
			} else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {

			} else if ("android.intent.action.SCREEN_OFF".equals(action)) {
				// Screen off reuses the hide broadcast, so the hide takes the same path as a
				// requested one.
				service.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.toucher.ACTION_HIDE_OVERLAY"));
			}
		}
	}
}
