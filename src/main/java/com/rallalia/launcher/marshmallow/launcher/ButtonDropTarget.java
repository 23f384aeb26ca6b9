package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A button of the drop target bar above the desktop. While a drag runs it is active for the items
 * it can take, lights up while one is over it and acts on the item dropped on it; an item it
 * refuses goes back where it was.
 */
public class ButtonDropTarget extends TextView implements DropTarget {
    final Launcher launcher;
    final int transitionDuration;
    int hoverColor;
    boolean active;

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = (Launcher) context;
        transitionDuration = getResources().getInteger(R.integer.drop_target_transition_duration);
    }

    /**
     * The first of the button's compound drawables.
     */
    final Drawable getCurrentDrawable() {
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }

    /**
     * Acts on the dropped item; false refuses it.
     */
    boolean acceptDrop(DropEvent event) {
        return false;
    }

    void onDragStart(DropTarget source, Object info) {
    }

    /**
     * The target's frame in the drop bar shows only during a drag.
     */
    void onDragEnd() {
        ((View) getParent()).setVisibility(View.GONE);
    }

    void onDragEnter(DropEvent event) {
    }

    void onDragExit(DropEvent event) {
    }

    @Override
    public final boolean isDropEnabled() {
        return active;
    }

    /**
     * The drag controller tells the bar's buttons of the exit with its event.
     */
    @Override
    public final void onDragExit() {
    }

    @Override
    public void onDrop(View dragSource, DropEvent event, boolean acceptInHomeScreenOnly, boolean inHotseat) {
        if (!acceptDrop(event)) {
            event.cancelled = true;
        }
    }
}
