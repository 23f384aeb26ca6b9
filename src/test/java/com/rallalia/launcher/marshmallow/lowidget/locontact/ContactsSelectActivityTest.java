/*
 * Drives ContactsSelectActivity against a fake contacts provider registered under the
 * com.android.contacts authority. Without READ_CONTACTS the list stays empty and a dialog leads to
 * the app's details settings, and once the permission is granted the numbers appear. Two provider
 * subclasses feed a single contact row, with or without readable photo bytes. firstPhoto returns
 * the picture shown in the list's first row.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.rallalia.launcher.marshmallow.launcher.ContactWidgetDropTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsSelectActivityTest {
    @Test
    public void withoutTheContactsPermissionNothingIsListedAndAllowOpensTheAppsSettings() {
        Application app = getApplication();
        Intent intent = new Intent(app, ContactsSelectActivity.class).putExtra(ContactWidget.extraWidgetId, 5);
        Robolectric.setupContentProvider(ContactWidgetDropTest.Contacts.class, "com.android.contacts");
        ActivityController<ContactsSelectActivity> controller = Robolectric.buildActivity(ContactsSelectActivity.class, intent).setup();
        ContactsSelectActivity select = controller.get();

        // Permissions start out ungranted under Robolectric, so the adapter is empty and the
        // latest dialog shown is the permission prompt.
        assertEquals(0, select.getListView().getAdapter().getCount());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so a start posted by the button's handler is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI for this app, so settings open on its own details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Allowed there and back: the numbers are listed in name order.
        controller.pause().stop();
        // Granting while stopped and then restarting plays a return from the settings page. The
        // count going from 0 to 2 shows the contacts are queried again on the way back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        controller.restart().start().resume();
        assertEquals(2, select.getListView().getCount());
        assertEquals("Ann", ((ContactEntry) select.contacts.get(0)).getName());
    }

    /** One number whose contact has a photo: a blue picture. */
    public static class ContactWithPhoto extends ContactWidgetDropTest.Contacts {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor takes the columns asked for, and addRow throws unless it gets exactly
            // one value per column. These rows therefore fit only a one-column photo query and a
            // four-column contact query.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().endsWith("/photo")) {
                // A 20 by 20 blue bitmap is compressed to PNG, which is lossless, and returned as
                // the photo blob.
                Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                blue.eraseColor(android.graphics.Color.BLUE);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                blue.compress(Bitmap.CompressFormat.PNG, 100, png);
                c.addRow(new Object[]{png.toByteArray()});
            } else {
                c.addRow(new Object[]{"Ann", "0312", 7L, 1L});
            }
            return c;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aContactsOwnPhotoShowsBesideTheNumber() {
        // Native graphics mode gives real encoding and decoding, so the centre pixel of the 20 px
        // photo can be checked as pure blue.
        assertEquals(android.graphics.Color.BLUE, firstPhoto(ContactWithPhoto.class).getPixel(10, 10));
    }

    /** The picture the picker shows beside the first number the given contacts provider lists. */
    private static Bitmap firstPhoto(Class<? extends ContactWidgetDropTest.Contacts> contacts) {
        // Registers the given provider and grants READ_CONTACTS before setup, so the list is
        // filled on creation. getView(0, null, list) builds the first row fresh, and its drawable
        // is cast to BitmapDrawable.
        Application app = getApplication();
        Robolectric.setupContentProvider(contacts, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsSelectActivity select = Robolectric.buildActivity(ContactsSelectActivity.class,
                new Intent(app, ContactsSelectActivity.class).putExtra(ContactWidget.extraWidgetId, 5)).setup().get();
        android.widget.ListView list = select.getListView();
        android.widget.ImageView photo = (android.widget.ImageView) list.getAdapter().getView(0, null, list).findViewById(2131558497);
        return ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /** One number whose contact has a photo that cannot be read (not synced yet): no picture comes. */
    public static class ContactWithUnreadablePhoto extends ContactWidgetDropTest.Contacts {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Photo queries get no row, so the cursor comes back empty, just as for a photo that
            // cannot be read.
            if (!uri.getPath().endsWith("/photo")) {
                c.addRow(new Object[]{"Ann", "0312", 7L, 1L});
            }
            return c;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aContactWhosePhotoCannotBeReadShowsTheDefaultPicture() {
        Bitmap shown = firstPhoto(ContactWithUnreadablePhoto.class);
        // sameAs compares size, config and pixels, so the shown picture must equal the decoded
        // default resource exactly.
        assertTrue(android.graphics.BitmapFactory.decodeResource(getApplication().getResources(), 2130838293).sameAs(shown));
    }
}
