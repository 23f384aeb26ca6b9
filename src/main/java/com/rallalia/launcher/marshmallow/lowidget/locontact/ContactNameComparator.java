/*
 * Orders ContactEntry objects by name for the selection list, using the default locale's Collator
 * on trimmed names.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import java.text.Collator;
import java.util.Comparator;

final class ContactNameComparator implements Comparator {

    final ContactsSelectActivity activity;

    ContactNameComparator(ContactsSelectActivity contactsSelectActivity) {
        activity = contactsSelectActivity;
    }

    @Override
    public final int compare(Object contact1, Object contact2) {
        final ContactEntry src = (ContactEntry) contact1;
        final ContactEntry dst = (ContactEntry) contact2;
        int result = Collator.getInstance().compare(src.getName().trim(), dst.getName().trim());
        // Tie-break on the untrimmed names: "Bob " and "Bob" collate equal, then compareTo puts
        // the shorter "Bob" first. A null name throws.
        if (result == 0) {
            result = src.getName().compareTo(dst.getName());
        }
        return result;
    }

}
