/*
 * Refreshes the overlay's list if it exists; onShown posts it to run 500 ms after the panel
 * appears.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

final  class ListRefreshRunnable
  implements Runnable
{
  final SidebarOverlay owner;
  ListRefreshRunnable(SidebarOverlay overlay) {
    owner = overlay;
  }

  public final void run() {
    if (owner.listView != null) {
      owner.listView.refresh();
    }
  }
}
