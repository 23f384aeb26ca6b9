/*
 * Holder that keeps its root view as contentView, so binding can cast it to the cell's concrete
 * view class.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AppViewHolder extends RecyclerView.ViewHolder {

    public View contentView;

    public AppViewHolder(final View contentView) {
        super(contentView);
        this.contentView = contentView;
    }

}
