package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

/**
 * An item dragged in to be added, known so far by the component it comes from.
 */
public class PendingAddItemInfo extends ItemInfo {
    public ComponentName componentName;
}
