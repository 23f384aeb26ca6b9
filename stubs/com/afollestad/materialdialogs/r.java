// Stand-in for the Material Dialogs library's (obfuscated) r: the dialog theme.
package com.afollestad.materialdialogs;

public enum r {
    LIGHT(android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

    final int style;

    r(int style) {
        this.style = style;
    }
}
