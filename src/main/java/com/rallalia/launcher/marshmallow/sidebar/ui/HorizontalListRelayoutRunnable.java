/*
 * Calls requestLayout on the list when run, so a layout pass can be queued by posting it instead
 * of requested right away.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

 final  class HorizontalListRelayoutRunnable
  implements Runnable
{
  final HorizontalListView listView;
  HorizontalListRelayoutRunnable(HorizontalListView horizontallistview) {
        listView = horizontallistview;
    }

    public final void run()
    {
        listView.requestLayout();
    }
}
