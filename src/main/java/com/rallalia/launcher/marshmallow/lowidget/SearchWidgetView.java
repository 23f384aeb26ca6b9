/*
 * A search bar widget with an apps button and a voice button. The constructor keeps a button only
 * when its helper returns a PendingIntent: globalSearchIntent for the apps button, and
 * webSearchIntent for the voice button. A button that fails is removed, and a toast shows when
 * both are gone. onMeasure caps each button at half the width while both are present.
 * startVoiceSearch launches web search, trying the global search activity's package first and then
 * any package.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;

public final class SearchWidgetView extends BaseWidgetView {
    private View appsButton;
    private View voiceButton;
    Context context;

    public SearchWidgetView(Context context) {
        super(context);
        boolean hasVoiceButton = true;

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.lo_widget_search, this);

        appsButton = findViewById(R.id.apps_button);
        boolean hasAppsButton;
        // The PendingIntent is only checked for null; clicks on the button open all apps through
        // LaunchAppsClickListener.
        if (globalSearchIntent(context) != null) {
            appsButton.setOnClickListener(new LaunchAppsClickListener(this));
            hasAppsButton = true;
        } else {
            removeView(appsButton);
            hasAppsButton = false;
        }

        voiceButton = findViewById(R.id.voice_button);
        if (webSearchIntent(context) != null) {
            voiceButton.setOnClickListener(new VoiceButtonClickListener(this));
        } else {
            removeView(voiceButton);
            hasVoiceButton = false;
        }
        if (!hasAppsButton && !hasVoiceButton) Toast.makeText(context, R.string.no_search_app_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each button, while both show, takes at most half the bar, so a large font size wraps its
     * text rather than letting it cover the other button.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both buttons are still children only when neither was removed; then a 1080 px width
        // gives each button at most 540 px, and otherwise there is no cap. Both views must be
        // TextViews for the casts below.
        int half = appsButton.getParent() == this && voiceButton.getParent() == this
                ? MeasureSpec.getSize(widthMeasureSpec) / 2 : Integer.MAX_VALUE;
        ((TextView) appsButton).setMaxWidth(half);
        ((TextView) voiceButton).setMaxWidth(half);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * First targets the global search activity's package. If nothing there handles web search, the
     * thrown ActivityNotFoundException switches to an untargeted intent, and null is returned only
     * when no activity at all handles it.
     */
    private static PendingIntent webSearchIntent(Context context) {
        PendingIntent pendingIntent;
        try {
            SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
            ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
            Intent voiceIntent = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (globalSearchActivity != null) {
                voiceIntent.setPackage(globalSearchActivity.getPackageName());
            }
            // resolveActivity returns null when no activity matches the intent; throwing here
            // jumps to the fallback.
            if (voiceIntent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
            pendingIntent = PendingIntent.getActivity(context, 0, voiceIntent, 0);
        } catch (android.content.ActivityNotFoundException e) {
            Intent voiceIntent = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (voiceIntent.resolveActivity(context.getPackageManager()) == null) {
                return null;
            }
            pendingIntent = PendingIntent.getActivity(context, 0, voiceIntent, 0);
        }
        return pendingIntent;
    }

    /**
     * Builds a GLOBAL_SEARCH intent aimed at the system's global search activity, with this
     * package as the source in its app data. Any exception makes it return null.
     */
    private static PendingIntent globalSearchIntent(Context context) {
        try {
            SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
            ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
            Intent intent;
            if (globalSearchActivity == null) {
                intent = null;
            } else {
                intent = new Intent("android.search.action.GLOBAL_SEARCH");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(globalSearchActivity);
                // Pass this package as the search source in the app data bundle.
                Bundle appSearchData = new Bundle();
                if (!appSearchData.containsKey("source")) {
                    appSearchData.putString("source", context.getPackageName());
                }
                intent.putExtra(SearchManager.APP_DATA, appSearchData);
                String query = null;
                if (!TextUtils.isEmpty(query)) {
                    intent.putExtra(SearchManager.QUERY, query);
                }
            }
            PendingIntent result = PendingIntent.getActivity(context, 0, intent, 0);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * startIntentSafely does not catch ActivityNotFoundException, so a missing handler in the
     * global search package reaches the catch. The catch retries without a package through
     * startIntentWithFallback, which shows a toast if that also fails.
     */
    public final void startVoiceSearch() {
        Intent voiceIntent;
        try {
            SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
            ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
            voiceIntent = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (globalSearchActivity != null) {
                voiceIntent.setPackage(globalSearchActivity.getPackageName());
            }
            startIntentSafely(voiceIntent, "onClickVoiceButton");
        } catch (android.content.ActivityNotFoundException e) {
            voiceIntent = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntentWithFallback(voiceIntent, "onClickVoiceButton");
        }
    }

    /**
     * Returns true only if startActivity returned. A SecurityException shows a toast and logs the
     * intent and tag, a NullPointerException is printed, and an ActivityNotFoundException passes
     * to the caller.
     */
    private boolean startIntentSafely(Intent intent, Object tag) {
        boolean success = false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            success = true;
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e("SearchWidgetView", "Launcher does not have the permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity. "
                    + "tag="+ tag + " intent=" + intent, e);
        }catch(NullPointerException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Swallows ActivityNotFoundException. Returns false whenever nothing was started and shows a
     * toast when no activity was found.
     */
    private boolean startIntentWithFallback(Intent intent, Object launchTag) {
        boolean intentSuccess = false;
        boolean notFound = false;
        try {
            intentSuccess = startIntentSafely(intent, launchTag);
        } catch (android.content.ActivityNotFoundException e) {
            notFound = true;
        }
        // Show a message when no activity was found.
        if (notFound) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return intentSuccess;
    }

}
