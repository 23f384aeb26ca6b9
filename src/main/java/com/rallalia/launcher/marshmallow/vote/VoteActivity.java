/*
 * Asks the user to rate the launcher, on one screen with a rate button and a later button. Both
 * buttons close the screen, and rate first opens the launcher's store page, either through the
 * store app's market link or, when no app takes that link, through the store's web page.
 */
package com.rallalia.launcher.marshmallow.vote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;

/**
 * Shown when the launcher itself is uninstalled from its item menu: asks the user to rate it,
 * which opens its store page; later closes it.
 */
public class VoteActivity extends Activity implements View.OnClickListener {
    public static void start(Context context) {
        // The new-task flag lets a Context that is not an Activity start this screen.
        context.startActivity(new Intent(context, VoteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_activity);
        findViewById(R.id.vote_rate).setOnClickListener(this);
        findViewById(R.id.vote_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vote_rate) {
            try {
                // The page is found by this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                // No activity handles the market scheme, for example when no store app is
                // installed, so the same page is opened by its web address instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        // Either button ends the screen. After rate, the store page started just before stays in
        // front.
        finish();
    }
}
