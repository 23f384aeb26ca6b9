package com.rallalia.launcher.marshmallow.launcher;

/**
 * Holds a reference to a ShortcutCache.
 */
final class ServiceHolder {
    final ShortcutCache shortcutCache;

    /**
     * The cache is set once here and the final field is never reassigned.
     */
    ServiceHolder(ShortcutCache cache) {
        shortcutCache = cache;
    }
}
