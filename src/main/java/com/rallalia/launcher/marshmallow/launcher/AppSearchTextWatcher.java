package com.rallalia.launcher.marshmallow.launcher;

import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every change of the T9 digits loads the matching apps again, with a new loader: a load still
 * running for the old digits is dropped.
 */
final class AppSearchTextWatcher implements TextWatcher {
    final TNineAppSearch search;

    AppSearchTextWatcher(TNineAppSearch search) {
        this.search = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        search.query = s.toString();
        LoaderManager loaders = ((Launcher) search.launcher).getSupportLoaderManager();
        loaders.destroyLoader(0);
        loaders.initLoader(0, null, search);
    }
}
