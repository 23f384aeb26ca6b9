/*
 * Lists every app the model loads, sorted by name, as a multiple-choice list. The constructor
 * copies and sorts the apps, and the adapter is built on that same sorted list, so list position i
 * always means apps index i. The setters tick rows by component, getSelectedComponents reads the
 * ticks back, and each click is checked against the limit.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The installed apps in name order, each with a check box, for AppsSelectActivity. At most
 * enabledCount apps can be ticked; a tick beyond that is taken back.
 */
public class SimpleAllAppsView extends ListView implements AdapterView.OnItemClickListener {
    final LauncherModel model;
    int enabledCount = Integer.MAX_VALUE;
    private int selectType;
    private final ArrayList<AppInfo> apps;

    public SimpleAllAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        model = LauncherApp.getInstance().getModel();
        model.loadAllApps(context, true);
        synchronized (LauncherModel.lock) {
            // Copied under the model's lock, so later changes to its list leave this one alone;
            // sorting then works on the copy.
            apps = new ArrayList<AppInfo>(model.appsList.racks);
        }
        Collections.sort(apps, LauncherModel.getAppNameComparator());
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        setAdapter(new TitleAdapter(context, apps));
        setOnItemClickListener(this);
    }

    /**
     * The selection mode the caller asked for.
     */
    final void setSelectType(int type) {
        selectType = type;
    }

    final void setSelectedComponents(List components) {
        for (int i = 0; i < apps.size(); i++) {
            // Every row is set, so a component missing from the list unticks its app and earlier
            // ticks are replaced. The match relies on ComponentName equality.
            setItemChecked(i, components.contains(apps.get(i).componentName));
        }
    }

    /**
     * Ticks the apps a free-style widget holds.
     */
    final void setFreeStyleApps(List freeStyleApps) {
        ArrayList components = new ArrayList();
        for (Object app : freeStyleApps) {
            components.add(((FreeStyleAppInfo) app).getComponentName());
        }
        setSelectedComponents(components);
    }

    final ArrayList getSelectedComponents() {
        ArrayList<ComponentName> selected = new ArrayList<ComponentName>();
        for (int i = 0; i < apps.size(); i++) {
            if (isItemChecked(i)) {
                selected.add(apps.get(i).componentName);
            }
        }
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has already toggled the row before this runs. With enabledCount 3, a fourth
        // tick makes the count 4, which is over 3, so that row is unticked again. With the default
        // Integer.MAX_VALUE there is no limit.
        if (getCheckedItemCount() > enabledCount) {
            setItemChecked(position, false);
        }
    }

    /**
     * A row shows the app's title.
     */
    private static final class TitleAdapter extends ArrayAdapter<AppInfo> {
        TitleAdapter(Context context, List<AppInfo> apps) {
            super(context, android.R.layout.simple_list_item_multiple_choice, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            // The stock row would show the item's toString(), so the app's title is set here
            // instead.
            row.setText(getItem(position).title);
            return row;
        }
    }
}
