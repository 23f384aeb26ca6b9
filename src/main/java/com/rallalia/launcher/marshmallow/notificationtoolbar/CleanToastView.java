package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

/**
 * The toolbar's clean-up toast: an icon and a message over a round background, in a window of its
 * own over whatever is on screen (the service has no activity). It fades out after a moment and
 * then leaves the screen (message 3).
 */
public class CleanToastView extends FrameLayout implements Handler.Callback {
    ImageView iconView;
    TextView messageView;
    View backgroundView;
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final WindowManager windowManager;
    private ObjectAnimator fade;

    public CleanToastView(Context context) {
        super(context);
        inflate(context, R.layout.clean_toast, this);
        iconView = (ImageView) findViewById(R.id.clean_toast_icon);
        messageView = (TextView) findViewById(R.id.clean_toast_message);
        backgroundView = findViewById(R.id.clean_toast_background);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void show() {
        if (!PackageUtils.canDrawOverlays(getContext())) {
            // no window over other apps allowed: a plain toast says it
            Toast.makeText(getContext(), messageView.getText(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            windowManager.addView(this, params);
        }
        iconView.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
        if (fade != null) {
            // a clean before the last toast faded: that fade's end would take this toast away
            fade.removeAllListeners();
            fade.cancel();
        }
        setAlpha(1f);
        fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fade.setDuration(400);
        fade.addListener(new CleanToastAnimationListener(this));
        // the fade starts after 1.5 s on the clock: a start delay is cut with the phone's animations
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 1500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4) {
            fade.start();
        }
        if (msg.what == 3 && getParent() != null) {
            windowManager.removeView(this);
            setAlpha(1f);
        }
        return true;
    }
}
