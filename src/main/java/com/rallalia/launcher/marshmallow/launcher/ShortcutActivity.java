package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Lets the user pick an app's shortcut for the desktop: the system picker lists the
 * CREATE_SHORTCUT activities, the chosen one makes the shortcut, and its result (the standard
 * shortcut extras) is handed back to the caller.
 */
public class ShortcutActivity extends Activity {
    private static final int REQUEST_PICK_SHORTCUT = 1;
    private static final int REQUEST_CREATE_SHORTCUT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the picker or the shortcut maker is already running.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
            pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
            startForResult(pick, REQUEST_PICK_SHORTCUT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == REQUEST_PICK_SHORTCUT) {
            // data is the CREATE_SHORTCUT intent of the chosen activity.
            startForResult(data, REQUEST_CREATE_SHORTCUT);
        } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
