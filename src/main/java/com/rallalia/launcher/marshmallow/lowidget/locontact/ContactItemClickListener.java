/*
 * Handles a tap in the contact list of ContactsSelectActivity. With a valid widget id in the
 * launching intent, it saves the tapped entry's photo through RahmenImageFiles and stores name,
 * number and the returned path for that widget. It then broadcasts actionSelectContact with the
 * drop flag for a new widget, or actionContactUpdate for an existing one, which
 * ContactUpdateReceiver matches by widget id.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenImageFiles;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsSelectActivity activity;

    ContactItemClickListener(ContactsSelectActivity contactsSelectActivity) {
        activity = contactsSelectActivity;
    }

    @Override
    public final void onItemClick(AdapterView view, View v, int position, long id) {
        int widgetId = activity.getIntent().getIntExtra(ContactWidget.extraWidgetId, ContactWidget.INVALID_ID);
        if (widgetId != ContactWidget.INVALID_ID) {
            boolean isDrop = activity.getIntent().getBooleanExtra(ContactWidget.extraIsDropWidget, false);
            boolean isUpadateWidget = activity.getIntent().getBooleanExtra(ContactWidget.extraIsUpdateWidget, false);
            // position indexes activity.contacts directly, the same list ContactsAdapter shows, so
            // the list order and this index must stay in step.
            String photoPath = RahmenImageFiles.saveBitmap(activity, ((ContactEntry) activity.contacts.get(position)).getPhoto());
            activity.saveContact(widgetId, ((ContactEntry) activity.contacts.get(position)).getName(), ((ContactEntry) activity.contacts.get(position)).getNumber(), photoPath);
            if (isUpadateWidget == false) {
                Intent actionIntent = new Intent(ContactWidget.actionSelectContact);
                actionIntent.putExtra(ContactWidget.extraWidgetId, widgetId);
                actionIntent.putExtra(ContactWidget.extraIsDropWidget, isDrop);
                activity.sendBroadcast(actionIntent);
            } else {
                Intent actionIntent = new Intent(ContactWidget.actionContactUpdate);
                actionIntent.putExtra(ContactWidget.extraWidgetId, widgetId);
                activity.sendBroadcast(actionIntent);
            }
        }
        // Finishes in every case, also when the intent carries no widget id and nothing was saved.
        activity.finish();
    }

}
