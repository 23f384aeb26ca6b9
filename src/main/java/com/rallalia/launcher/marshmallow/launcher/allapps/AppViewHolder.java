package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.support.v7.widget.di;
import android.view.View;

/**
 * Exposes the bound view in a public field for the adapter's binding.
 */
public final class AppViewHolder extends di {

    public View contentView;

    public AppViewHolder(final View contentView) {
        super(contentView);
        this.contentView = contentView;
    }

}
