/*
 * Hook that CustomPreference calls from getView; the returned boolean is not used there.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

public interface ViewUpdateCallback {
    boolean shouldUpdate();
}
