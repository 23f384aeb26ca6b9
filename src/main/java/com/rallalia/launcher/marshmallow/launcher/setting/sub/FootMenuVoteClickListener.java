/*
 * Click handler that starts ImproveVoteActivity through its static start method, using the
 * preference's context.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.view.View;

import com.rallalia.launcher.marshmallow.vote.ImproveVoteActivity;

final class FootMenuVoteClickListener implements View.OnClickListener {
	final FootMenuPreference preference;

	FootMenuVoteClickListener(FootMenuPreference preference2) {
		preference = preference2;
	}

	public final void onClick(View view) {
		ImproveVoteActivity.start(preference.getContext());
	}
}
