/*
 * A Runnable that calls refresh() on the given AppsCustomizePagedView when run, so whoever runs it
 * can defer the refresh.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceRefreshRunnable2 implements Runnable {
    final AppsCustomizePagedView view;

    WorkspaceRefreshRunnable2(AppsCustomizePagedView view) {
        this.view = view;
    }

    public final void run() {
        this.view.refresh();
    }
}
