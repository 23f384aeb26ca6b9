package com.rallalia.launcher.marshmallow.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

/**
 * The settings footer's vote: asks the user to help improve the launcher by rating it; the same
 * prompt as VoteActivity with its own message.
 */
public class ImproveVoteActivity extends VoteActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ImproveVoteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.vote_message)).setText(R.string.improve_vote_message);
    }
}
