/*
 * Hands the text typed in an edit field to FileUtil.handleFile when a(f) runs. On an IOException
 * or any other Exception, it shows the same error toast and deletes the file of that name in the
 * backups directory.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.util.FileUtil;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;

import java.io.IOException;

final class SaveTextDialogCallback extends k {
    private final Context context;
    private final EditText editText;

    SaveTextDialogCallback(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    public final void a(f fVar) {
        super.a(fVar);
        try {
            // Appending "" turns the field's Editable into a String.
            FileUtil.handleFile(context, editText.getText()+"");
        } catch (IOException e) {
            // Both catch blocks act alike: a toast, then deletion of the backups directory path
            // plus "/" plus the typed name. For example, "mine" becomes <backups>/mine.
            Toast.makeText(context, context.getString(2131624199), Toast.LENGTH_SHORT).show();
            FileUtil.delete(StoragePaths.getBackupsDir() + "/" + editText.getText());
        } catch (Exception e2) {
            Toast.makeText(context, context.getString(2131624199), Toast.LENGTH_SHORT).show();
            FileUtil.delete(StoragePaths.getBackupsDir() + "/" + editText.getText());
        }
    }
}
