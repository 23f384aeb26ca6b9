/*
 * Click handler for the cells of a FreeStyleWidget that branches on the owner's type. For type 0,
 * every click calls AppsSelectActivity.startWidgetSelect with the setting-change action and uses
 * the clicked view's id as the slot index. For type 1, a cell whose tag holds a ComponentName
 * launches that app, and an untagged cell calls the selector with the widget-change action. Owner
 * fields are read at click time, so they reflect its current state, and any other type ignores the
 * click.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.AppsCustomizePagedView;
import com.rallalia.launcher.marshmallow.launcher.AppsSelectActivity;

import java.util.ArrayList;

final class FreeStyleClickListener implements View.OnClickListener {

    final FreeStyleWidget owner;

    FreeStyleClickListener(FreeStyleWidget freeStyleWidget) {
        owner = freeStyleWidget;
    }

    @Override
    public final void onClick(View v) {
        switch(owner.type) {
            case 0: {
                int idx = v.getId();
                // Precondition: owner.items must be an ArrayList, or this cast throws.
                AppsSelectActivity.startWidgetSelect(owner.context, owner.widgetId, idx, "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_SETTING_CHANGE", (ArrayList) owner.items, owner.folderId);
                break;
            }
            case 1: {
                int idx = v.getId();
                ComponentName compName = (ComponentName) v.getTag();
                if(compName == null) {
                    AppsSelectActivity.startWidgetSelect(owner.context, owner.widgetId, idx, "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CHANGE", (ArrayList) owner.items, owner.folderId);
                } else {
                    final Intent i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setAction("android.intent.action.MAIN");
                    // as its icon starts it, so that Android brings its task back, not a second copy
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setComponent(compName);
                    try {
                        owner.context.startActivity(i);
                        // Counted only after startActivity returns, so a failed launch is
                        // swallowed and not counted.
                        AppsCustomizePagedView.countLaunch(owner.context, compName);
                    } catch(Exception e) {}
                }
                break;
            }
        }
    }

}
