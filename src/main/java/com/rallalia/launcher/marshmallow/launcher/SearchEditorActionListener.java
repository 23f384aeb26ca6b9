package com.rallalia.launcher.marshmallow.launcher;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final AppsSearchView searchView;

	SearchEditorActionListener(AppsSearchView searchView) {
		super();
		this.searchView = searchView;
		return;
	}

	/**
	 * Any editor action, not only search, runs a web search with the field's text and consumes the
	 * event; a keyboard's Enter searches on its press, not again on its release.
	 */
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		this.searchView.openUri("http://m.v9.com/web?from=MMLauncher&q=", view.getText().toString());
		return true;
	}
}
