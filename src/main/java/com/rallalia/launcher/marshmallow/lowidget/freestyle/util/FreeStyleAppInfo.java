package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.ComponentName;

/**
 * One app of a free-style widget: the slot it takes and the activity it opens.
 */
public final class FreeStyleAppInfo {
    private final int position;
    private final ComponentName componentName;

    public FreeStyleAppInfo(int position, ComponentName componentName) {
        this.position = position;
        this.componentName = componentName;
    }

    public final int getPosition() {
        return position;
    }

    public final ComponentName getComponentName() {
        return componentName;
    }
}
