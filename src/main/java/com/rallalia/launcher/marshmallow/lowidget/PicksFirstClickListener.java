/*
 * Opens the clicked top pick, read from the view's tag, through the activity; in any pager mode
 * other than 101 it also reports the click through LauncherSetting.onPickClicked.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.view.View;

import com.rallalia.launcher.marshmallow.ad.AppPick;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class PicksFirstClickListener implements android.view.View.OnClickListener {

    PicksFirstClickListener(PicksFirstView view) {
        firstView = view;
    }

    public final void onClick(View view) {
        AppPick entity = (AppPick)view.getTag();

        PicksShowAllActivity.openPick(firstView.activity, entity);

        switch (firstView.mode) {
            case 101:
                break;
            default:
                CharSequence op = entity.title;
                LauncherSetting.onPickClicked();
                break;
        }
    }

    private final PicksFirstView firstView;
}
