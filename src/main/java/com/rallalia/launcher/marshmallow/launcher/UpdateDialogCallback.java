/*
 * Applies the theme picked in ItemSelectionDialogListener. FileUtil.handleFile receives the
 * activity's themeFiles entry at selectedIndex, and the process is killed a second later. Any
 * failure shows an error toast instead, and the static themeDialog is dismissed in both cases.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.Handler;
import android.widget.Toast;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.util.FileUtil;

import java.io.IOException;

final class UpdateDialogCallback extends k {
    final ItemSelectionDialogListener owner;

    UpdateDialogCallback(ItemSelectionDialogListener owner) {
        this.owner = owner;
    }

    public final void a(f fVar) {
        super.a(fVar);
        try {
            FileUtil.handleFile(this.owner.launcherSetting, this.owner.launcherSetting.themeFiles[this.owner.selectedIndex]);
            // The kill is scheduled only if handleFile returns without throwing; the delay is 1000
            // milliseconds.
            new Handler().postDelayed(new ProcessKillRunnable(this), 1000);
        } catch (IOException e) {
            Toast.makeText(this.owner.launcherSetting, 2131624199, Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
            Toast.makeText(this.owner.launcherSetting, 2131624199, Toast.LENGTH_SHORT).show();
        }
        // This line sits outside the try, so it runs after both the success path and the failure
        // paths.
        LauncherSetting.themeDialog.dismiss();
    }
}
