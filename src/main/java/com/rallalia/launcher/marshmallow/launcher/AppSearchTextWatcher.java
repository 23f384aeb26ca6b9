package com.rallalia.launcher.marshmallow.launcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every change of the T9 digits loads the matching apps again.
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
        AppSearchLoader loader = (AppSearchLoader) ((Launcher) search.launcher).getSupportLoaderManager().<java.util.ArrayList<AppInfo>>getLoader(0);
        loader.setQuery(search.query);
        loader.onContentChanged();
    }
}
