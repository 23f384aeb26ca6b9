package com.rallalia.launcher.marshmallow.slidingmenu;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler extends Handler {
  final ToolsListFragment fragment;

  FragmentHandler(ToolsListFragment f) {
    super();
    this.fragment = f;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Every message, whatever its code, gets only the base Handler handling.
    int msgWhat = msg.what;
    super.handleMessage(msg);
  }

}
