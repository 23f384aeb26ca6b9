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
    // 4097: a container acted (an app or tool started, a setting opened): the menu closes.
    int msgWhat = msg.what;
    if (msgWhat == 4097 && fragment.getActivity() instanceof BaseActivity) {
      ((BaseActivity) fragment.getActivity()).aK().showContent();
    }
    super.handleMessage(msg);
  }

}
