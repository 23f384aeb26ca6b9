// Stand-in for the Material Dialogs library's MaterialDialog: only its Builder is used.
package com.afollestad.materialdialogs;

import android.content.Context;

public final class MaterialDialog {

    /** The same builder as {@link j}, plus theme(Theme). */
    public static class Builder extends j {
        public Builder(Context context) {
            super(context);
        }

        public final Builder theme(Theme theme) {
            a(theme.theme);
            return this;
        }
    }
}
