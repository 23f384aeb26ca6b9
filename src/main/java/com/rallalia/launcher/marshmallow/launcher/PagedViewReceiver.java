/*
 * Broadcast receiver that finishes adding launcherCallbacks.pendingItem once a widget's setup flow
 * reports back. It handles four actions: photo selection, contact selection, free style widget
 * creation and clock view update. Each branch calls EditModePagedView.addPendingItem with the
 * item's own container, passing the stored drop position only when the intent says the widget came
 * from a drop, and then clears pendingItem. The first three branches act only when the intent's
 * widget id equals the provider's getMaxId(), cast to int.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactWidget;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.RahmenWidget;

final class PagedViewReceiver extends BroadcastReceiver {
    final EditModePagedView pagedView;

    PagedViewReceiver(EditModePagedView editModePagedView) {
        pagedView = editModePagedView;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, RahmenWidget.actionSelectPhoto)) {
                int widgetId = intent.getIntExtra(RahmenWidget.extraWidgetId, RahmenWidget.invalidId);
                boolean isDropWidget = intent.getBooleanExtra(RahmenWidget.extraIsDropWidget, false);
                // An intent without the extra carries RahmenWidget.invalidId instead; any id other
                // than getMaxId() leaves pendingItem untouched.
                if (widgetId == (int) LauncherApp.getLauncherProvider().getMaxId()) {
                    if (pagedView.launcher.launcherCallbacks.pendingItem != null) {
                        int[] cell = null;
                        // Without the drop flag the cell stays null and addPendingItem gets no
                        // position.
                        if (isDropWidget) {
                            cell = pagedView.launcher.pendingAddInfo.dropPos;
                        }
                        // The photo picker opens only if adding the item returned true, yet
                        // pendingItem is cleared just below either way.
                        if (EditModePagedView.addPendingItem(pagedView, pagedView.launcher.launcherCallbacks.pendingItem.container, pagedView.launcher.launcherCallbacks.pendingItem, cell)) {
                            RahmenWidget.launchSelectPhoto(pagedView.launcher, widgetId);
                        }
                        pagedView.launcher.launcherCallbacks.pendingItem = null;
                    }
                }
            } else if (TextUtils.equals(action, ContactWidget.actionSelectContact)) {
                int widgetId2 = intent.getIntExtra(ContactWidget.extraWidgetId, ContactWidget.INVALID_ID);
                boolean isDropWidget2 = intent.getBooleanExtra(ContactWidget.extraIsDropWidget, false);
                if (widgetId2 == (int) LauncherApp.getLauncherProvider().getMaxId()) {
                    if (pagedView.launcher.launcherCallbacks.pendingItem != null) {
                        int[] cell2 = null;
                        if (isDropWidget2) {
                            cell2 = pagedView.launcher.pendingAddInfo.dropPos;
                        }
                        // Unlike the photo branch, the result of addPendingItem is not checked and
                        // nothing follows the add.
                        EditModePagedView.addPendingItem(pagedView, pagedView.launcher.launcherCallbacks.pendingItem.container, pagedView.launcher.launcherCallbacks.pendingItem, cell2);
                        pagedView.launcher.launcherCallbacks.pendingItem = null;
                    }
                }
            } else if (TextUtils.equals(action, "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CREATE")) {
                // Free style intents carry the id under the plain "appWidgetId" key, read as -1
                // when absent.
                int widgetId3 = intent.getIntExtra("appWidgetId", -1);
                boolean isDropWidget3 = intent.getBooleanExtra(FreeStyleWidgetUtils.extraIsDropWidget, false);
                if (widgetId3 == (int) LauncherApp.getLauncherProvider().getMaxId()) {
                    if (pagedView.launcher.launcherCallbacks.pendingItem != null) {
                        int[] cell3 = null;
                        if (isDropWidget3) {
                            cell3 = pagedView.launcher.pendingAddInfo.dropPos;
                        }
                        EditModePagedView.addPendingItem(pagedView, pagedView.launcher.launcherCallbacks.pendingItem.container, pagedView.launcher.launcherCallbacks.pendingItem, cell3);
                        pagedView.launcher.launcherCallbacks.pendingItem = null;
                    }
                }
            } else if (TextUtils.equals(action, "action_clock_view_update")) {
                // No id check here: only the theme list opened by a drop adds the pending item,
                // not a theme picked later for a clock already placed.
                boolean isDropWidget4 = intent.getBooleanExtra("extra_is_drop_widget", false);
                // A clock update without the drop flag, or with no pending item, changes nothing.
                if (isDropWidget4 && pagedView.launcher.launcherCallbacks.pendingItem != null) {
                    int[] cell4 = null;
                    if (isDropWidget4) {
                        cell4 = pagedView.launcher.pendingAddInfo.dropPos;
                    }
                    EditModePagedView.addPendingItem(pagedView, pagedView.launcher.launcherCallbacks.pendingItem.container, pagedView.launcher.launcherCallbacks.pendingItem, cell4);
                    pagedView.launcher.launcherCallbacks.pendingItem = null;
                }
            }
        }
    }
}
