package com.rallalia.launcher.marshmallow.loscreenshot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.loscreenshot.HidenActivity;
import com.rallalia.launcher.marshmallow.loscreenshot.R;
import com.rallalia.launcher.marshmallow.loscreenshot.ScreenShotShow;
import com.rallalia.launcher.marshmallow.loscreenshot.util.ScreenShotFiles;

import java.io.File;
import java.util.UUID;

/**
 * Keeps a capture button floating over the screen while it runs. A tap asks the launcher for a
 * screenshot (its ACTION_SCREEN_SHOT_MYACTIVITY_EVENT broadcast, answered by Launcher.takeScreenshot);
 * a long press stops the service. capture writes the picture to the raw capture file, with
 * HidenActivity's loading dialog up meanwhile, and opens it in ScreenShotShow.
 */
public class ScreenShotService extends Service implements View.OnClickListener, View.OnLongClickListener {
    public static final String PREF_KEY_RUNNING = "screenshot_service_running";
    /** True from a capture until its ScreenShotShow is left; taps start no capture meanwhile. */
    public static boolean screenshotShowing;
    private View captureButton;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!PackageUtils.canDrawOverlays(this)) {
            // its button cannot go over other apps: stopped as by a long press
            onLongClick(null);
            return;
        }
        ImageView button = new ImageView(this);
        button.setImageResource(R.drawable.ic_screenshot_capture);
        button.setContentDescription(getString(R.string.screenshot_take));
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(button, params);
        this.captureButton = button;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (this.captureButton != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(this.captureButton);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (!screenshotShowing) {
            sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_SCREEN_SHOT_MYACTIVITY_EVENT")
                    .setPackage(getPackageName()));
        }
    }

    /** Clears the running flag and tells an open LOScreenShotActivity, which then shows "stopped". */
    @Override
    public boolean onLongClick(View v) {
        getSharedPreferences(getPackageName(), Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(PREF_KEY_RUNNING, false).commit();
        sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.util.ACTION_STOP_SCREENSHOT_SERVICE"));
        stopSelf();
        return true;
    }

    public static void capture(final Context context, final Bitmap shot) {
        // a second tap that came before the first one's editor opened takes none of its own
        if (screenshotShowing) {
            return;
        }
        screenshotShowing = true;
        // in the launcher's task (context is the launcher), which Home clears: an editor left in a task
        // of its own (Android 9 on) kept screenshotShowing set, and the button took no more captures
        context.startActivity(new Intent(context, HidenActivity.class));
        // a name of its own: the editor of the capture before deletes its file only when it is destroyed
        final String path = new File(context.getCacheDir(), "capture_" + UUID.randomUUID() + ".png").getPath();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ScreenShotFiles.save(shot, path);
            main.post(() -> {
                context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.util.ACTION_PROGRESSBAR_DISMISS"));
                context.startActivity(new Intent(context, ScreenShotShow.class).putExtra("filePath", path));
            });
        }).start();
    }
}
