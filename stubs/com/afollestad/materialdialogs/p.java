// Stand-in for the Material Dialogs library's (obfuscated) p: a choice callback by index.
package com.afollestad.materialdialogs;

public interface p {
    /** The item at index was chosen; returns whether the choice is kept. */
    boolean a(int index);
}
