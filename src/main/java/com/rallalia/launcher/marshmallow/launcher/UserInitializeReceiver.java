/*
 * A broadcast receiver whose onReceive ignores its context and intent and does nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserInitializeReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent result) {
	}
}
