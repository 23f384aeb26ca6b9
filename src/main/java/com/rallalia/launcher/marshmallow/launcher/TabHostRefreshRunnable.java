package com.rallalia.launcher.marshmallow.launcher;

final class TabHostRefreshRunnable implements Runnable {
    final EditModeTabHost tabHost;

    TabHostRefreshRunnable(EditModeTabHost editModeTabHost) {
        tabHost = editModeTabHost;
    }

    public final void run() {
        // Lays out the tabs again, then makes their container fully opaque.
        tabHost.tabs.requestLayout();
        tabHost.tabsContainer.setAlpha(1.0f);
    }
}
