/*
 * Full-screen activity that shows the front camera's preview as a mirror. onCreate sets up the
 * window and registers the activity as the surface's callback. surfaceCreated opens and starts the
 * camera once the surface exists, and surfaceDestroyed stops and releases it. The camera field is
 * the state these callbacks share.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.tracking.agent.ActivityTracker;

/**
 * Shows a full screen camera preview that works as a mirror.
 */
public class LOtoolsMirrorActivity extends Activity implements SurfaceHolder.Callback {

    /** Surface view for the camera preview. */
    private SurfaceView surfaceView;
    /**
     * Null until surfaceCreated opens the camera and again after surfaceDestroyed releases it; the
     * null check keeps a second surfaceCreated from opening it twice.
     */
    private Camera camera;
    /** Surface holder. */
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The orientation is fixed, and the preview is turned by setDisplayOrientation(90) rather
        // than following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.lo_tools_anticheat);

        surfaceView = (SurfaceView) findViewById(R.id.slideshow_image_last_holder);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Older Android versions need push buffers for a camera preview surface; newer ones ignore
        // this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onActivityPaused(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            int index = PackageUtils.getFrontCameraId();
            try {
                // With no front camera, camera stays null, so the preview calls below throw and
                // the catch shows the open-error toast.
                if (index != -1) {//如果有的话
                    camera = Camera.open(index);//打开相机
                    camera.setDisplayOrientation(90);
                }
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Toast.makeText(this, R.string.lo_tools_anticheat_open_camera_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Stopping and releasing frees the camera for other apps, and nulling the field lets
            // the next surfaceCreated open it again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        surfaceView = null;
    }
}
