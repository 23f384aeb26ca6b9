/*
 * Drop target that passes the component of a dragged app, shortcut or pending item to
 * launcher.showAppDetails. It makes its parent visible only for drags that start in
 * AppsCustomizePagedView, and hides it for all others. While hovered it tints itself: entering
 * starts its TransitionDrawable and switches to the hover colour, and an incomplete exit or a new
 * drag start restores the normal look.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.R;

public class InfoDropTarget extends ButtonDropTarget {

    private TransitionDrawable transition;
    private ColorStateList normalTextColor;

    public InfoDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Saved so the hover tint can be undone later.
        normalTextColor = getTextColors();
        hoverColor = getResources().getColor(R.color.delete_target_hover_tint);
        transition = (TransitionDrawable) getCurrentDrawable();
        if (transition != null) {
            // Cross-fading makes the first image fade out as the second fades in, instead of the
            // second being drawn over it.
            transition.setCrossFadeEnabled(true);
        }
        // In landscape on a screen that isn't large, the label text is dropped and only the
        // drawable remains.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE&& !LauncherApp.getInstance().isScreenLarge()) {
            setText("");
        }
     
    }
  
    @Override
    public final boolean acceptDrop(DropEvent dragEvent) {
        ComponentName componentName = null;
        Object component = dragEvent.dragInfo;
        // A ShortcutInfo uses its intent's component, which may be null, and then nothing is
        // opened.
        if (component instanceof AppInfo) {
            componentName = ((AppInfo)component).componentName;
        } else if (component instanceof ShortcutInfo) {
            componentName = ((ShortcutInfo)component).intent.getComponent();
        } else if (component instanceof PendingAddItemInfo) {
            componentName = ((PendingAddItemInfo)component).componentName;
        }
        if (componentName != null) {
            launcher.showAppDetails(componentName);
        }
        // Returns false in every case, after handing any component it found to the launcher.
        dragEvent.deferDragViewCleanup = false;
        return false;
    }

    @Override
    public final void onDragStart(DropTarget source, Object info) {
        final boolean isAllAppsWidget = source instanceof AppsCustomizePagedView;
        // active is true only for drags from AppsCustomizePagedView, and the parent is shown only
        // then.
        active = isAllAppsWidget;

        if (transition != null) {
            transition.resetTransition();
        }
        setTextColor(normalTextColor);

        if (getParent() != null) {
            ((ViewGroup)getParent()).setVisibility(isAllAppsWidget ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public final void onDragEnd() {
        super.onDragEnd();
        active = false;
    }

    @Override
    public final void onDragEnter(DropEvent dragEvent) {
        super.onDragEnter(dragEvent);

        if (transition != null) {
            transition.startTransition(transitionDuration);
        }
        setTextColor(hoverColor);
    }

    @Override
    public final void onDragExit(DropEvent dragEvent) {

        super.onDragExit(dragEvent);

        // After a completed drop, the hover look stays until the next onDragStart resets it.
        if (!dragEvent.dragComplete) {
            if (transition != null) {
                transition.resetTransition();
            }
            setTextColor(normalTextColor);
        }
    }
}
