package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.view.View;

/**
 * Tapping the error panel hides it and shows the content and loading views while the whole card
 * animates in, and the weather is fetched again. contentLayout and loadingView must be bound.
 */
final class SettingsClickListener implements View.OnClickListener {
    final MainView owner;

    SettingsClickListener(MainView view) {
        this.owner = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        MainView.animateIn(this.owner);
        this.owner.errorLayout.setVisibility(View.GONE);
        this.owner.contentLayout.setVisibility(View.VISIBLE);
        this.owner.loadingView.setVisibility(View.VISIBLE);
        // and tries again, as the panel says
        new RefreshClickListener(this.owner).onClick(v);
    }
}
