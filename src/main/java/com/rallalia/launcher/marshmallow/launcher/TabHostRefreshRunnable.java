/*
 * Asks the tab strip to lay out again and makes the tab container fully opaque, both in one step.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class TabHostRefreshRunnable implements Runnable {
    final AppsCustomizeTabHost tabHost;

    TabHostRefreshRunnable(AppsCustomizeTabHost appsCustomizeTabHost) {
        tabHost = appsCustomizeTabHost;
    }

    public final void run() {
        tabHost.tabStrip.requestLayout();
        tabHost.tabContainer.setAlpha(1.0f);
    }
}
