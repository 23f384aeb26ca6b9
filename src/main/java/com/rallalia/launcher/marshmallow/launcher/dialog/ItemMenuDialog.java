package com.rallalia.launcher.marshmallow.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title that shows the view it is given: a menu list, a notice, a pattern pad.
 */
public class ItemMenuDialog extends Dialog {
    public ItemMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContent(View content) {
        setContentView(content);
    }
}
