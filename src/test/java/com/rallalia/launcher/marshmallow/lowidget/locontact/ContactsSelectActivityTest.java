package com.rallalia.launcher.marshmallow.lowidget.locontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsSelectActivityTest {
    @Test
    public void withoutTheContactsPermissionNothingIsListedAndAllowOpensTheAppsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ContactsSelectActivity.class).putExtra(ContactWidget.extraWidgetId, 5);
        ContactsSelectActivity select = Robolectric.buildActivity(ContactsSelectActivity.class, intent).setup().get();

        assertEquals(0, select.getListView().getAdapter().getCount());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
