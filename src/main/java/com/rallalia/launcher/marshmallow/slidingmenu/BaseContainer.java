/*
 * Base panel for the sidebar: subclasses override the empty onPrepare, onShow and onHide hooks,
 * and every touch is swallowed while Launcher.touchBlocked is set.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

public class BaseContainer extends LinearLayout {

    public BaseContainer(Context context) {
        super(context);
    }

    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPrepare() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims the event without passing it to the children.
        return Launcher.touchBlocked ? true : super.dispatchTouchEvent(ev);
    }
}
