/*
 * Handles the debug-log switch. Switching it on starts the debug log if it is not already running
 * and shows a notice dialog, then writes each launchable activity's label, class and package to
 * the log. Switching it off while logging runs builds an email intent that attaches the log file
 * through a FileProvider. Switching it off when logging is not running does nothing beyond the
 * click notification.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.support.v4.content.FileProvider;

import com.afollestad.materialdialogs.j;
import com.rallalia.launcher.marshmallow.launcher.debug.DebugLog;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.launcher.util.Slog;

import java.io.File;
import java.util.List;

final class DebugLogToggleListener
  implements Preference.OnPreferenceChangeListener
{
  final LauncherSetting launcher;

  DebugLogToggleListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
  {
    LauncherSetting.onAnyPreferenceClick();
    if ((Boolean)paramObject)
    {
      if (!DebugLog.isStarted())
      {
        // A logcat that cannot be run leaves logging off; the notice still shows.
        try { DebugLog.start(launcher); } catch (java.io.IOException e) { }
        new j(launcher).a(R.string.debug_log_title).b(R.string.debug_log_message).d(null).c(R.string.lockpattern_confirm).a(new DebugDialogCallback(this)).f();
      }
      // Queries the activities that answer MAIN with the LAUNCHER category. Any failure leaves the
      // list null, and the dump below is skipped.
      Intent localIntent = new Intent("android.intent.action.MAIN", null);
      localIntent.addCategory("android.intent.category.LAUNCHER");
      PackageManager localPackageManager = null;
      List<ResolveInfo> localList;
      try
      {
        localPackageManager = launcher.getPackageManager();
        localList = localPackageManager.queryIntentActivities(localIntent, 0);
      }
      catch (Exception localException)
      {
        localList = null;
      }
      if ((localPackageManager != null) && (localList != null))
      {
        int size = localList.size();
        for (int i = 0; i < size; i++)
        {
          ResolveInfo localResolveInfo = localList.get(i);
          // Each entry has the form "name=<label>, class=<activity>, pkg=<package>" and is logged
          // under the Allapps tag with the Allapp___ prefix.
          String str = "name=" + localResolveInfo.activityInfo.loadLabel(localPackageManager).toString() + ", class=" + localResolveInfo.activityInfo.name + ", pkg=" + localResolveInfo.activityInfo.packageName;
          Slog.log("Allapps", "Allapp___" + str);
        }
      }
    }
    else if (DebugLog.isStarted())
    {
      String localObject = DebugLog.getLogFilePath();
      Intent localIntent1 = new Intent("android.intent.action.SEND");
      // 268435456 is FLAG_ACTIVITY_NEW_TASK.
      localIntent1.addFlags(268435456);
      String[] arrayOfString = new String[1];
      arrayOfString[0] = "support@devteam.example";
      // The subject ends with the version name and version code, joined by an underscore inside
      // parentheses.
      String str1 = " MMLauncher debug log" + " (" + PackageUtils.getVersionName(launcher) + "_" + PackageUtils.getVersionCode(launcher) + ")";
      localIntent1.putExtra("android.intent.extra.EMAIL", arrayOfString);
      localIntent1.putExtra("android.intent.extra.SUBJECT", str1);
      localIntent1.putExtra("android.intent.extra.TEXT", "");
      // With no log path the mail goes out without an attachment. Otherwise the file is shared
      // under the authority formed from the package name plus ".files".
      if (localObject != null)
        localIntent1.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(launcher, launcher.getPackageName() + ".files", new File(localObject)));
      localIntent1.setType("plain/text");
      // A failure to start the mail activity, such as no handler being found, is swallowed, so the
      // switch still turns off.
      try
      {
        launcher.startActivity(localIntent1);
      }
      catch (Exception localException)
      {
      }
    }
    // Returning true accepts the new value whether logging started or the log was sent.
    return true;
  }
}
