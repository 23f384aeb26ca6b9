package com.galtanix.views;

/**
 * Told by SlideLayout when the user has slid the charging screen away.
 */
public interface ScreenCloseListener {
    void closeScreen();
}
