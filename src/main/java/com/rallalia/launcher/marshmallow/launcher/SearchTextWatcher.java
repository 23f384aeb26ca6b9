/*
 * Watches the search field: each text change shows or hides the ad suggestions and runs the
 * results filter on the trimmed text.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final AppsSearchView searchView;

	SearchTextWatcher(AppsSearchView searchView) {
		super();
		this.searchView = searchView;
		return;
	}

	public final void afterTextChanged(Editable editable) {
		return;
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
		return;
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		int gone = 8;
		if (this.searchView.listAdapter != null) {
			// Ad suggestions and their header show only for an empty field with at least one ad
			// item; typing hides them.
			if ((TextUtils.isEmpty(text)) && (this.searchView.adItems.size() > 0)) {
				this.searchView.suggestionGrid.setVisibility(0);
				this.searchView.headerLabel.setVisibility(0);
			} else {
				this.searchView.suggestionGrid.setVisibility(gone);
				this.searchView.headerLabel.setVisibility(gone);
			}
			// The text is trimmed first, so spaces alone filter like an empty query and return
			// every app.
			this.searchView.listAdapter.getFilter().filter(("" + text).trim());
		} else {
			new RuntimeException("must be call method setApps(...)");
		}
		return;
	}
}
