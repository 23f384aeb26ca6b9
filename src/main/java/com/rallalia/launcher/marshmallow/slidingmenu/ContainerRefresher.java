package com.rallalia.launcher.marshmallow.slidingmenu;

/**
 * Triggers container refresh.
 */
final class ContainerRefresher implements Runnable {
    /** Parent activity. */
    final BaseActivity activity;

    /**
     * Creates a new instance.
     * @param parentActivity the parent activity
     */
    ContainerRefresher(BaseActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    public final void run() {
        // Assumes sidebarFragment is a ToolsListFragment. Any other type throws
        // ClassCastException.
        ToolsListFragment fragment = (ToolsListFragment) activity.sidebarFragment;
        fragment.refreshContainers();
    }
}
