package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.setting.data.SettingData;

final class SaveClickListener implements View.OnClickListener {
    final DraggableGridViewPagerTestActivity activity;

    SaveClickListener(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    /**
     * Writes the queued entries first. It then marks the app order as changed, sets sort mode 3
     * and returns RESULT_OK (-1) to a caller that used startForResult.
     */
    public final void onClick(final View view) {
        this.activity.flushPendingChanges();
        SettingData.saveAppOrderChanged(this.activity);
        SettingData.setAppSortMode(this.activity, 3);
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
