// Stand-in for the Material Dialogs library's (obfuscated) n: the list item callback.
package com.afollestad.materialdialogs;

public interface n {
    /** The item at index was tapped; the dialog stays open until the callee dismisses it. */
    void a(f dialog, int index);
}
