/*
 * Shows free memory as a coloured, clipped gauge with a percentage, and a click starts a clear
 * task while the icon zooms. updateLevel reads total and used memory, picks a colour layer, sets
 * the clip level and saves the values in cleanup_widget_pref, the file MemoryCleanupTask reads.
 * Window visibility drives refreshing: at most one delayed refresh per five seconds, and an update
 * receiver held only while visible. dispatchTouchEvent records the press geometry that
 * prepareDragImage uses to place an overlay on the drag layer, which playFadeAnimation then raises
 * and fades.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.launcher.DragLayer;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherApp;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.widget.ClearProgressTextView;
import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;

public final class BoostWidgetView extends BaseWidgetView {
    /**
     * Static, so every instance shares it: BoostClickListener ignores clicks on all of them while
     * it is true, and hideOverlay resets it.
     */
    static boolean clearing = false;
    public AnimationSet fadeAnimation;
    Bitmap bitmap;
    DragLayer dragLayer2;
    /**
     * Created lazily by prepareDragImage and reused; once added it stays a child of the drag layer
     * and is hidden rather than removed.
     */
    ImageView dragImage;
    Context context;
    private Handler handler = new Handler();
    private BroadcastReceiver updateReceiver = new BoostClearReceiver(this);
    /**
     * Time the last refresh was scheduled, in milliseconds; -1 makes the first showing schedule
     * one.
     */
    private long lastRefreshTime = -1;
    private TextView titleText;
    private Runnable refreshRunnable = new BoostRefreshRunnable(this);
    View iconFrame;
    ImageView levelImage;
    ImageView boostIcon;
    ClipDrawable levelDrawable;
    ClearProgressTextView progressText;
    /**
     * Press geometry set on each press: rawDelta is this view's offset on screen, and offset is
     * the press point relative to the boost icon.
     */
    int rawDeltaX;
    int rawDeltaY;
    int touchX;
    int touchY;
    int offsetX;
    int offsetY;

    public BoostWidgetView(Context context) {
        super(context);
        this.context = context;
        dragLayer2 = ((Launcher)context).getDragLayer();
        ViewGroup boostView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lo_boost_widget_panel, this, false);

        float scale = SettingsPrefs.getDesktopIconScale(context);
        // Top padding follows the icon scale. Below 1 it shrinks in proportion, and above 1 it
        // shrinks too: padding 20 at scale 1.2 gives 20 × 0.8 / 2 = 8. At exactly 1 it stays as
        // inflated.
        if (scale < 1.0f) {
            boostView.setPadding(0, (int) (((float) boostView.getPaddingTop()) * scale), 0, 0);
        } else if (scale > 1.0f) {
            boostView.setPadding(0, (int) (((float) boostView.getPaddingTop()) * (2.0f - scale) / 2.0f), 0, 0);
        }
        titleText = (TextView) boostView.findViewById(R.id.title);
        // Size is in sp (unit 2): the grid profile's text size times the user's text scale.
        titleText.setTextSize(2, LauncherApp.getInstance().getGridProvider().getProfile().getTextSize() * SettingsPrefs.getTextScale(context));
        titleText.setTextColor(SettingsPrefs.getTextColor(this.context));
        this.iconFrame = boostView.findViewById(R.id.icon_container);
        // The icon frame is made square at the container dimension times the scale, so 60 px at
        // 1.2 gives 72; its layout params must be RelativeLayout ones.
        float iconSize = getResources().getDimension(R.dimen.lo_icon_container_size) * scale;
        RelativeLayout.LayoutParams iconFrameParams = (RelativeLayout.LayoutParams) this.iconFrame.getLayoutParams();
        iconFrameParams.width = (int) iconSize;
        iconFrameParams.height = (int) iconSize;

        // Inflated without attaching, so it is added here; the lookups below that go through this
        // view's findViewById depend on it being a child.
        addView(boostView);
        this.levelImage = (ImageView) boostView.findViewById(R.id.level);
        this.levelDrawable = (ClipDrawable) this.levelImage.getDrawable();
        this.progressText = (ClearProgressTextView) findViewById(R.id.memory_level);
        this.boostIcon = (ImageView) findViewById(R.id.boost_icon);
        boostIcon.setVisibility(VISIBLE);
        boostView.setOnClickListener(new BoostClickListener(this));
    }

    protected final void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            long t = System.currentTimeMillis();
            // At most one refresh per five seconds of showings, run one second later. If the view
            // is shown at 10000 ms and again at 13000 ms, only the first showing schedules one.
            if (t - this.lastRefreshTime > 5000) {
                if (!(this.handler == null || this.refreshRunnable == null)) {
                    this.handler.postDelayed(this.refreshRunnable, 1000);
                }
                this.lastRefreshTime = t;
            }
            context.registerReceiver(this.updateReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_LO_BOOST_CLEAR_UPDATA"));
        } else {
            if (!(this.handler == null || this.refreshRunnable == null)) {
                this.handler.removeCallbacks(this.refreshRunnable);
            }
            try {
                context.unregisterReceiver(this.updateReceiver);
            } catch (Exception e) {
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    protected final void onAttachedToWindow() {
        updateLevel();
        super.onAttachedToWindow();
    }

    protected final void onDetachedFromWindow() {
        try {
            context.unregisterReceiver(this.updateReceiver);
        } catch (Exception e) {
        }
        // A clear of this view cut off by it leaving its window ends here: its ticker and fade
        // never run.
        if (dragImage != null && dragImage.getVisibility() != GONE) {
            hideOverlay();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Free memory is total minus used. Total 4000 MB and used 3000 MB give 0.25, shown as 25 in
     * red.
     */
    public final void updateLevel() {
        long total = MemoryUtil.getTotalMemory();
        long free = total - MemoryUtil.getUsedMemory(this.context);
        float percent = ((float) free) / ((float) total);

        progressText.setProgress(Math.round(100.0f * percent));

        // Bands use the rounded percent: up to 50 is red, 51 to 85 orange, above 85 blue. Each
        // swap re-reads the ClipDrawable, because a level set on the replaced drawable would not
        // be seen.
        if (Math.round(percent * 100.0f) <= 50) {
            levelImage.setImageDrawable(getResources().getDrawable(R.drawable.lo_boost_red_layer));
            levelDrawable = (ClipDrawable) levelImage.getDrawable();
        } else if (Math.round(percent * 100.0f) > 50 && Math.round(percent * 100.0f) <= 85) {
            levelImage.setImageDrawable(getResources().getDrawable(R.drawable.lo_boost_orange_layer));
            levelDrawable = (ClipDrawable) levelImage.getDrawable();
        } else if (Math.round(percent * 100.0f) > 85) {
            levelImage.setImageDrawable(getResources().getDrawable(R.drawable.lo_boost_blue_layer));
            levelDrawable = (ClipDrawable) levelImage.getDrawable();
        }
        if (levelDrawable == null) {
            return;
        }

        // ClipDrawable levels run from 0 to 10000, so 25 percent becomes level 2500.
        levelDrawable.setLevel(Math.round(percent * 100.0f) * 100);
        // MemoryCleanupView writes the same keys, and MemoryCleanupTask reads them as the state
        // before a clean.
        SharedPreferences sp = this.context.getSharedPreferences("cleanup_widget_pref", 0);
        sp.edit().putLong("RemainMemorySize", free).commit();
        sp.edit().putFloat("progress", percent).commit();
    }


    /**
     * Only ACTION_DOWN (0) is inspected, and every event still goes on to normal dispatch, so
     * children keep receiving their clicks.
     */
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case 0:
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                // Subtracts both the icon's place in its frame and the frame's place in this view:
                // touch 50, frame left 10 and icon left 5 give 35. The icon's parent must be a
                // FrameLayout.
                offsetY = (touchY - boostIcon.getTop()) - ((FrameLayout) boostIcon.getParent()).getTop();
                offsetX = (touchX - boostIcon.getLeft()) - ((FrameLayout) boostIcon.getParent()).getLeft();
                // Raw minus local coordinates give the screen position of this view's origin, so
                // raw 400 at local 100 gives 300.
                rawDeltaX = (int) (ev.getRawX() - ((float) touchX));
                rawDeltaY = (int) (ev.getRawY() - ((float) touchY));
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // Places the bitmap over the drag layer at the touched icon position, still hidden.
    static void prepareDragImage(BoostWidgetView view, Bitmap bitmap, int x, int y) {
        if (view.dragImage == null) {
            view.dragImage = new ImageView(view.context.getApplicationContext());
        }
        view.dragImage.setImageBitmap(bitmap);
        DragLayer.LayoutParams params = new DragLayer.LayoutParams(0, 0);
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        // For example, x 100, icon offset 20 and screen shift 300 give 380; less the drag layer's
        // own place on the screen (a turned phone's window starts beside its display cutout).
        int[] layer = new int[2];
        view.dragLayer2.getLocationOnScreen(layer);
        params.x = x - view.offsetX + view.rawDeltaX - layer[0];
        params.y = y - view.offsetY + view.rawDeltaY - layer[1];
        params.customPosition = true;
        view.dragImage.setLayoutParams(params);
        // Added only the first time; later calls just move and resize it.
        if (view.dragImage.getParent() == null) {
            view.dragLayer2.addView(view.dragImage);
        }
        view.dragImage.setVisibility(View.INVISIBLE);
    }

    /**
     * dragImage is used without a null check, so prepareDragImage must have run first. Over one
     * second the overlay rises 400 px while fading from opaque to clear, and true makes both parts
     * share one interpolator.
     */
    public final void playFadeAnimation() {
        this.dragImage.setVisibility(View.VISIBLE);
        this.dragImage.setAlpha(1f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -400.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        this.fadeAnimation = new AnimationSet(true);
        this.fadeAnimation.addAnimation(translateAnimation);
        this.fadeAnimation.addAnimation(alphaAnimation);
        this.fadeAnimation.setDuration(1000);
        this.fadeAnimation.setAnimationListener(new BoostAnimationListener(this));
        this.dragImage.startAnimation(this.fadeAnimation);
    }

    /**
     * The flag is cleared even when there is no attached overlay to hide, so clicks work again
     * after any call.
     */
    public final void hideOverlay() {
        if (!(this.dragImage == null || dragImage.getParent() == null)) {
            dragImage.setVisibility(GONE);
        }
        clearing = false;
    }

    protected final void runClearTask() {
        new CleanupTask(this).execute(new Integer[0]);
    }
}
