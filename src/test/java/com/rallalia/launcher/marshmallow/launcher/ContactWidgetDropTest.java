/*
 * Tests the built-in contact widget 8088 from start to finish. A fake contacts provider feeds
 * ContactsSelectActivity, the picked contact is shown on the widget placed on the desktop, and
 * tapping the widget starts a call. The first test drops a new widget by drag, picks Ann and then
 * deletes the widget, checking that its stored contact is deleted too. The second starts from a
 * widget already placed with no contact and moves it. It checks that only an update carrying its
 * own id fills the widget, and that without the call permission a dialog shows instead of a call.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetCell;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactStore;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactWidget;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactsSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactWidgetDropTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    /**
     * The phone's contacts: two numbers, neither with a photo, and Bob without a number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor fills columns by position and rejects rows of the wrong length, so the
            // projection asked for must have exactly four columns.
            MatrixCursor c = new MatrixCursor(projection);
            // Zoe comes before Ann here, so any name order the picker shows is its own doing.
            c.addRow(new Object[]{"Zoe", "0455", 0L, 2L});
            c.addRow(new Object[]{"Ann", "0312,45#", 0L, 1L});
            c.addRow(new Object[]{"Bob", "", 0L, 3L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens edit mode, shows the panel page with the built-in widget and drags it onto the cell.
     */
    static void dragBuiltInWidget(HomeScreenFixture phone, Launcher launcher, int id, int cellX, int cellY) {
        phone.longPressDesktop(launcher);
        WidgetCell cell = phone.builtInCell(launcher, id);
        // The drop point is always computed on page 0.
        CellLayout desktop = (CellLayout) launcher.workspace.getPageAt(0);
        phone.drag(launcher, cell, HomeScreenFixture.cellCenter(launcher, desktop, cellX, cellY));
    }

    @Test
    public void droppedContactWidgetShowsThePickedContactAndCallsIt() {
        // Registered under the contacts authority so that the picker's queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        phone.installApp("com.example.clock", "Clock");
        // A custom label colour, which is checked later on the widget's text.
        SettingsPrefs.setDesktopLabelColor(phone.app, 0xff123456);
        Launcher launcher = phone.startLauncher();

        dragBuiltInWidget(phone, launcher, 8088, 1, 2);

        // Dropping the widget starts the contact picker at once.
        Intent pick = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), pick.getComponent().getClassName());
        ContactsSelectActivity select = Robolectric.buildActivity(ContactsSelectActivity.class, pick).setup().get();
        ListView list = select.getListView();
        // Bob, who has no number, is not offered
        assertEquals(2, list.getAdapter().getCount());
        // sorted by name: Ann first
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        phone.idle();

        ContactWidget widget = (ContactWidget) HomeScreenFixture.desktopView(launcher, 1, 2);
        BubbleTextView contact = (BubbleTextView) widget.findViewById(R.id.contact_view);
        assertEquals("Ann", contact.getText().toString());
        assertEquals(0xff123456, contact.getCurrentTextColor()); // as the desktop's labels
        assertTrue("Ann has no photo: the default picture", ((FastBitmapDrawable) contact.getCompoundDrawables()[1]).getBitmap() != null);
        // The widget id carried by the pick intent equals the database id of the dropped widget
        // item.
        assertEquals(pick.getIntExtra(ContactWidget.extraWidgetId, -1), ((ItemInfo) widget.getTag()).id);

        contact.performClick();
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // a pause and an extension's closing '#' are dialled too ('#' would start a URI's fragment)
        assertEquals("tel", call.getScheme());
        assertEquals("0312,45#", call.getData().getSchemeSpecificPart());
        // The picker has finished once a contact was chosen.
        assertTrue(select.isFinishing());

        // Removed, it takes its contact with it, so a widget given its id later asks again.
        LauncherModel.deleteItemFromDatabase(launcher, (ItemInfo) widget.getTag());
        phone.idle();
        // Loading the deleted widget's id now gives null.
        assertEquals(null, new ContactStore(phone.app).load((int) ((ItemInfo) widget.getTag()).id));
    }

    @Test
    public void widgetWithoutAContactAsksForOneAndTakesItOnlyFromItsOwnUpdate() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A contact widget is stored before the launcher starts, with no contact chosen for it.
        AppWidgetItem item = phone.placeBuiltInWidget(8088, 0, 1, 1, 1);
        Launcher launcher = phone.startLauncher();
        // moved to another cell first: taken off the page and put back
        phone.controller.windowFocusChanged(true);
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        phone.drag(launcher, HomeScreenFixture.desktopView(launcher, 0, 1), HomeScreenFixture.cellCenter(launcher, page, 2, 3));
        // After the move, the widget view is read from cell (2,3).
        BubbleTextView contact = (BubbleTextView) page.getChildAt(2, 3).findViewById(R.id.contact_view);
        assertEquals("Choose a contact", contact.getText().toString());

        contact.performClick();
        Intent pick = shadowOf(phone.app).getNextStartedActivity();
        // Tapping the empty widget marks the pick as an update of an existing widget.
        assertTrue(pick.getBooleanExtra(ContactWidget.extraIsUpdateWidget, false));
        ContactsSelectActivity select = Robolectric.buildActivity(ContactsSelectActivity.class, pick).setup().get();
        // another widget's update changes nothing here
        phone.send(new Intent(ContactWidget.actionContactUpdate).putExtra(ContactWidget.extraWidgetId, (int) item.id + 1));
        assertEquals("Choose a contact", contact.getText().toString());

        // Bob is left out, so row 1 in name order is Zoe.
        select.getListView().performItemClick(null, 1, 1);
        phone.idle();
        assertEquals("Zoe", contact.getText().toString());
        // the call permission is not granted: its dialog shows and nothing is dialled
        contact.performClick();
        assertEquals(null, shadowOf(phone.app).getNextStartedActivity());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
