/*
 * Removes from the icon cache each entry whose component belongs to the named package, matching on
 * the package name of every key.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

/**
 * Evicts a package's entries from the icon cache.
 */
final class CacheUtils {
    static void removePackage(IconCache iconCache, String packageName) {
        for (Object key : iconCache.getIconMap().keySet()) {
            // Every key of the icon map must be a ComponentName here, or the cast throws.
            ComponentName cn = (ComponentName) key;
            if (cn.getPackageName().equals(packageName)) {
                iconCache.removeIcon(cn);
            }
        }
    }
}
