/*
 * List scroll states; onScroll sets TOUCH_SCROLL while the finger drags the list.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

public enum ScrollState {

    SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING;

}
