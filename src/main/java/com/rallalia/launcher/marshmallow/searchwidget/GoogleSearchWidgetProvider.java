package com.rallalia.launcher.marshmallow.searchwidget;

import android.app.SearchManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

/**
 * The search bar widget's provider; it also builds the search and voice search intents the
 * launcher's gestures start.
 */
public class GoogleSearchWidgetProvider extends AppWidgetProvider {

    /**
     * Search in the global search activity, with this package as the source; null when no global
     * search activity is set.
     */
    public static Intent getSearchIntent(Context context) {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        ComponentName globalSearchActivity = searchManager == null ? null : searchManager.getGlobalSearchActivity();
        if (globalSearchActivity == null) {
            return null;
        }
        Intent intent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(globalSearchActivity);
        Bundle appSearchData = new Bundle();
        appSearchData.putString("source", context.getPackageName());
        intent.putExtra(SearchManager.APP_DATA, appSearchData);
        return intent;
    }

    /**
     * Voice web search, kept to the global search activity's package when that package handles
     * it; null when no installed app handles voice search.
     */
    public static Intent getVoiceSearchIntent(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        ComponentName globalSearchActivity = searchManager == null ? null : searchManager.getGlobalSearchActivity();
        if (globalSearchActivity != null) {
            intent.setPackage(globalSearchActivity.getPackageName());
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                return intent;
            }
            intent.setPackage(null);
        }
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : null;
    }
}
