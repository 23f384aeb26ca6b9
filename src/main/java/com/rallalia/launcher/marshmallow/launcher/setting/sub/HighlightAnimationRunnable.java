/*
 * Runs a looping highlight animation over a row of menu views by reposting itself on a Handler.
 * The step field is its only changing state. Each run performs one step and chooses the delay
 * before the next run.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class HighlightAnimationRunnable implements Runnable {
	final FootMenuPreference preference;
	int step;
	private final Animation alpha;
	private final int count;
	private final ImageView flash;
	private final Animation fruitFlashAnim;
	private final Animation fruitLaunchAnim;
	private final Handler handler;
	private final LinearLayout menus;
	private final ImageView tip;

	HighlightAnimationRunnable(FootMenuPreference footMenuPreference, int i, LinearLayout linearLayout, ImageView imageView, Animation animation, ImageView imageView2, Animation animation2, Animation animation3, Handler handler) {
		preference = footMenuPreference;
		count = i;
		menus = linearLayout;
		tip = imageView;
		fruitFlashAnim = animation;
		flash = imageView2;
		alpha = animation2;
		fruitLaunchAnim = animation3;
		this.handler = handler;
		// Starting at -1 makes the first cycle skip the deselect step and the tip flash.
		step = -1;
	}

	// Steps -3..count: reset, tip flash, flash fade, then select menus one by one; repeats forever
	public final void run() {
		int i = 200;
		if (step == -3) {
			for (int i2 = 0; i2 < count; i2++) {
				menus.getChildAt(i2).setSelected(false);
			}
			i = 600;
		} else if (step == -2) {
			tip.startAnimation(fruitFlashAnim);
		} else if (step == -1) {
			flash.startAnimation(alpha);
		} else if (step == count) {
			i = 1000;
		} else {
			menus.getChildAt(step).setSelected(true);
			// Only the menu at index 4 also starts fruitLaunchAnim on the flash view.
			if (step == 4) {
				flash.startAnimation(fruitLaunchAnim);
			}
			i = 100;
		}
		step++;
		// With count 5, one cycle runs -3 (600 ms), then -2 and -1 (200 ms each), then 0 to 4 (100
		// ms each), then 5 (1000 ms). After step 5, step becomes 6 and wraps to -3.
		if (step > count) {
			step = -3;
		}
		handler.postDelayed(this, (long) i);
	}
}
