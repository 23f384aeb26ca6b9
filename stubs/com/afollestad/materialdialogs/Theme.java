// Stand-in for the Material Dialogs library's Theme: the dialog theme, as named by MaterialDialog.Builder.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT(r.LIGHT);

    final r theme;

    Theme(r theme) {
        this.theme = theme;
    }
}
