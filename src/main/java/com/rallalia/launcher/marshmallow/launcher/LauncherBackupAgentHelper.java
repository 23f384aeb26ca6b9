/*
 * Backup agent whose onCreate registers no helpers, so no launcher data is backed up.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.backup.BackupAgentHelper;

public class LauncherBackupAgentHelper
  extends BackupAgentHelper
{
  @Override
  public void onCreate() {}
}
