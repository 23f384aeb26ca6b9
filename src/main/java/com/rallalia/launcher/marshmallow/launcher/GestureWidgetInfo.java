package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Context;

/**
 * A gesture widget on the desktop: the launcher action its first (primary) and second (secondary)
 * gesture run, with the app ("package;class;title;") or shortcut intent URI the action needs, else
 * "null_string", and the title shown for each. Under action 14 an app widget covers it.
 */
public class GestureWidgetInfo extends ItemInfo {
    public int primaryAction;
    public String primaryShortcut;
    public String primaryIntentUri;
    CharSequence primaryTitle;
    public int secondaryAction;
    public String secondaryShortcut;
    public String secondaryIntentUri;
    CharSequence secondaryTitle;
    ComponentName widgetComponent;
    private final CharSequence[] actionNames;

    GestureWidgetInfo(Context context) {
        actionNames = context.getResources().getTextArray(R.array.gesture_action_entries);
    }

    /**
     * The app widget covering it, or null.
     */
    public ComponentName getWidgetComponent() {
        return widgetComponent;
    }

    public void setPrimaryTitle(CharSequence title) {
        primaryTitle = title;
    }

    public void setPrimaryTitleForAction(int action) {
        primaryTitle = actionName(action);
    }

    public void setSecondaryTitle(CharSequence title) {
        secondaryTitle = title;
    }

    public void setSecondaryTitleForAction(int action) {
        secondaryTitle = actionName(action);
    }

    private CharSequence actionName(int action) {
        return action >= 0 && action < actionNames.length ? actionNames[action] : null;
    }
}
