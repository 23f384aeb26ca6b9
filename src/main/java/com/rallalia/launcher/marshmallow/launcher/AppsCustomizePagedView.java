package com.rallalia.launcher.marshmallow.launcher;

/**
 * The all-apps drawer. While the launcher has no drawer, every app lives on the desktop: newly
 * installed apps are added there too.
 */
public class AppsCustomizePagedView {
    static boolean disableAllApps = true;
    static boolean addAllApps = true;
}
