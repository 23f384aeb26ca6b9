package com.rallalia.launcher.marshmallow.slidingmenu;

import android.view.View;

/**
 * The tools container's close button closes the menu.
 */
final class CloseClickListener implements View.OnClickListener {
    final LOtoolsContainerView owner;

    CloseClickListener(LOtoolsContainerView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.notifyChanged();
    }
}
