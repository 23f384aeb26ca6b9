/*
 * Drives the launcher's guide: tip text, a hint and demo images inside this layout are shown or
 * hidden step by step while the static Launcher.teachingMode flag is on. bindViews must run first,
 * because it looks up every child view and attaches the start, close and settings click handlers
 * the other methods rely on. startTips queues TipStartTask, which shows the first message and
 * schedules the later steps on this view's message queue. playSwipeAnimation and
 * playPointerAnimation start delayed task chains that switch sidebar overlays on and off.
 * dismissTips cancels the stored steps and animations, hides the launcher's teaching layer and
 * clears teaching mode.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherInterpolator;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.sidebar.SidebarConfig;

/**
 * Launcher Guide main panel
 */
public class TeachingView extends FrameLayout {

    TextView titleText;
    TextView messageText;
    public View tipContainer;
    View hintView;
    ImageView swipeImage;
    ImageView arrowImage;
    ImageView overlayImage;
    ImageView pointerImage;
    Launcher launcher;
    WindowManager windowManager;
    /**
     * Set when the title animation starts, and cleared by showHint and dismissTips. TipStartTask
     * does nothing while it is true, which blocks a second start of the schedule.
     */
    boolean titleAnimating = false;
    private ObjectAnimator pulseAnimator;
    ObjectAnimator slideAnimator;
    Animation swipeAnimation;
    private ImageView startButton;
    private ImageView closeButton;
    private ImageView settingsButton;

    /**
     * Queued by startTips. The other four runnables are assigned by TipStartTask so that
     * dismissTips can remove them from the queue.
     */
    Runnable startTask = new TipStartTask(this);
    Runnable overlayTask;
    Runnable swipeTask;
    Runnable messageTask;
    Runnable hideTask;
    private Animation titleAnimation;
    private Animation messageAnimation;

    public TeachingView(Context context) {
        this(context, null);
    }

    public TeachingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be a Launcher; inflating this view with any other context throws
        // ClassCastException.
        launcher = (Launcher) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that reaches this view while the guide runs, so the touch is not
        // handled further up.
        if (Launcher.teachingMode) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each lookup is guarded by a null check, so repeat calls change nothing and each click
     * listener is attached once. Every other method dereferences these fields and needs this to
     * have run first.
     */
    public final void bindViews() {
        if (tipContainer == null) {
            tipContainer = findViewById(R.id.tip_container);
        }

        if (messageText == null) {
            messageText = (TextView) findViewById(R.id.tips_message);
        }

        if (hintView == null) {
            hintView = findViewById(R.id.hint);
        }

        if (swipeImage == null) {
            swipeImage = (ImageView) findViewById(R.id.swipe);
        }

        if (overlayImage == null) {
            overlayImage = (ImageView) findViewById(R.id.overlay);
        }

        if (arrowImage == null) {
            arrowImage = (ImageView) findViewById(R.id.arrow);
        }

        if (pointerImage == null) {
            pointerImage = (ImageView) findViewById(R.id.pointer);
        }

        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.tips_title);
        }

        if (windowManager == null) {
            windowManager = (WindowManager) launcher.getSystemService(Context.WINDOW_SERVICE);
        }


        if (startButton == null) {
            startButton = (ImageView) findViewById(R.id.guide_begin_tip);
            startButton.setOnClickListener(new ShowTipClickListener(this));
        }


        if (closeButton == null) {
            closeButton = (ImageView) findViewById(R.id.guide_cancle_left_mark);
            closeButton.setOnClickListener(new DismissClickListener(this));
        }

        if (settingsButton == null) {
            settingsButton = (ImageView) findViewById(R.id.guide_notification_settings_button);
            settingsButton.setOnClickListener(new SettingsClickListener(this));
        }
    }

    public final void startTips() {
        // Queues TipStartTask instead of running it inline; that task starts nothing while
        // titleAnimating is set.
        post(startTask);
    }

    public final void dismissTips() {
        // The guide callback is notified before the teaching-mode check, so it fires even when no
        // guide is running.
        if (Launcher.guideCallbackEnabled) {
            launcher.getGuideCallback().onGuideFinished(true);
        }

        if (launcher == null || !Launcher.teachingMode) {
            return;
        }

        // cancel all tasks or animations
        {
            removeCallbacks(startTask);
            removeCallbacks(messageTask);
            removeCallbacks(swipeTask);
            removeCallbacks(hideTask);
            removeCallbacks(overlayTask);


            if (titleAnimation != null) {
                titleAnimation.cancel();
            }

            if (messageAnimation != null) {
                messageAnimation.cancel();
            }

            if (swipeAnimation != null) {
                swipeAnimation.cancel();
            }

            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }


            if (slideAnimator != null) {
                slideAnimator.cancel();
            }

            if (titleAnimation != null) {
                titleAnimation.cancel();
            }

            // makesure the overlay is removed
            if (launcher.sidebarOverlay != null && launcher.sidebarOverlay.isShowing()) {
                launcher.sidebarOverlay.hide();
            }

            // ask the toucher to hide its overlay
            launcher.sendBroadcast(new Intent(
                    "com.rallalia.launcher.marshmallow.toucher.ACTION_HIDE_OVERLAY"));

            // When the user's setting has the sidebar off, SidebarResetTask is queued one second
            // later.
            if (!SettingsPrefs.isSidebarEnabled(launcher)) {
                postDelayed(new SidebarResetTask(this), 1000);
            }
        }

        // Exceptions from these view updates are swallowed, so the two flags below are still
        // cleared even if bindViews never ran.
        try {
            launcher.teachingLayer.setVisibility(View.GONE);
            hintView.setVisibility(View.INVISIBLE);
            swipeImage.setVisibility(View.GONE);
            overlayImage.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            pointerImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            messageText.setText(R.string.tip_click_pullicon);
            tipContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        titleAnimating = false;
        Launcher.teachingMode = false;
    }

    /**
     * Shows the hint and hides the title. It clears titleAnimating so the next showMessage replays
     * the title animation and a new startTips can run. Unlike the other steps, it runs regardless
     * of teaching mode.
     */
    final void showHint() {
        tipContainer.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        messageText.setText(R.string.tip_hint_handle);
        titleAnimating = false;
    }

    final void showFollowUpMessage() {
        showMessage(R.string.tip_follow_up);
    }

    /**
     * Does nothing outside teaching mode. The title animation plays only on the first call after
     * titleAnimating is cleared, while the message animation restarts on every call. Both
     * Animation objects are loaded once and cancelled before each reuse.
     */
    final void showMessage(int message) {
        if (!Launcher.teachingMode) {
            return;
        }

        hintView.setVisibility(View.INVISIBLE);
        swipeImage.setVisibility(View.GONE);
        overlayImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        pointerImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        messageText.setText(message);
        tipContainer.setVisibility(View.VISIBLE);

        if (!titleAnimating) {
            titleAnimating = true;

            if (titleAnimation == null) {
                titleAnimation = AnimationUtils.loadAnimation(launcher,
                        R.anim.guide_ssb_up_sorefrom_bottom);
            } else {
                titleAnimation.cancel();
            }

            titleText.startAnimation(titleAnimation);
        }

        if (messageAnimation == null) {
            messageAnimation = AnimationUtils.loadAnimation(launcher,
                    R.anim.guide_ssb_lefttoright_fullalpha);
        } else {
            messageAnimation.cancel();
        }

        messageText.startAnimation(messageAnimation);
    }

    /**
     * Shows the swipe, arrow and pointer images and plays the tap animation on the pointer. A
     * fresh HideAnimationListener replaces the previous one, and its end callback carries the demo
     * on.
     */
    final void playPointerAnimation() {
        if (!Launcher.teachingMode) {
            return;
        }

        tipContainer.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        swipeImage.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        pointerImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        swipeImage.setTranslationX(0.0F);
        swipeImage.setTranslationY(0.0F);

        if (swipeAnimation == null) {
            swipeAnimation = AnimationUtils.loadAnimation(launcher, R.anim.guide_pointer_tap);
        } else {
            swipeAnimation.cancel();
        }

        swipeAnimation.setAnimationListener(new HideAnimationListener(this));
        pointerImage.startAnimation(swipeAnimation);
    }

    /**
     * Starts the swipe demo and its timeline. The swipe image slides in over 2000 ms, while 40
     * WidthUpdateTask runs, one every 50 ms from 50 to 2000 ms, stretch the overlay image behind
     * it. At 2000 ms ShowOverlayTask takes over.
     */
    final void playSwipeAnimation() {
        if (!Launcher.teachingMode) {
            return;
        }

        tipContainer.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        swipeImage.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.GONE);
        pointerImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);

        // the sidebar is switched on for the demo if the user has it disabled
        boolean sidebarEnabled = SettingsPrefs.isSidebarEnabled(launcher);
        // The value read before enabling is passed to ShowOverlayTask, so the chain can switch the
        // sidebar back off at its end.
        if (!sidebarEnabled) {
            LauncherSetting.setSidebarEnabled(launcher, true);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
        SidebarConfig config = SidebarConfig.getInstance(launcher);
        // A zero position or height is treated as not yet loaded and triggers a load from the
        // default shared preferences.
        if (config.position == 0 || config.height == 0) {
            config.load(launcher, prefs);
        }
        int position = config.position;
        int height = config.height;

        // vertical offset of the sidebar handle from the screen center
        int offsetY = position * (screenHeight / 100) + height / 2 - screenHeight / 2 + swipeImage.getHeight() / 2;
        // Example: screenHeight 1920, position 40, height 300 and a 100 px swipe image give 40 *
        // 19 + 150 - 960 + 50 = 0, since 1920 / 100 truncates to 19. Y is held at offsetY while X
        // runs from minus half the screen width to 0.
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", offsetY, offsetY);
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("translationX", -screenWidth / 2, 0.0F);
        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(swipeImage, holderY, holderX);
        swipeImage.setTranslationX(-screenWidth / 2);
        swipeImage.setTranslationY(offsetY);
        slideAnimator.setDuration(2000L);
        slideAnimator.setInterpolator(new LauncherInterpolator(100));
        slideAnimator.start();

        float startX = -screenWidth / 2;
        // The overlay starts 60 dp to the right of the swipe image's start position;
        // WidthUpdateTask then widens it as the image slides.
        overlayImage.setTranslationX(metrics.density * 60.0F + startX);
        overlayImage.setTranslationY(offsetY);

        int delay = 50;
        for (int step = 0; step < 40; step++) {
            postDelayed(new WidthUpdateTask(this, screenWidth), delay);
            delay += 50;
        }

        postDelayed(new ShowOverlayTask(this, sidebarEnabled), 2000L);
    }

}
