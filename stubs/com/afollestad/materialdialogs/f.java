// Stand-in for the Material Dialogs library's (obfuscated) f: the dialog itself.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * A real AlertDialog, built by {@link j}; adds access to its buttons and its list.
 */
public class f extends AlertDialog {
    ListView listView;

    f(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Returns the given action button; it exists once the dialog has been shown. */
    public final View a(b_2 which) {
        return getButton(which.button);
    }

    /** Returns the list of an adapter dialog, or null when the dialog has no list. */
    public final ListView f() {
        return listView;
    }
}
