/*
 * Shows a search box, expanded and focused, in the action bar, or as the whole screen when there
 * is no action bar. It hands a submitted query to whichever app handles web search, then closes.
 */
package com.rallalia.launcher.marshmallow.search;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

/**
 * The in-app search screen: a search box in the action bar whose query goes to a web search.
 */
public class SearchViewActionBar extends Activity implements SearchView.OnQueryTextListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchView searchView = new SearchView(this);
        // Not iconified, so the box is open at once instead of showing only a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(searchView);
        } else {
            setContentView(searchView);
        }
        searchView.requestFocus();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_search_app_installed_message, Toast.LENGTH_SHORT).show();
        }
        // The screen closes whether the search started or the toast was shown.
        finish();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling.
        return false;
    }
}
