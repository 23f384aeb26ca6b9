/*
 * Receiver each waiting ContactWidget registers for actionContactUpdate. It rebinds the widget
 * from ContactStore once the selector has saved a contact.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ContactUpdateReceiver extends BroadcastReceiver {

    final ContactWidget widget;

    ContactUpdateReceiver(ContactWidget contactWidget) {
        widget = contactWidget;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every registered widget gets the same broadcast, so only the one whose id matches acts.
        if (intent != null && TextUtils.equals(intent.getAction(), ContactWidget.actionContactUpdate) &&
                intent.getIntExtra(ContactWidget.extraWidgetId, ContactWidget.INVALID_ID) == widget.widgetId) {
            ContactInfo contact = widget.store.load(widget.widgetId);
            if (contact != null) {
                widget.bindContact(contact);
                widget.pendingUpdate = false;
                // onDetachedFromWindow also unregisters, and a second unregister throws, so the
                // exception is ignored. If no contact was saved, the widget keeps waiting.
                try {
                    widget.getContext().unregisterReceiver(widget.updateReceiver);
                } catch (Exception e) {
                }
            }
        }
    }

}
