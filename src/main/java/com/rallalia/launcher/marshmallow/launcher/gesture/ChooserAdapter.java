package com.rallalia.launcher.marshmallow.launcher.gesture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.LauncherApp;
import com.rallalia.launcher.marshmallow.launcher.LauncherModel;
import com.rallalia.launcher.marshmallow.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A list of the gesture chooser: with no intent, the launcher's actions (those that need no app,
 * after a "None" header row); else the activities answering the intent, with their icons and
 * labels.
 */
final class ChooserAdapter extends BaseAdapter {
    /** Actions 6 and 7 open an app or a shortcut, chosen in the other lists. */
    private static final int[] ACTIONS = {1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13};

    private final Activity activity;
    private final Intent intent;
    final boolean hasHeader;
    final List<AppInfo> items = new ArrayList<AppInfo>();
    private final String headerTitle;

    /**
     * sortByTitle puts the activities in the order of their labels. The byte argument only selects
     * this constructor.
     */
    ChooserAdapter(Activity activity, Intent intent, boolean hasHeader, boolean sortByTitle, byte unused) {
        this.activity = activity;
        this.intent = intent;
        this.hasHeader = hasHeader;
        String[] names = activity.getResources().getStringArray(R.array.gesture_action_entries);
        headerTitle = names[0];
        if (intent == null) {
            for (int action : ACTIONS) {
                AppInfo item = new AppInfo();
                item.title = names[action];
                item.gestureAction = action;
                items.add(item);
            }
            return;
        }
        PackageManager pm = activity.getPackageManager();
        HashMap labels = new HashMap();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            items.add(new AppInfo(pm, info, LauncherApp.getInstance().getIconCache(), labels));
        }
        if (sortByTitle) {
            Collections.sort(items, LauncherModel.getAppNameComparator());
        }
    }

    /**
     * The intent that starts the activity of the row.
     */
    Intent getItemIntent(int position) {
        return new Intent(intent).setComponent(items.get(position - (hasHeader ? 1 : 0)).componentName);
    }

    @Override
    public int getCount() {
        return items.size() + (hasHeader ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return hasHeader && position == 0 ? null : items.get(position - (hasHeader ? 1 : 0));
    }

    /**
     * The header row's id is -1.
     */
    @Override
    public long getItemId(int position) {
        return hasHeader && position == 0 ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        AppInfo item = (AppInfo) getItem(position);
        row.setText(item == null ? headerTitle : item.title);
        BitmapDrawable icon = item == null || item.iconBitmap == null ? null
                : new BitmapDrawable(activity.getResources(), item.iconBitmap);
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return row;
    }
}
