/*
 * Sidebar card with phone, camera, clock, calculator and flashlight buttons. A tap launches the
 * app saved for that button as "package;class" in SettingsPrefs; with nothing saved, it opens the
 * default app, or for the flashlight toggles the camera torch. A long press opens
 * ChoseNotificationAppActivity with that button's preference key. The torch is a Camera in torch
 * mode previewing into a 1x1 surface: flashOn tracks it in this view, and a SettingsPrefs flag
 * keeps it across views so the constructor can relight it. Actions that launch something post
 * message 4097 to the handler.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.r;
import com.rallalia.launcher.marshmallow.launcher.hide.ChoseNotificationAppActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;

@SuppressWarnings("deprecation")
public final class FlashlightContainerView extends BaseContainer
  implements SurfaceHolder.Callback, View.OnClickListener, View.OnLongClickListener 
{
  /**
   * Package-visible so CameraPermissionCallback can pass it to ActivityCompat.requestPermissions.
   */
  static final String[] cameraPermissions = {"android.permission.CAMERA" };
  private Context context;
  private LinearLayout flashlightButton;
  
  private Handler handler;
  private LinearLayout phoneButton;
  private LinearLayout cameraButton;
  private LinearLayout clockButton;
  private LinearLayout calculatorButton;
  private View rootView;
  private SurfaceHolder surfaceHolder;
  
  private boolean flashOn;
  /**
   * Held open only while the torch is lit; releaseCamera and onPrepare set it back to null so the
   * next toggle opens a fresh one.
   */
  private Camera camera;

  public FlashlightContainerView(Context context, Handler handler) 
  {
	super(context);
	this.context = context;
	this.handler = handler;
	rootView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.sidebar_flash_container, this);
	phoneButton = ((LinearLayout)rootView.findViewById(R.id.tab_phone));
	flashlightButton = ((LinearLayout)rootView.findViewById(R.id.tab_flashlight));
	clockButton = ((LinearLayout)rootView.findViewById(R.id.tab_clock));
	calculatorButton = ((LinearLayout)rootView.findViewById(R.id.tab_calculator));
	cameraButton = ((LinearLayout)rootView.findViewById(R.id.tab_camera));
	// 1x1 preview surface the camera needs to keep the torch lit
	SurfaceView surfaceView = ((SurfaceView)rootView.findViewById(R.id.flash_portrait));
	ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
	params.width = 1;
	params.height = 1;
	surfaceView.setLayoutParams(params);
	surfaceView.setZOrderOnTop(true);
	surfaceHolder = surfaceView.getHolder();
	surfaceHolder.addCallback(this);
	surfaceHolder.setFormat(-2);
	// Without a flash the stored flag is ignored here; with one, a flag left on relights the torch
	// as soon as the view is built.
	if (this.context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
	  try {
		if (SettingsPrefs.isFlashlightOn(this.context)) {
		  if (camera == null)
			camera = Camera.open();
		  Camera.Parameters parameters = camera.getParameters();
		  parameters.setFlashMode("torch");
		  camera.setParameters(parameters);
		  camera.setPreviewDisplay(surfaceHolder);
		  camera.startPreview();
		  flashOn = true;
		}
	  } catch (Exception e) {
		// On any failure the message is shown, the camera freed and the flag cleared, so the next
		// view does not retry the same failing open.
		Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_SHORT).show();
		try {
		  releaseCamera();
		} catch (Exception e2) {
		}
		flashOn = false;
		SettingsPrefs.setFlashlightOn(this.context, false);
	  }
	}
	phoneButton.setOnClickListener(this);
	flashlightButton.setOnClickListener(this);
	clockButton.setOnClickListener(this);
	calculatorButton.setOnClickListener(this);
	cameraButton.setOnClickListener(this);
	phoneButton.setOnLongClickListener(this);
	flashlightButton.setOnLongClickListener(this);
	clockButton.setOnLongClickListener(this);
	calculatorButton.setOnLongClickListener(this);
	cameraButton.setOnLongClickListener(this);
  }

  @Override
  public final void onClick(View v) {
	if (v == phoneButton) {
	  String entry = SettingsPrefs.getSidebarPhoneApp(context);
	  // A missing or empty entry means no app was picked; launchSavedApp posts its own message, so
	  // only the default branch posts here.
	  if ((entry != null) && (!entry.isEmpty())) {
		launchSavedApp(entry);
	  } else {
		LauncherUtils.openDefaultPhone(context);
		notifyContainerChanged();
	  }
	}
	if (v == cameraButton) {
	  String entry = SettingsPrefs.getSidebarCameraApp(context);
	  if ((entry != null) && (!entry.isEmpty())) {
		launchSavedApp(entry);
	  } else {
		LauncherUtils.openDefaultCamera(context);
		notifyContainerChanged();
	  }
	}
	if (v == clockButton) {
	  String entry = SettingsPrefs.getSidebarClockApp(context);
	  if ((entry != null) && (!entry.isEmpty())) {
		launchSavedApp(entry);
	  } else {
		LauncherUtils.openDefaultClock(context);
		notifyContainerChanged();
	  }
	}
	if (v == calculatorButton) {
	  String entry = SettingsPrefs.getSidebarCalculatorApp(context);
	  if ((entry != null) && (!entry.isEmpty())) {
		launchSavedApp(entry);
	  } else {
		LauncherUtils.openDefaultCalculator(context);
		notifyContainerChanged();
	  }
	}
	if (v == flashlightButton) {
	  String entry = SettingsPrefs.getSidebarFlashlightApp(context);
	  if ((entry != null) && (!entry.isEmpty())) {
		launchSavedApp(entry);
	  } else {
		// With no flash feature a stored on flag is cleared and the process killed, so the toast
		// after it shows only when the flag was already off.
		if (!context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
		  if (SettingsPrefs.isFlashlightOn(context)) {
			SettingsPrefs.setFlashlightOn(context, false);
			android.os.Process.killProcess(android.os.Process.myPid());
		  }
		  Toast.makeText(context, R.string.flashlight_unavailable, Toast.LENGTH_SHORT).show();
	  	} else {
		  try {
			if (flashOn) {
			  // flashOn is set but no camera is held, so there is nothing to switch off: the flag
			  // is cleared and the process killed.
			  if (camera == null) {
				flashOn = false;
				SettingsPrefs.setFlashlightOn(context, false);
				android.os.Process.killProcess(android.os.Process.myPid());
			  } else {
				releaseCamera();
				flashOn = false;
				SettingsPrefs.setFlashlightOn(context, false);
			  }
			} else {
			  // Turning on reuses a held camera or opens one, sets torch mode before attaching the
			  // 1x1 holder and starting preview, and only then marks flashOn and the flag.
			  if (camera == null)
				camera = Camera.open();
			  Camera.Parameters parameters = camera.getParameters();
			  parameters.setFlashMode("torch");
			  camera.setParameters(parameters);
			  camera.setPreviewDisplay(surfaceHolder);
			  camera.startPreview();
			  flashOn = true;
			  SettingsPrefs.setFlashlightOn(context, true);
			}
		  } catch (Exception e1) {
			// After a failed toggle the camera is freed; if the stored flag was on it is cleared
			// and the process killed, so the lines below run only when it was off.
			try {
			  releaseCamera();
			} catch (Exception e) {
			}
			if (SettingsPrefs.isFlashlightOn(context)) {
			  SettingsPrefs.setFlashlightOn(context, false);
			  android.os.Process.killProcess(android.os.Process.myPid());
			}
			// The permission dialog needs an Activity and a missing permission (else another app
			// holds the camera). Otherwise only the toast shows.
			if ((context instanceof Activity) && PermissionChecker.checkSelfPermission(context, "android.permission.CAMERA") != PermissionChecker.PERMISSION_GRANTED) {
			  requestCameraPermission((Activity)context);
			} else {
			  Toast.makeText(context, R.string.flashlight_unavailable, Toast.LENGTH_SHORT).show();
			}
		  }
		}
	  }
	}
  }

  /** Puts the torch out and releases the camera; without a camera it does nothing. */
  private void releaseCamera() {
	// Clearing the field after release lets the next toggle reopen the camera through Camera.open.
	if (camera != null) {
	  Camera.Parameters parameters = camera.getParameters();
	  parameters.setFlashMode("off");
	  camera.setParameters(parameters);
	  camera.stopPreview();
	  camera.release();
	  camera = null;
	}
  }

  private void notifyContainerChanged() {
	if (handler != null)
	  handler.obtainMessage(4097).sendToTarget();
  }

  private void launchSavedApp(String entry) {
	// An entry such as "com.example.app;com.example.app.MainActivity" gives the package in arr[0]
	// and the activity class in arr[1].
	String[] arr = entry.split(";");
	if ((arr == null) || (arr.length == 0))
	  return;
	LauncherUtils.launchApp(context, arr[0], arr[1]);
	notifyContainerChanged();
  }

  /**
   * Each button passes its stored value and preference key to the chooser; returning true consumes
   * the long press so no click follows, and other views return false.
   */
  @Override
  public final boolean onLongClick(View v) {
	boolean result = true;
	if (v == phoneButton) {
	  openAppChooser(SettingsPrefs.getString(context, "pref_sidebar_phone"), "pref_sidebar_phone");
	  notifyContainerChanged();
	} else if (v == cameraButton) {
	  openAppChooser(SettingsPrefs.getString(context, "pref_sidebar_camera"), "pref_sidebar_camera");
	  notifyContainerChanged();
	} else if (v == clockButton) {
	  openAppChooser(SettingsPrefs.getString(context, "pref_sidebar_clock"), "pref_sidebar_clock");
	  notifyContainerChanged();
	} else if (v == calculatorButton) {
	  openAppChooser(SettingsPrefs.getString(context, "pref_sidebar_calculator"), "pref_sidebar_calculator");
	  notifyContainerChanged();
	} else if (v == flashlightButton) {
	  openAppChooser(SettingsPrefs.getString(context, "pref_sidebar_flashlight"), "pref_sidebar_flashlight");
	  notifyContainerChanged();
	} else {
	  result = false;
	}
	return result;
  }

  private void openAppChooser(String currentValue, String prefKey) {
	ChoseNotificationAppActivity.start(context, currentValue, prefKey);
  }

  /**
   * No work on surface events: the holder is handed to the camera directly whenever the torch is
   * lit.
   */
  @Override
  public final void surfaceCreated(SurfaceHolder holder) {}

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {}

  /**
   * Called from ToolsListFragment.onDestroy. Unlike releaseCamera, it leaves flashOn and the
   * stored flag as they are, so a view built later with the flag on relights the torch.
   */
  @Override
  public final void onPrepare() {
	super.onPrepare();
	try {
	  if (camera != null) {
		camera.stopPreview();
		camera.release();
		camera = null;
	  }
	} catch (Exception e) {
	}
  }

  /**
   * Acts only on API 23 or later when the camera permission is missing. The permission message,
   * the allow and deny strings and a CameraPermissionCallback go to a dialog builder whose result
   * is shown; otherwise nothing happens.
   */
  public static void requestCameraPermission(Activity activity) {
	if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (PermissionChecker.checkSelfPermission(activity, "android.permission.CAMERA") != PermissionChecker.PERMISSION_GRANTED))
	  new j(activity)
	  .b(R.string.permission_camera_message).a(r.LIGHT)
	  .c(R.string.permission_allow).d(R.string.permission_deny)
	  .a(false)
	  .a(new CameraPermissionCallback(activity))
	  .e()
	  .show();
  }
  
}
