// Stand-in for the Material Dialogs library's (obfuscated) b_2: which action button.
package com.afollestad.materialdialogs;

import android.content.DialogInterface;

public enum b_2 {
    POSITIVE(DialogInterface.BUTTON_POSITIVE);

    final int button;

    b_2(int button) {
        this.button = button;
    }
}
