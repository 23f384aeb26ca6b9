/*
 * Robolectric tests that drive the launcher's shortcut handling end to end through a
 * HomeScreenFixture rule. One path is shortcuts picked in the launcher's own add-shortcut flow,
 * answered as activity results. The other is shortcuts that another app asks for by broadcasting
 * the install action, which queue behind a confirmation dialog or wait for their app to be
 * installed. Each test starts from a launcher with the mail and weather apps installed and feeds
 * results or broadcasts through Robolectric shadows. It then checks both the views on the desktop
 * and the items that savedShortcut reads back from storage. Several tests rebuild or end the
 * activity partway through, to show that a pending answer or a queued request is not lost.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.desktopLabels;
import static com.rallalia.launcher.marshmallow.launcher.util.LauncherActions.addShortcut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutsTest {
    /**
     * Action of the install broadcast; tests set it on an intent built by shortcut(), so one set
     * of extras serves as both an activity result and a request from another app.
     */
    private static final String INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * JUnit applies the fixture around each test; launcher is reassigned by the tests that rebuild
     * or restart the activity.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();
    private Launcher launcher;

    /**
     * Runs before each test; the tests below expect the first free cell of page 0 to be column 2
     * of row 0 after this setup.
     */
    @Before
    public void homeWithMail() {
        phone.installMail();
        phone.installApp("com.example.weather", "Weather app", "com.example.weather.SHOW");
        launcher = phone.startLauncher();
    }

    /**
     * Builds only the shortcut extras, a target intent and a name, with no action; putExtra
     * returns the same intent, so callers can chain an icon extra or setAction onto the result.
     */
    private static Intent shortcut(String name, Intent target) {
        return new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
    }

    /**
     * Returns the first stored item whose title, as text, equals title, or null if none does; the
     * cast assumes the match is a shortcut.
     */
    private static ShortcutInfo savedShortcut(String title) {
        // Reloading first makes the lookup reflect what was saved, so a shortcut that is only
        // shown and not stored yields null.
        LauncherModel.loadWorkspace(LauncherApp.getContext());
        for (ItemInfo info : LauncherModel.itemsById.values()) {
            if (title.equals(String.valueOf(info.title))) {
                return (ShortcutInfo) info;
            }
        }
        return null;
    }

    @Test
    public void pickedShortcutGoesToTheFirstFreeCellOfTheScreenInViewAndStartsInATaskOfItsOwn() {
        // edit mode's settings section: its third entry
        phone.longPressDesktop(launcher);
        // Idling after the tab switch lets its page be laid out before the child at index 2 is
        // clicked.
        launcher.editModeTabHost.setCurrentTabByTag(EditModeSection.SETTING.name());
        phone.idle();
        ((CellContainer2) launcher.editModeTabHost.pagedView.getPageAt(0)).getChildAt(2).performClick();
        // The click starts ShortcutActivity for a result; that same request intent is used later
        // to hand the passer's answer back to the launcher.
        Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(ShortcutActivity.class.getName(), request.getComponent().getClassName());
        ShortcutActivity passer = org.robolectric.Robolectric.buildActivity(ShortcutActivity.class, request).setup().get();
        // see-through, so the system's picker shows over the home screen
        assertTrue(passer.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        // The passer first starts a chooser whose EXTRA_INTENT asks for ACTION_CREATE_SHORTCUT;
        // when the chooser answers with a maker intent, the passer must start that exact object
        // next.
        Intent pick = shadowOf(passer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.browser", "com.example.browser.Bookmarks");
        shadowOf(passer).receiveResult(pick, Activity.RESULT_OK, maker);
        assertSame(maker, shadowOf(passer).getNextStartedActivityForResult().intent);

        // a page the browser saved, named by its file address
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/news.html"));
        // A 48 by 48 red picture; pixel (24, 24) is its centre, checked after the round trip
        // through storage.
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Once the maker answers, the passer finishes, and its result code and data are forwarded
        // to the launcher as the answer to the first request.
        shadowOf(passer).receiveResult(maker, Activity.RESULT_OK, shortcut("News site", page).putExtra(Intent.EXTRA_SHORTCUT_ICON, picture));
        assertTrue(passer.isFinishing());
        shadowOf(launcher).receiveResult(request, shadowOf(passer).getResultCode(), shadowOf(passer).getResultIntent());

        CellLayout first = (CellLayout) launcher.workspace.getPageAt(0);
        assertEquals("News site", String.valueOf(((ItemInfo) first.getChildAt(2, 0).getTag()).title));
        ShortcutInfo saved = savedShortcut("News site");
        assertEquals(1, saved.itemType);
        // Intent has no value equality, so both sides are compared through their URI form.
        assertEquals(page.toUri(0), saved.intent.toUri(0));
        assertEquals(2, saved.cellX);
        // its own picture comes back with it
        assertEquals(Color.RED, saved.getIcon(launcher.iconCache).getPixel(24, 24));

        // tapped, its page opens in a task of its own, not in the home screen's
        first.getChildAt(2, 0).performClick();
        // Advancing the clock by a second lets any delayed start run before the started activity
        // is read.
        phone.idleFor(1000);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(page.getData(), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aPickedShortcutAddressedToTheLauncherStartsTheAppItNamesAndCountsTheLaunch() {
        // With activity checks on, Robolectric throws if a started intent resolves to no activity,
        // so the tap must end on a real installed activity.
        shadowOf(phone.app).checkActivities(true);
        addShortcut(launcher, launcher.workspace);
        Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // The address uses the launcher's own package as its scheme and the mail package as its
        // host; the test expects the launcher to turn it into mail's main activity.
        Intent address = new Intent(Intent.ACTION_VIEW, Uri.parse(phone.app.getPackageName() + "://com.example.mail"));
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, shortcut("Link", address));
        HomeScreenFixture.desktopView(launcher, 2, 0).performClick();
        phone.idleFor(1000);
        assertEquals("com.example.mail.MainActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Launch counts live in the launch_counts preferences, keyed by the short flattened
        // component name; with a default of 0, a value of 1 means exactly one launch was counted.
        assertEquals(1, phone.app.getSharedPreferences("launch_counts", 0).getInt("com.example.mail/.MainActivity", 0));
    }

    @Test
    public void pickedShortcutWithNoFreeCellOnAnyScreenSaysSoAndIsNotAdded() {
        // Each existing screen gets an item spanning 4 by 5 cells at (0, 0), which the test treats
        // as filling the page, so no screen has a free cell.
        for (long screen : new java.util.ArrayList<Long>(launcher.workspace.screenOrder)) {
            AppWidgetItem whole = new AppWidgetItem(8080, 5);
            whole.spanX = 4;
            whole.spanY = 5;
            LauncherModel.addItemToDatabase(phone.app, whole, ItemInfo.CONTAINER_DESKTOP, screen, 0, 0);
        }
        addShortcut(launcher, launcher.workspace);
        Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, shortcut("News site", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/news"))));

        // The refusal shows up as the out_of_space toast, and the null lookup shows nothing was
        // stored.
        assertEquals(phone.app.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
        assertNull(savedShortcut("News site"));
    }

    @Test
    public void shortcutPickedWhileThePhoneTurnedIsAddedOnThePageItWasAskedOn() {
        LauncherActions.runGesture(5, launcher); // the overview: a second, empty page, in view
        // Adding a screen from the overview and then settling the scroll leaves the new, empty
        // second page in view when the shortcut is requested.
        launcher.workspace.getPageAt(0).findViewById(R.id.screen_add).performClick();
        phone.idleFor(600);
        launcher.workspace.computeScroll();
        addShortcut(launcher, launcher.workspace);
        // the phone turns while the shortcut maker is in front: the home screen is built again
        java.util.concurrent.CountDownLatch appsRead = HomeScreenFixture.holdLoader();
        Bundle state = new Bundle();
        // Rotation is done by hand, saving state and creating a new activity from it, so the
        // answer can arrive after creation but before resume.
        phone.controller.pause().saveInstanceState(state).stop().destroy();
        phone.controller = org.robolectric.Robolectric.buildActivity(Launcher.class).create(state).start().restoreInstanceState(state).postCreate(state);
        launcher = phone.controller.get();
        // the maker's answer comes before the new home screen resumes
        launcher.onActivityResult(1, Activity.RESULT_OK, shortcut("News site", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/news"))));
        phone.controller.resume().visible();
        // and built again before the loader binds the pages
        launcher = phone.controller.recreate().get();
        appsRead.countDown();
        phone.idle();

        assertTrue(desktopLabels(launcher).contains("News site"));
        // The shortcut must be stored on the second page, the one in view when it was asked for,
        // not on the first.
        assertEquals(launcher.workspace.screenOrder.get(1), (Long) savedShortcut("News site").screenId);
    }

    @Test
    public void shortcutAnsweredWithAPinRequestAddsNothing() {
        addShortcut(launcher, launcher.workspace);
        int before = desktopLabels(launcher).size();
        // a shortcut maker of Android 8 on answers with a pin request, not the shortcut's intent
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.PIN_ITEM_REQUEST", new Bundle()));
        assertEquals(before, desktopLabels(launcher).size());
    }

    @Test
    public void shortcutKeepsItsNameThroughItsAppsUpdateAndTurningOffAndOn() {
        ComponentName weather = new ComponentName("com.example.weather", "com.example.weather.MainActivity");
        addShortcut(launcher, launcher.workspace);
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shortcut("Radar", new Intent("com.example.weather.SHOW").setComponent(weather)));
        // The app's label changes to Weather Pro and the update is sent, yet the shortcut keeps
        // the name it was given.
        phone.packages().addActivityIfNotPresent(weather).nonLocalizedLabel = "Weather Pro";
        phone.updatePackage("com.example.weather");
        assertTrue(desktopLabels(launcher).contains("Radar"));
        phone.setEnabled(weather, false);
        phone.setEnabled(weather, true);
        // A fresh launcher reads the desktop back from storage, so the name must have been saved,
        // not only shown.
        phone.controller.pause().stop().destroy();
        assertTrue(desktopLabels(phone.startLauncher()).contains("Radar"));
    }

    @Test
    public void aShortcutInAFolderKeepsItsOwnPictureThroughItsAppsUpdate() {
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        addShortcut(launcher, launcher.workspace);
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shortcut("Radar",
                new Intent().setClassName("com.example.weather", "com.example.weather.MainActivity")).putExtra(Intent.EXTRA_SHORTCUT_ICON, picture));
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        phone.idle();
        // Dropping the shortcut from (2, 0) onto the icon at (0, 0) makes a folder; the test reads
        // the shortcut at index 1 of the folder's contents.
        phone.drag(launcher, page.getChildAt(2, 0), HomeScreenFixture.cellCenter(launcher, page, 0, 0));
        phone.updatePackage("com.example.weather");
        picture = ((FolderIcon) page.getChildAt(0, 0)).getInfo().contents.get(1).getIcon(launcher.iconCache);
        assertEquals(Color.RED, picture.getPixel(24, 24));
    }

    @Test
    public void shortcutAnotherAppAsksForIsAddedOnceAllowed() {
        Intent page = new Intent("com.example.weather.SHOW");
        // The same request twice, then a different one while the dialog is open; the message lists
        // each name once, in arrival order.
        for (int i = 0; i < 2; i++) {
            phone.send(shortcut("Weather", page).setAction(INSTALL));
        }
        // a second request while the question is open is named in it too, a repeated one once
        phone.send(shortcut("Radar", page).setAction(INSTALL));
        android.app.AlertDialog question = getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(question).getMessage()).endsWith(": Weather, Radar?"));

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();

        assertTrue(desktopLabels(launcher).containsAll(java.util.Arrays.asList("Weather", "Radar")));
        // Accepting adds every queued shortcut and empties the receiver's queue.
        assertTrue(InstallShortcutReceiver.pendingShortcuts.isEmpty());

        // once allowed, the next one goes straight on
        android.app.AlertDialog asked = getLatestAlertDialog();
        phone.send(shortcut("Forecast", page).setAction(INSTALL));
        assertSame(asked, getLatestAlertDialog());
        assertTrue(desktopLabels(launcher).contains("Forecast"));
        ((CellLayout) launcher.workspace.getPageAt(1)).getChildAt(2, 0).performClick(); // opened once, then asked for again
        // A new intent with the same action is equal in content but a different object; after the
        // earlier one was opened, asking again must still leave exactly one Forecast.
        phone.send(shortcut("Forecast", new Intent(page.getAction())).setAction(INSTALL));
        assertEquals(1, java.util.Collections.frequency(desktopLabels(launcher), "Forecast"));

        // one placed while an icon of the first page is held: the page under it stays
        launcher.workspace.setCurrentPage(0);
        // An icon on page 0 is pressed and held while a request arrives; placing it must not
        // scroll the workspace away from the held icon's page before the drop.
        float[] held = HomeScreenFixture.center(launcher, ((CellLayout) launcher.workspace.getPageAt(0)).getChildAt(1, 0));
        phone.press(launcher, held);
        phone.send(shortcut("Radar map", page).setAction(INSTALL));
        assertEquals(0, launcher.workspace.getPageInView());
        phone.drop(launcher, held);
        // asked again after the process ended: the desktop has them, so no question comes
        InstallShortcutReceiver.onTerminate();
        phone.app.sendBroadcast(shortcut("Weather", page).setAction(INSTALL));
        // (a new request, as getLaunchIntentForPackage makes it: the host hands the receiver the very intent sent)
        phone.send(shortcut("Mail", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.mail")
                .setClassName("com.example.mail", "com.example.mail.MainActivity")).setAction(INSTALL));
        assertSame(asked, getLatestAlertDialog());
    }

    @Test
    public void anAppNamedWithANoBreakSpaceAskingForItsOwnIconGetsNoSecondOne() {
        // an update names it as French writes it, with a no-break space before the "!"
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        // The new label has a no-break space before the exclamation mark; a request with that same
        // name and the launch component must be seen as the existing icon, so no dialog appears.
        phone.packages().addActivityIfNotPresent(mail).nonLocalizedLabel = "Mail\u00a0!";
        phone.updatePackage("com.example.mail");
        phone.send(shortcut("Mail\u00a0!", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(mail)).setAction(INSTALL));
        assertNull(getLatestAlertDialog());
    }

    /**
     * The app the waiting shortcuts name arrives, and the queue's wait after an install passes.
     */
    private void laterAppInstalled() {
        phone.installApp("com.example.later", "Later", "com.example.later.INBOX");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.later");
        phone.idle();
        // idle runs the work queued now; advancing the clock by 2.5 seconds then lets delayed work
        // run.
        phone.idleFor(2500);
    }

    @Test
    public void shortcutOfAnAppNotYetInstalledComesWithItsPictureOnceTheAppIs() {
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The target names only a package and no component, for an app that is not yet installed.
        Intent inbox = new Intent("com.example.later.INBOX").setPackage("com.example.later");
        phone.send(shortcut("Inbox", inbox).putExtra(Intent.EXTRA_SHORTCUT_ICON, picture)
                .setAction(INSTALL));
        // While the app is missing the request waits silently, with no dialog.
        assertNull(getLatestAlertDialog());

        laterAppInstalled();

        assertTrue(desktopLabels(launcher).contains("Inbox"));
        // The red picture from the request is kept once the app arrives.
        assertEquals(Color.RED, savedShortcut("Inbox").getIcon(launcher.iconCache).getPixel(24, 24));

        // it names the app by its package alone, and goes with the app
        phone.packages().deletePackage("com.example.later");
        // Removing the package takes the shortcut off the desktop and out of storage.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.later");
        phone.idle();
        assertFalse(desktopLabels(launcher).contains("Inbox"));
        assertNull(savedShortcut("Inbox"));
    }

    @Test
    public void aShortcutWaitingForItsAppComesThoughThePhoneTurnsJustAfterTheInstall() {
        Intent inbox = new Intent("com.example.later.INBOX").setPackage("com.example.later");
        phone.send(shortcut("Inbox", inbox).setAction(INSTALL));
        phone.installApp("com.example.later", "Later", "com.example.later.INBOX");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.later");
        // turned within the wait after the install: the home screen is built again
        launcher = phone.controller.recreate().get();
        phone.idleFor(2500);

        assertTrue(desktopLabels(launcher).contains("Inbox"));
    }

    @Test
    public void aShortcutWaitingForItsAppIsDroppedWhenThatPackageIsRemoved() {
        Intent inbox = new Intent("com.example.later.INBOX").setPackage("com.example.later");
        phone.send(shortcut("Inbox", inbox).setAction(INSTALL));
        // Removal before the app ever arrived drops the waiting request, so a later install brings
        // nothing.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.later");
        phone.idle();

        laterAppInstalled();

        assertFalse(desktopLabels(launcher).contains("Inbox"));
        assertNull(savedShortcut("Inbox"));
    }

    @Test
    public void aRequestAfterTheLauncherWasLeftWaitsForTheNextOne() {
        // Settings > Exit launcher; the process stays (the sidebar's service)
        phone.send(new Intent("com.rallalia.launcher.marshmallow.broadcast.action_exit_launcher"));
        // The exit broadcast finishes the launcher; it is then destroyed before the request
        // arrives.
        assertTrue(launcher.isFinishing());
        phone.controller.pause().stop().destroy();
        phone.send(shortcut("Weather", new Intent("com.example.weather.SHOW")).setAction(INSTALL));
        // no question on the finished screen (a phone refuses its window)
        assertNull(getLatestAlertDialog());

        // The request held while no launcher was showing is asked about when the next one starts.
        launcher = phone.startLauncher();
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        assertTrue(desktopLabels(launcher).contains("Weather"));
    }

    @Test
    public void refusedShortcutIsDropped() {
        Intent page = new Intent("com.example.weather.SHOW");
        phone.send(shortcut("Ads", page).setAction(INSTALL));

        // Refusing drops the request from the queue and stores nothing.
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.idle();

        assertTrue(InstallShortcutReceiver.pendingShortcuts.isEmpty());
        assertEquals(null, savedShortcut("Ads"));
    }
}
