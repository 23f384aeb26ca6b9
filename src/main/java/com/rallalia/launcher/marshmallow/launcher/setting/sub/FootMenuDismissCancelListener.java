/*
 * When its dialog is dismissed, removes every pending post of the given runnable from the given
 * handler. This stops a runnable that reposts itself, such as HighlightAnimationRunnable, once the
 * dialog closes.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.content.DialogInterface;
import android.os.Handler;

final class FootMenuDismissCancelListener implements DialogInterface.OnDismissListener {
	final FootMenuPreference preference;
	private final Handler handler;
	private final Runnable runnable;

	FootMenuDismissCancelListener(FootMenuPreference footMenuPreference, Handler handler, Runnable runnable) {
		preference = footMenuPreference;
		this.handler = handler;
		this.runnable = runnable;
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		handler.removeCallbacks(runnable);
	}
}
