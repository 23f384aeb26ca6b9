package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

/**
 * An item dragged in to be added, known so far by the component it comes from.
 */
class PendingAddItemInfo extends ItemInfo {
    ComponentName componentName;
}
