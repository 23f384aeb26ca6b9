package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.ComponentName;

import com.rallalia.launcher.marshmallow.launcher.compat.AppUser;

import java.util.Arrays;

/**
 * Identifies an app component for one user and can serve as a map key.
 */
public class ComponentKey {
    public final ComponentName componentName;
    public final AppUser user;
    private final int hash;

    public ComponentKey(ComponentName componentName, AppUser componentKey) {
        assert componentName != null;
        assert componentKey != null;

        this.componentName = componentName;
        this.user = componentKey;
        // Cached once; this holds because both fields are final and equals compares the same two
        // fields.
        this.hash = Arrays.hashCode(new Object[]{componentName, componentKey});
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object object) {
        ComponentKey componentKey = (ComponentKey) object;
        return componentKey.componentName.equals(this.componentName) && componentKey.user.equals(this.user);
    }
}
