// Stand-in for the Material Dialogs library's (obfuscated) k: the button callback.
package com.afollestad.materialdialogs;

/**
 * Callers extend this and override the buttons they care about; the dialog is dismissed after.
 */
public abstract class k {
    /** Positive button clicked. */
    public void a(f dialog) {
    }

    /** Negative button clicked. */
    public void b(f dialog) {
    }
}
