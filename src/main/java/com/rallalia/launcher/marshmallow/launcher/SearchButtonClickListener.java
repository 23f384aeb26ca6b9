/*
 * The search button passes a fixed web search prefix and the input's current text to openUri.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
	final AppsSearchView searchView;

	SearchButtonClickListener(AppsSearchView searchView) {
		super();
		this.searchView = searchView;
		return;
	}

	public final void onClick(View view) {
		this.searchView.openUri("http://m.v9.com/web?from=MMLauncher&q=", this.searchView.searchInput.getText().toString());
		return;
	}
}
