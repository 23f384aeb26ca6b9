/*
 * Cache key for widget previews: the component and user from ComponentKey plus a label string,
 * which takes part in both hashing and equality.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;

import com.rallalia.launcher.marshmallow.launcher.compat.AppUser;

final class PreviewCacheKey extends com.rallalia.launcher.marshmallow.launcher.util.ComponentKey {
    final String label;

    public PreviewCacheKey(ComponentName componentName, AppUser user, String str) {
        super(componentName, user);
        this.label = str;
    }

    @Override
    public final int hashCode() {
        // label must be non-null, since both hashCode and equals call methods on it.
        return super.hashCode() ^ this.label.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj) && ((PreviewCacheKey) obj).label.equals(this.label);
    }
}
