/*
 * Click handler on a contact widget: before a contact is chosen it opens the contact selector, and
 * afterwards it calls the saved number once the call permission is held.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallClickListener implements View.OnClickListener {

    private final Context context;

    final ContactWidget widget;

    CallClickListener(ContactWidget contactWidget, Context context) {
        widget = contactWidget;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        if (widget.pendingUpdate) {
            // isDrop false and isUpdate true make the selector broadcast actionContactUpdate,
            // which the widget's own receiver handles.
            ContactsSelectActivity.start((Activity)context, widget.widgetId, false, true);
        } else {
            // Precondition: context must be an Activity. A false result has already shown the
            // permission dialog, so no call is made on this tap.
            boolean isAllGrant = ContactWidget.checkCallPermission((Activity)context);
            if (isAllGrant == true) {
                ContactInfo contact = widget.store.load(widget.widgetId);
                if (contact != null) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", contact.getNumber(), null));
                    context.startActivity(callIntent);
                }
            }
        }
    }

}
