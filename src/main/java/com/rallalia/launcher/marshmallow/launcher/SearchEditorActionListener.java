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
	 * event.
	 */
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		this.searchView.openUri("http://m.v9.com/web?from=MMLauncher&q=", view.getText().toString());
		return true;
	}
}
