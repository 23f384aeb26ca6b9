/*
 * Shows a dialog-style screen with a ClearAdCircle, a message and, unless ads are removed, a
 * native ad. onCreate reads the "sweepAngle" and "message" extras and registers an
 * AdDialogReceiver for this package's ad-update action. onAttachedToWindow scales the content in,
 * animates the circle to that angle, and then either fills the ad container or falls back to the
 * plain dialog background. showUpdatedAd puts a newly available ad into a dialog that is already
 * showing, and a touch outside the ad container closes the screen.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.tracker.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.FacebookAdRecommendView;
import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.facebook.ads.ab;
import com.facebook.ads.q;
import com.lib.facebookad.FacebookAdManager;

/**
 * Dialog with a progress circle, a message and an optional native ad.
 */
public class ClearAdDialogActivity extends Activity {
	LinearLayout adContainer; //outer container
	RelativeLayout rootLayout;


	private ClearAdCircle circleView; //circle indicator
	private TextView messageView;
	private boolean touchable = false;
	private float initialAngle = 270;

	private String messageText = "";
	private BroadcastReceiver adReceiver; //receiver for receiving ad (from broadcast)

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_ad_dialog);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		// Full screen width, keeping the height the window attributes already have.
		getWindow().setLayout(displayMetrics.widthPixels, getWindow().getAttributes().height);

		contentFrame = (FrameLayout) findViewById(R.id.ad_content_scale_frame);

		adContainer = (LinearLayout) contentFrame.findViewById(R.id.ad_container);
		rootLayout = (RelativeLayout) findViewById(R.id.root);

		messageView = (TextView) findViewById(R.id.message);

		Intent extra = getIntent();
		circleView = (ClearAdCircle) findViewById(R.id.sweep_indicator);
		//use black text
		circleView.resetColor();
		// 180° (50%) when the extra is missing; the field's default of 270 is replaced here before
		// it is read.
		initialAngle = extra.getFloatExtra("sweepAngle", 180f);
		messageText = extra.getStringExtra("message");
		messageView.setText(messageText);

		adReceiver = new AdDialogReceiver(this);

		try {
			// The action carries the package name, so it is specific to this package. A failed
			// registration is ignored, and the unregister in onDestroy is guarded to match.
			registerReceiver(adReceiver, new IntentFilter(getPackageName() + ".UPDATE_FACEBOOK_AD" + ".ACTION"));
		} catch (Exception e) {
		}
	}

	@Override public void onAttachedToWindow() {
		// Grows the content frame to full size over 450 ms.
		contentFrame.animate().scaleX(1).scaleY(1).setDuration(450).start();
		// This only loads the animator; each path below calls startAnimation.
		circleView.animateTo(initialAngle);

		boolean removeAds = PackageUtils.isAdsRemoved(getApplicationContext());

		q nativeAd = null;
		// With ads removed, no ad is fetched and no show event is logged.
		if (!removeAds) {
			ab adsBundle = FacebookAdManager.getInstance(getApplicationContext()).getNativeAds();
			if(adsBundle != null && adsBundle.a() > 0) {
				nativeAd = adsBundle.b();
			}
		}
		if(nativeAd != null) {
			adContainer.setBackgroundColor(getResources().getColor(R.color.content_background));
			rootLayout.setBackgroundColor(0xFFFFFFFF);


			FacebookAdRecommendView recommendView = (FacebookAdRecommendView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.facebook_ad_recommend_view, null);
			recommendView.resetMargins();
			adContainer.addView(recommendView);

			recommendView.bindAd(nativeAd);
			nativeAd.a(new AdActionListener(this));
			ActivityTracker.logEvent(getApplicationContext(), "fbad_booster_action_para", "show_1");
			circleView.startAnimation();
			super.onAttachedToWindow();
			// Returning here skips the plain background used when no ad is shown.
			return;
		} else if (!removeAds) {
			// Logged as show_0 only when ads are allowed but none is available.
			ActivityTracker.logEvent(getApplicationContext(), "fbad_booster_action_para", "show_0");
		}

		adContainer.setBackgroundColor(Color.TRANSPARENT);
		Drawable background = getResources().getDrawable(R.drawable.dialog_background);
		if (rootLayout != null) {
			// setBackground exists from API 16; older versions need setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				rootLayout.setBackground(background);
			} else {
				rootLayout.setBackgroundDrawable(background);
			}
		}
		circleView.startAnimation();
		super.onAttachedToWindow();
	}

	private FrameLayout contentFrame;

	Rect hitRect = new Rect();

	@Override public boolean onTouchEvent(final MotionEvent event) {
		// touchable is private and never set true in this class, so this branch handles every
		// touch.
		if (!touchable) {
			// in the window's coordinates, as the touch's (the dialog's frame pads the content)
			adContainer.getGlobalVisibleRect(hitRect);
			// A touch outside the ad container closes the dialog; a touch inside is consumed and
			// does nothing.
			if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
				finish();
			}
			return true;
		}

		return super.onTouchEvent(event);
	}

	// shows a newly loaded ad in the dialog, reusing the ad view if it is already there
	static void showUpdatedAd(ClearAdDialogActivity activity) {
		ab adsBundle = FacebookAdManager.getInstance(activity.getApplicationContext()).getNativeAds();
		q nativeAd = null;
		// Unlike onAttachedToWindow, the removed-ads check here runs after the bundle is fetched,
		// and the show is logged through EventLogger.
		if (adsBundle != null && adsBundle.a() > 0 && !PackageUtils.isAdsRemoved(activity.getApplicationContext())) {
			nativeAd = adsBundle.b();
		}
		// With no ad available, or the ads removed, the dialog is left unchanged.
		if (nativeAd != null) {
			activity.adContainer.setBackgroundColor(activity.getResources().getColor(R.color.content_background));
			activity.rootLayout.setBackgroundColor(0xFFFFFFFF);
			// Looking up the ad view by id lets repeated updates rebind one view instead of
			// stacking new ones.
			View existingView = activity.adContainer.findViewById(R.id.facebook_ad_recommend_root);
			FacebookAdRecommendView recommendView;
			if (existingView == null) {
				recommendView = (FacebookAdRecommendView) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.facebook_ad_recommend_view, null);
				activity.adContainer.addView(recommendView);
			} else {
				recommendView = (FacebookAdRecommendView) existingView;
			}
			recommendView.resetMargins();
			recommendView.bindAd(nativeAd);
			nativeAd.a(new UpdatedAdActionListener(activity));
			EventLogger.logEventWithType(activity.getApplicationContext(), "fbad_booster_action_para", "show_1");
		}
	}

	@Override protected void onDestroy() {
		try {
			// Guarded because the registration in onCreate may have failed.
			unregisterReceiver(adReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
