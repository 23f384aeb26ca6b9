package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The pages of the hidden-apps screen: every app as a cell, the hidden ones marked. A tap hides
 * an app from the drawer or shows it there again.
 */
public class SimpleHideAppsView extends PagedView implements View.OnClickListener, View.OnTouchListener {
    final Activity activity;
    ArrayList<AppInfo> apps;
    /**
     * Package names of the hidden apps.
     */
    final HashSet<String> hiddenApps = new HashSet<String>();

    public SimpleHideAppsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        activity = (Activity) context;
    }

    /**
     * One page after the other until the apps are all shown.
     */
    final void showPages() {
        removeAllViews();
        for (int i = 0; i == 0 || ((SimpleHideCellLayout) getChildAt(i - 1)).getChildCount() > 0; i++) {
            SimpleHideCellLayout page = new SimpleHideCellLayout(getContext(), this);
            page.showPage(i);
            if (i > 0 && page.getChildCount() == 0) {
                break;
            }
            tick(page);
            addView(page);
        }
    }

    /** The apps of a hidden package show ticked. */
    private void tick(SimpleHideCellLayout page) {
        for (int j = 0; j < page.getChildCount(); j++) {
            AppCellView cell = (AppCellView) page.getChildAt(j);
            cell.setChecked(hiddenApps.contains(((AppInfo) cell.getTag()).componentName.getPackageName()));
        }
    }

    @Override
    public void onClick(View v) {
        String component = ((AppInfo) v.getTag()).componentName.getPackageName();
        if (!hiddenApps.remove(component)) {
            hiddenApps.add(component);
        }
        // Every app of the package is hidden with it.
        for (int i = 0; i < getChildCount(); i++) {
            tick((SimpleHideCellLayout) getChildAt(i));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
