package com.rallalia.launcher.marshmallow.launcher;

/**
 * A drawer list page the launcher tells when the recent apps changed: it rebuilds its adapter's
 * rows.
 */
public interface AppsPageCallbacks {
    void reloadAdapter();
}
