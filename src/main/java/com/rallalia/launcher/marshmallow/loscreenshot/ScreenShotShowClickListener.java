/*
 * Handles the editor toolbar. The color and width buttons each toggle their own picker while
 * hiding the other. Share writes a copy and sends it through a FileProvider URI, and save
 * delegates to saveScreenshot. Delete builds a material-dialogs confirmation whose positive button
 * runs DeleteConfirmListener.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.r;
import com.rallalia.launcher.marshmallow.loscreenshot.util.ScreenShotFiles;

import java.io.File;

final class ScreenShotShowClickListener implements View.OnClickListener {
    final ScreenShotShow activity;

    ScreenShotShowClickListener(ScreenShotShow activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.select_color_btn:
                activity.strokeWidthLayout.setVisibility(View.GONE);
                // For example, a tap while the color panel is visible hides it. A tap while the
                // width panel is visible hides that panel and shows the color panel.
                if (activity.colorPenLayout.getVisibility() == View.VISIBLE) {
                    activity.colorPenLayout.setVisibility(View.GONE);
                } else {
                    activity.colorPenLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.select_width_btn:
                activity.colorPenLayout.setVisibility(View.GONE);
                if (activity.strokeWidthLayout.getVisibility() == View.VISIBLE) {
                    activity.strokeWidthLayout.setVisibility(View.GONE);
                } else {
                    activity.strokeWidthLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.share_btn:
                // Shares a copy of the current drawing written by ScreenShotFiles.saveForShare,
                // passed through the app's file provider; a send lets the app picked read it.
                String sharePath = ScreenShotFiles.saveForShare(activity.paintView.getBitmap());
                // A null path means the share copy was not written, so the share is abandoned with
                // a toast.
                if (sharePath == null) {
                    Toast.makeText(activity, "Save failed", Toast.LENGTH_LONG).show();
                    break;
                }
                // The authority is the package name plus ".files". It must match a FileProvider
                // declared with that authority, or getUriForFile throws.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "share");
                intent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity, activity.getPackageName() + ".files",
                                new File(sharePath)));
                // Request code 2 leads to onActivityResult, which clears the share cache once the
                // share is done.
                activity.startActivityForResult(intent, 2);
                break;

            case R.id.save_btn:
                activity.saveScreenshot();
                break;

            case R.id.delete_btn:
                final com.afollestad.materialdialogs.f dialog = new com.afollestad.materialdialogs.j(activity)
                        .a(r.LIGHT).a("Notice").b("Delete screenshot?").d("No")
                        .c("Yes").f();

                // The positive button gets DeleteConfirmListener, which is given the dialog so
                // that it can dismiss it after deleting. The "No" button has no listener set here.
                dialog.a(com.afollestad.materialdialogs.b_2.POSITIVE)
                        .setOnClickListener(new DeleteConfirmListener(this, dialog));
                break;

            default:
                break;
        }
    }
}
