package com.rallalia.launcher.marshmallow.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog without title showing one menu view, such as a list of actions for an item.
 */
public class ItemMenuDialog extends Dialog {

    public ItemMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Shows the view as the whole dialog; the view gets layout params its caller can adjust. */
    public final void setContent(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
