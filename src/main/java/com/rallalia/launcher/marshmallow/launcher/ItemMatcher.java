/*
 * Decides whether a cached item matches another item for a component.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

public interface ItemMatcher {
    public boolean matches(ItemInfo cached, ItemInfo by, ComponentName name);
}
