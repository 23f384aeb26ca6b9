/*
 * Starts the Launcher activity in a new task for every broadcast it receives, whatever the
 * intent's action. If that fails, the exception message is saved under "test" in a "test"
 * preferences file and then swallowed.
 */
package com.rallalia.launcher.marshmallow.launcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

public class BootDeviceBroadcastReceiver extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			Intent mHomeIntent = new Intent(context, Launcher.class);
			mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(mHomeIntent);

		}
		catch(Exception ex)
		{
			context.getSharedPreferences("test",0).edit().putString("test", ex.getMessage()).commit();
			ex.printStackTrace();
		}
	}
}
