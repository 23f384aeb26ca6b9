package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Implementation of {@link #AnimatorListenerAdapter}
 * 
 */
final class StartActivityAnimatorListener extends AnimatorListenerAdapter {

	/**
	 * The {@link #Launcher} instance that this {@link #StartActivityAnimatorListener} is
	 * associated with
	 */
	final Launcher launcher;

	private final Intent intent;

	/**
	 * Constructor of <code>StartActivityAnimatorListener</code>.
	 *
	 * @param intent
	 *            The {@link Intent} to be associated with
	 * @param launcher
	 *            The {@link #Launcher} instance that this {@link #StartActivityAnimatorListener}
	 *            is associated with
	 */
	StartActivityAnimatorListener(Launcher launcher, Intent intent1) {

		this.launcher = launcher;

		intent = intent1;

	}

	/**
	 * Launches only after the animation ends, with a custom animation on JELLY_BEAN and later. On
	 * failure the order is: retry system Settings via the generic action, then LauncherUriHandler,
	 * then collapse the circle and show a toast.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {

		super.onAnimationEnd(animation);

		boolean val = true;
		// A shortcut another app made may name a file by its address, which Android 7 and later
		// refuse to hand on from an app of this target: the start hands it on as before.
		StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				launcher.startActivity(intent, ActivityOptions.makeCustomAnimation(launcher.getApplicationContext(),
						0, R.anim.launch_enter).toBundle());
			} else {
				launcher.startActivity(intent);
			}
		} catch (SecurityException e) {
			// Only the system Settings component gets the retry. Other security failures go
			// straight to the URI fallback.
			if (intent.getComponent() != null && TextUtils.equals(intent.getComponent().flattenToString(),
					"com.android.settings/com.android.settings.Settings")) {
				Intent in = new Intent("android.settings.SETTINGS");
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// A blocked launch counts as a failure without being attempted.
				if (!Launcher.interceptLaunch(launcher, in.getComponent())) {
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							launcher.startActivity(in, ActivityOptions.makeCustomAnimation(launcher.getApplicationContext(),
									0, R.anim.launch_enter).toBundle());
						} else {
							launcher.startActivity(in);
						}
					} catch (Exception e1) {
						val = false;
					}
				} else {
					val = false;
				}
			} else {
				val = false;
			}
		} catch (ActivityNotFoundException e) {
			val = false;
		} catch (NullPointerException e) {
			val = false;
		}
		StrictMode.setVmPolicy(policy);
		if(!val){
			// Any launch failure, including the Settings retry, gets one chance to be handled as a
			// URI.
			if (LauncherUriHandler.handleUri(launcher, intent)) {
				val = true;
			}
		}
		if (!val) {
			if (launcher.dragLayer != null) launcher.dragLayer.setCircleRadius(0);
			Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}

	}
}
