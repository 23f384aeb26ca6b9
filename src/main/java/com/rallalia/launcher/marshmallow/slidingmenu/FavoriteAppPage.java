package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.LauncherApp;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherUtils;

import java.util.ArrayList;

/**
 * The favourite apps, five to a row, and a last cell that asks the launcher to choose them
 * (its request 51 comes back to BaseActivity). A tap on an app starts it and closes the menu.
 */
final class FavoriteAppPage extends GridLayout implements View.OnClickListener {
    private final Handler handler;
    private ArrayList apps;
    private String groupName;

    FavoriteAppPage(Context context, ArrayList apps, String groupName, Handler handler) {
        super(context);
        this.handler = handler;
        setColumnCount(5);
        setApps(apps, groupName);
    }

    final void setApps(ArrayList apps, String groupName) {
        this.apps = apps;
        this.groupName = groupName;
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.sidebar_row_height);
        for (int i = 0; i <= apps.size(); i++) {
            ImageView cell = new ImageView(getContext());
            if (i < apps.size()) {
                ResolveInfo info = (ResolveInfo) apps.get(i);
                // in the icon theme, as the recent row above shows it
                cell.setImageDrawable(LauncherApp.getInstance().getIconCache().getDrawableForInfo(info));
                cell.setContentDescription(info.loadLabel(getContext().getPackageManager()));
            } else {
                cell.setImageResource(R.drawable.ic_sidebar_add);
                cell.setContentDescription(getResources().getString(R.string.favorite_add));
            }
            cell.setTag(i);
            cell.setOnClickListener(this);
            addView(cell, new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // five cells to a row: a menu narrower than five square cells (a 320 dp phone) shares its width among them
        int size = Math.min(getResources().getDimensionPixelSize(R.dimen.sidebar_row_height), MeasureSpec.getSize(widthSpec) / 5);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = size;
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index < apps.size()) {
            ResolveInfo info = (ResolveInfo) apps.get(index);
            LauncherUtils.launchApp(getContext(), info.activityInfo.packageName, info.activityInfo.name);
        } else {
            getContext().sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_TOUCHER_ADD_FAVORITE_APPS")
                    .putExtra("extra_toucher_add_favorite_apps_strings", groupName));
        }
        if (handler != null) {
            handler.obtainMessage(4097).sendToTarget();
        }
    }
}
