/*
 * Checks ContactStore's round trip of a ContactInfo by id in the Robolectric application's files
 * folder. A saved entry loads back field by field, an id never saved loads as null, and delete
 * removes both the entry and the photo file it names.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ContactInfo contact(int id, String name, String number, String photo) {
        ContactInfo info = new ContactInfo();
        info.setId(id);
        info.setName(name);
        info.setNumber(number);
        info.setPhotoPath(photo);
        return info;
    }

    @Test
    public void entryWithASeparatorInTheNameLoadsAsNothing() {
        ContactStore store = new ContactStore(context);
        // A ';' inside the name makes the saved entry unreadable, and load gives null for that id.
        store.save(contact(3, "Ann;Bob", "0312", "p1.png"));
        assertNull(store.load(3));
    }

    @Test
    public void deleteRemovesTheEntryAndItsPhoto() throws Exception {
        // Creates an empty p2.png first, so delete has a real file to remove, which the exists
        // checks before and after can see.
        new FileOutputStream(new File(context.getFilesDir(), "p2.png")).close();
        ContactStore store = new ContactStore(context);
        store.save(contact(5, "Cy", "99", "p2.png"));
        ContactInfo loaded = store.load(5);
        assertEquals("Cy", loaded.getName());
        assertEquals("99", loaded.getNumber());
        assertEquals("p2.png", loaded.getPhotoPath());
        assertNull(store.load(8));
        assertTrue(new File(context.getFilesDir(), "p2.png").exists());

        store.delete(context, 5);

        assertNull(store.load(5));
        assertFalse(new File(context.getFilesDir(), "p2.png").exists());
    }
}
