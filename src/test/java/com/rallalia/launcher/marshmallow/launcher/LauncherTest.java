/*
 * Robolectric tests drive the home screen end to end through the shared HomeScreenFixture rule.
 * Each test installs fake apps in the shadow package manager and starts the Launcher activity. It
 * then acts with taps, drags, key presses, package broadcasts and lifecycle steps, and checks the
 * desktop, dock, folders and drawer by their labels. Placed items live in static members of
 * LauncherModel (itemsById, cleared under LauncherModel.lock, and screenIds), so clearing
 * itemsById makes the next start load items from the database rather than reuse those in memory.
 * The tests idle the looper after such steps, before they assert, so posted work and animations
 * have run.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.cellCenter;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.desktopLabels;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.desktopView;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.firstPage;
import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.labels;
import static com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.setShowTerms;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowChoreographer.setPaused;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.pref.SidebarInlauncherAndEverywherePrefActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * startLauncher returns the activity that phone.controller then drives, so pause, resume,
     * recreate and destroy act on the launcher last started.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @Test
    public void startShowsTheInstalledAppsOnTheDesktopAndTheDialerInTheHotseat() {
        // the dialer shares its package with Contacts, which the package lists first
        phone.installApp("com.example.dialer", "Contacts");
        // Phone is the one activity here given ACTION_DIAL; the test expects it, not Contacts, in
        // the dock's first cell.
        phone.addLauncherActivity(new ComponentName("com.example.dialer", "com.example.dialer.Phone"), "Phone", Intent.ACTION_DIAL);
        phone.installMailAndMaps();
        // two browsers and no default: the phone answers with its chooser
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        phone.packages().addIntentFilterForActivity(phone.installApp("com.example.browser", "Browser"), web);
        phone.packages().addIntentFilterForActivity(phone.installApp("com.example.browser2", "Browser 2"), web);
        // With the chooser forced on, no single app resolves http, yet the dock is still expected
        // to take Browser, while Browser 2 stays on the desktop.
        phone.packages().setShouldShowActivityChooser(true);
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        sms.addDataScheme("smsto");
        // Messages is the only app that answers SENDTO with an smsto address, which should make it
        // the dock's second entry.
        phone.packages().addIntentFilterForActivity(phone.installApp("com.example.sms", "Messages"), sms);

        Launcher home = phone.startLauncher();

        // The dock order checked is dial, then sms, then web: Phone, Messages, Browser.
        assertEquals(asList("Phone", "Messages", "Browser"), labels(home.hotseat.getLayout()));
        assertTrue(desktopLabels(home).containsAll(asList("Contacts", "Mail", "Maps", "Browser 2")));
        // An app placed in the dock is not shown a second time on the desktop.
        assertFalse(desktopLabels(home).contains("Phone"));
    }

    @Test
    public void thePhonesBackupGoesToTheLaunchersOwnAgent() {
        // an app that names an agent is left out of the phone's automatic backup of all its files
        assertEquals(LauncherBackupAgentHelper.class.getName(), phone.app.getApplicationInfo().backupAgentName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWallpaperShowsThroughTheDesktopsEmptyPlaces() {
        // The first-start terms view is turned off so the sampled pixel shows only the desktop and
        // the wallpaper behind it.
        setShowTerms(phone.app, false);
        // The middle pixel must equal the colour painted as wallpaper, so nothing the launcher
        // draws there is opaque.
        assertEquals(0xff546e7a, middleOverWallpaper(phone.startLauncher()));
        // the sidebar settings, once shown, keep the colour they show; the wallpaper still shows
        buildActivity(SidebarInlauncherAndEverywherePrefActivity.class).setup().pause().stop().destroy();
        // The home screen is ended and started again after the settings activity has run, so the
        // second check is of a fresh launcher.
        destroyHomeScreen();
        assertEquals(0xff546e7a, middleOverWallpaper(phone.startLauncher()));
    }

    private void destroyHomeScreen() {
        // Ends the current Launcher in lifecycle order; a later startLauncher builds a new one.
        phone.controller.pause().stop().destroy();
    }

    /**
     * Fills a bitmap the size of the decor view with a solid colour, draws the view over it and
     * returns the centre pixel. A result equal to that colour means the launcher left the centre
     * transparent. The views must be laid out first, since Bitmap.createBitmap throws on a zero
     * width or height.
     */
    private static int middleOverWallpaper(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the window's wallpaper, drawn before the launcher's views as Android does
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(0xff546e7a);
        root.draw(canvas);
        // Integer division picks the centre, e.g. a 1080 by 1920 root is sampled at pixel (540,
        // 960).
        return screen.getPixel(root.getWidth() / 2, root.getHeight() / 2);
    }

    @Test
    public void placesAreKeptInTheDatabaseForTheNextStart() {
        phone.installMailAndMaps();
        Launcher first = phone.startLauncher();
        // The first page's second child is taken as the Maps icon (the label check below confirms
        // it) and its ItemInfo is read from the view's tag.
        ShortcutInfo maps = (ShortcutInfo) first.workspace.getScreenWithId(LauncherModel.screenIds.get(0))
                .getChildrenLayout().getChildAt(1).getTag();
        maps.cellX = 3;
        maps.cellY = 2;
        // The new cell (3, 2) is set on the item in memory and written to the database.
        LauncherModel.updateItemInDatabase(first, maps);

        // Clearing the in-memory items makes the second start read the position back from the
        // database instead of reusing the object just changed.
        synchronized (LauncherModel.lock) {
            LauncherModel.itemsById.clear();
        }
        Launcher second = phone.startLauncher();

        // On the new launcher, the view at cell (3, 2) must be the Maps icon.
        View mapsView = desktopView(second, 3, 2);
        assertEquals("Maps", String.valueOf(((BubbleTextView) mapsView).getText()));

        // A desktop the user emptied stays empty.
        for (ItemInfo item : new java.util.ArrayList<ItemInfo>(LauncherModel.itemsById.values())) {
            // A copy of the values is iterated, so changes to itemsById during the deletes do not
            // disturb the loop.
            LauncherModel.deleteItemFromDatabase(second, item);
        }
        // Idles before the third start so that any work pending from the deletes runs first.
        phone.idle();
        assertTrue(desktopLabels(phone.startLauncher()).isEmpty());
    }

    @Test
    public void tapStartsTheAppAfterTheLaunchCircle() {
        // Mail ends up at cell (0, 0) and Write at (1, 0), as the clicks below rely on.
        ComponentName mail = phone.installMail();
        // a second activity of the same package is started itself, not the package's first
        ComponentName write = phone.addLauncherActivity(new ComponentName("com.example.mail", "com.example.mail.Write"), "Write");
        Launcher launcher = phone.startLauncher();
        View icon = desktopView(launcher, 0, 0);

        icon.performClick();
        // The click alone is not enough: the launch is checked only after a second of looper time,
        // past the launch circle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mail, started.getComponent());
        // The started intent must carry CATEGORY_LAUNCHER, as a launch from a home screen does.
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Write, the package's second launcher activity, must start under its own component, not
        // as Mail.
        desktopView(launcher, 1, 0).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(write, shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void theLaunchCircleIsGoneWhenAnAppThatDidNotHideTheLauncherEnds() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        desktopView(launcher, 0, 0).performClick();
        phone.idleFor(1000);
        // A second after the tap, the drag layer's launch circle has a positive radius.
        assertTrue(launcher.dragLayer.getCircleRadius() > 0);

        // a dialog-style app over the launcher, closed again: paused and resumed, never stopped
        phone.controller.pause().resume();
        phone.idle();

        // A resume that follows only a pause, with no stop, must bring the radius back to exactly
        // zero.
        assertEquals(0f, launcher.dragLayer.getCircleRadius(), 0f);
    }

    @Test
    public void anActivityAnUpdateTakesAwayLeavesItsFolder() {
        setShowTerms(phone.app, false);
        phone.installMailAndMaps();
        ComponentName transit = phone.addLauncherActivity(new ComponentName("com.example.maps", "com.example.maps.Transit"), "Transit");
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        // Drags Transit from cell (2, 0) onto Maps at (1, 0), which makes a folder of the two.
        phone.drag(launcher, page.getChildAt(2, 0), cellCenter(launcher, page, 1, 0));

        phone.packages().removeActivity(transit);
        // The activity is gone from the package manager, and only a PACKAGE_CHANGED broadcast
        // tells the launcher.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, "com.example.maps");
        // The folder, left with a single item, gives way to that item: the cell now holds an item
        // titled Maps.
        assertEquals("Maps", String.valueOf(((ItemInfo) page.getChildAt(1, 0).getTag()).title));
        destroyHomeScreen();
        // After a restart the desktop reads Mail, Maps in that order, with no folder left.
        assertEquals(asList("Mail", "Maps"), desktopLabels(phone.startLauncher()));
    }

    @Test
    public void aFolderHoldingOnlyARemovedAppsIconsGoesWithThem() {
        setShowTerms(phone.app, false);
        phone.installMailAndMaps();
        phone.addLauncherActivity(new ComponentName("com.example.maps", "com.example.maps.Transit"), "Transit");
        Launcher launcher = phone.startLauncher();
        assertEquals(asList("Mail", "Maps", "Transit"), desktopLabels(launcher));
        CellLayout page = firstPage(launcher);
        phone.drag(launcher, page.getChildAt(2, 0), cellCenter(launcher, page, 1, 0));
        // The drop created a folder in cell (1, 0), holding both of the maps package's icons.
        assertTrue(page.getChildAt(1, 0) instanceof FolderIcon);

        phone.uninstall("com.example.maps");
        // A second of looper time lets the uninstall be handled and the folder removed.
        phone.idleFor(1000);

        assertEquals(asList("Mail"), desktopLabels(launcher));
        // Reloading the workspace from the database leaves one item, Mail, so neither the folder
        // nor its contents keep a row.
        LauncherModel.loadWorkspace(launcher);
        assertEquals(1, LauncherModel.itemsById.size());
    }

    @Test
    public void anUpdatedAppsNewIconReachesItsDesktopIcon() {
        setShowTerms(phone.app, false);
        ComponentName mail = phone.installMail();
        // The shadow package manager resolves Mail's icon ids against this app's resources, so
        // framework colour ids can serve as icons.
        ShadowPackageManager.resources.put("com.example.mail", phone.app.getResources());
        android.content.pm.ActivityInfo activity = phone.packages().addActivityIfNotPresent(mail);
        activity.icon = android.R.color.holo_red_dark;
        // Both the activity and the application icon are set, so the first start draws
        // holo_red_dark whichever of the two is read.
        activity.applicationInfo.icon = activity.icon;
        Launcher launcher = phone.startLauncher();

        activity.icon = android.R.color.holo_blue_dark;
        // holo_blue_dark is the framework colour 0xff0099cc that the final pixel check expects.
        activity.applicationInfo.icon = activity.icon;
        // an update: Android says the old one goes, being replaced, and the new one comes
        Uri uri = Uri.fromParts("package", "com.example.mail", null);
        phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, uri).putExtra(Intent.EXTRA_REPLACING, true));
        phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, uri).putExtra(Intent.EXTRA_REPLACING, true));
        // Three seconds of looper time let both broadcasts be handled and the icon loaded again.
        phone.idleFor(3000);
        // The resources entry is taken out of the static map once the update has been handled.
        ShadowPackageManager.resources.remove("com.example.mail");

        Bitmap picture = ((ShortcutInfo) desktopView(launcher, 0, 0).getTag()).getIcon(launcher.iconCache);
        // The icon bitmap's centre pixel must now be the new blue, not the red of the first start.
        assertEquals(0xff0099cc, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void anUpdatedAppsNewIconReachesItsIconInAFolder() {
        setShowTerms(phone.app, false);
        ComponentName mail = phone.installMail();
        phone.installMaps();
        ShadowPackageManager.resources.put("com.example.mail", phone.app.getResources());
        android.content.pm.ActivityInfo activity = phone.packages().addActivityIfNotPresent(mail);
        activity.icon = android.R.color.holo_red_dark;
        activity.applicationInfo.icon = activity.icon;
        Launcher launcher = phone.startLauncher();
        CellLayout page = firstPage(launcher);
        // Drags Maps from (1, 0) onto Mail at (0, 0); the folder then sits at (0, 0) and its first
        // content is read below as Mail.
        phone.drag(launcher, page.getChildAt(1, 0), cellCenter(launcher, page, 0, 0));
        FolderIcon folder = (FolderIcon) page.getChildAt(0, 0);

        activity.icon = android.R.color.holo_blue_dark;
        activity.applicationInfo.icon = activity.icon;
        phone.updatePackage("com.example.mail");
        phone.idleFor(3000);
        // The pause and resume follow the update, so the icon is also checked after the launcher
        // comes back to the front.
        phone.controller.pause().resume(); // back from the store that updated it
        phone.idle();
        ShadowPackageManager.resources.remove("com.example.mail");

        // The icon is taken from the folder's item data rather than from a view on the desktop.
        Bitmap picture = folder.getInfo().contents.get(0).getIcon(launcher.iconCache);
        assertEquals(0xff0099cc, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void withTheSidebarOnADragDownTheRightEdgeDoesNotPullTheMenu() {
        setShowTerms(phone.app, false);
        SettingsPrefs.setSidebarEnabled(phone.app, true);
        android.telephony.TelephonyManager telephony = (android.telephony.TelephonyManager) phone.app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // Registers the telephony manager under the default data subscription id, so a lookup by
        // that id during the start finds a manager.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        Launcher launcher = phone.startLauncher();
        phone.openDrawer(launcher);
        // The sliding menu is fetched once the drawer is open; the drag below goes to it directly.
        com.rallalia.launcher.marshmallow.slidingmenu.lib.SlidingMenu menu = launcher.aK();
        // The drag starts 4 pixels inside the menu's right edge.
        float x = menu.getWidth() - 4;
        long down = android.os.SystemClock.uptimeMillis();
        // Sends 22 events: DOWN at i = 0, UP at i = 21 and MOVE events in between, all with the
        // same down time.
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x falls one pixel a step while y goes down then back: i = 0 gives y 100, i = 10
            // gives 250, i = 20 gives 100 again, so the drag is 150 pixels vertical and 20
            // horizontal.
            MotionEvent event = MotionEvent.obtain(down, down, action, x - i, 100 + 15 * Math.min(i, 20 - i), 0); // down, then back up
            menu.dispatchTouchEvent(event);
            if (i == 20) {
                // Just before the UP, the menu's second child must have no horizontal translation,
                // within a tenth of a pixel.
                assertEquals(0f, menu.getChildAt(1).getTranslationX(), 0.1f);
            }
        }
    }

    @Test
    public void packageRemovedWhileTheProcessWasEndedLeavesNoIconAtTheNextStart() {
        phone.installMailAndMaps();
        phone.startLauncher();
        destroyHomeScreen();
        // no broadcast was heard; Android keeps Maps' data only, and Mail for this user, out of reach
        // for now: its row stays
        phone.packages().deletePackage("com.example.maps");
        // Maps is deleted and Mail hidden for this user while no launcher runs, so neither change
        // arrives by broadcast.
        phone.app.getPackageManager().setApplicationHiddenSettingAsUser("com.example.mail", true, android.os.Process.myUserHandle());

        assertEquals(asList(), desktopLabels(phone.startLauncher()));
        // Neither app shows at the next start, yet the model still holds one item.
        assertEquals(1, LauncherModel.itemsById.size());
    }

    @Test
    public void packageRemovedWhilePausedLeavesTheDesktopWhenTheLauncherResumes() {
        phone.installMailAndMaps();
        Launcher launcher = phone.startLauncher();
        phone.controller.pause();

        phone.uninstall("com.example.maps");
        // While the launcher is paused, the uninstall leaves its desktop unchanged.
        assertEquals(asList("Mail", "Maps"), desktopLabels(launcher));

        phone.controller.resume();
        phone.idle();
        // Only after the resume and an idle does Maps leave the desktop.
        assertEquals(asList("Mail"), desktopLabels(launcher));
    }

    @Test
    public void packageUpdatedWhilePausedKeepsItsIconThroughARebuild() {
        phone.installMailAndMaps();
        phone.startLauncher();
        phone.controller.pause();

        phone.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, "com.example.maps");
        // Flagging changed settings while paused makes the resume rebuild, which must still find
        // Maps.
        LauncherSetting.setSettingsChanged(true);
        phone.controller.resume();
        phone.idle();
        // The desktop is read from the activity the controller now holds, which may differ from
        // the first one after the rebuild.
        assertEquals(asList("Mail", "Maps"), desktopLabels(phone.controller.get()));
    }

    @Test
    public void packageUpdatedThenRemovedWhilePausedStaysAwayAtTheNextStart() {
        phone.installMailAndMaps();
        phone.startLauncher();
        phone.controller.pause().stop();
        phone.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, "com.example.maps");
        phone.packages().deletePackage("com.example.maps");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.maps");
        // The stop, change, delete and removal broadcast all come before the restart, in that
        // order.
        phone.controller.restart().start().resume();
        phone.idle();

        destroyHomeScreen();
        // After a full end and a fresh start, only Mail remains.
        assertEquals(asList("Mail"), desktopLabels(phone.startLauncher()));
    }

    @Test
    public void aDockAppTurnedOnAgainDoesNotCoverTheIconPutInItsCell() {
        setShowTerms(phone.app, false); // the terms view hides the dock
        phone.installApp("com.example.phone", "Phone", Intent.ACTION_DIAL);
        // Phone answers ACTION_DIAL and Camera ACTION_IMAGE_CAPTURE, so both are dock candidates;
        // Mail starts on the desktop at (0, 0).
        ComponentName camera = phone.installApp("com.example.camera", "Camera", android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        // Gives the window focus as a shown home screen gets it.
        phone.controller.windowFocusChanged(true);
        CellLayout dock = launcher.hotseat.getLayout();
        // With Camera disabled, its dock cell (1, 0) is empty for the drag below.
        phone.setEnabled(camera, false);
        // Mail takes the camera's empty dock cell
        phone.drag(launcher, desktopView(launcher, 0, 0), cellCenter(launcher, dock, 1, 0));
        phone.setEnabled(camera, true);
        assertEquals(asList("Phone", "Mail"), labels(dock));
        // Turned on again, Camera goes to the desktop instead of back over Mail in the dock.
        assertEquals(asList("Camera"), desktopLabels(launcher));
        // and so at the next start
        synchronized (LauncherModel.lock) {
            // Clearing the memory makes the next start read the dock and desktop from the
            // database.
            LauncherModel.itemsById.clear();
        }
        Launcher next = phone.startLauncher();
        // At the next start Mail is still in dock cell (1, 0) and Camera still on the desktop.
        assertEquals("Mail", String.valueOf(((ItemInfo) next.hotseat.getLayout().getChildAt(1, 0).getTag()).title));
        assertEquals(asList("Camera"), desktopLabels(next));
    }

    @Test
    public void theAllAppsButtonHidesItsLabelWithTheDocksOtherLabels() {
        SettingsPrefs.setDesktopLabelHidden(phone.app, true);
        SettingsPrefs.setDesktopLabelColor(phone.app, 0xff123456); // in the dock's label colour
        Launcher launcher = phone.startLauncher();
        TextView allApps = (TextView) launcher.hotseat.getLayout().findViewById(R.id.all_apps_button);
        // The all-apps label keeps the label colour's RGB with alpha made zero: 0xff123456 becomes
        // 0x00123456, so it is invisible.
        assertEquals(0x00123456, allApps.getCurrentTextColor());
    }

    @Test
    public void appTurnedOffAndOnInOneSettingsVisitIsStillOnTheDesktop() {
        phone.installMail();
        ComponentName maps = phone.installMaps();
        Launcher launcher = phone.startLauncher();
        // Off and on again while paused, with no checks in between, must leave Maps on the desktop
        // after the resume.
        phone.controller.pause(); // the phone's app settings in front
        phone.setEnabled(maps, false);
        phone.setEnabled(maps, true);
        phone.controller.resume();
        phone.idle();
        assertEquals(asList("Mail", "Maps"), desktopLabels(launcher));
    }

    @Test
    public void appDisabledThenEnabledAgainIsBackOnTheDesktopOnce() {
        phone.installMail();
        ComponentName maps = phone.installMaps();
        Launcher launcher = phone.startLauncher();

        phone.setEnabled(maps, false);
        // Disabling Maps takes it off the running launcher at once.
        assertEquals(asList("Mail"), desktopLabels(launcher));
        // nor at the next start
        destroyHomeScreen();
        launcher = phone.startLauncher();
        assertEquals(asList("Mail"), desktopLabels(launcher));
        phone.setEnabled(maps, true);

        // Enabled again on the restarted launcher, Maps returns exactly once: the list is exactly
        // Mail, Maps.
        assertEquals(asList("Mail", "Maps"), desktopLabels(launcher));
    }

    @Test
    public void anAppsNewLabelFromAnUpdateIsKeptForTheNextStart() {
        phone.installMaps();
        Launcher launcher = phone.startLauncher();

        phone.installApp("com.example.maps", "Atlas");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, "com.example.maps"); // no update
        // Installing the same package again as Atlas, followed only by a change broadcast, is not
        // taken as an update, so the label stays Maps.
        assertEquals(asList("Maps"), desktopLabels(launcher));
        phone.updatePackage("com.example.maps");
        destroyHomeScreen();
        synchronized (LauncherModel.lock) {
            // With the in-memory items cleared, the next start's label has to come from the
            // database, where the update stored Atlas.
            LauncherModel.itemsById.clear();
        }

        assertEquals(asList("Atlas"), desktopLabels(phone.startLauncher()));
    }

    @Test
    public void launchActivityRenamedByAnUpdateTakesItsIconsWithItAndLeavesNoDeadOne() {
        phone.installMail();
        ComponentName maps = phone.installMaps();
        Launcher launcher = phone.startLauncher();

        phone.packages().removeActivity(maps);
        phone.addLauncherActivity(new ComponentName("com.example.maps", "com.example.maps.HomeActivity"), "Maps");
        // The launch activity is swapped for HomeActivity with the same label before the update is
        // announced.
        phone.updatePackage("com.example.maps");
        // its rows go at once to the new one, not only at the next start's check
        assertTrue(LauncherApp.getInstance().getModel().getItemsByComponent(maps).isEmpty());
        // The running desktop still shows one Maps icon, now tied to the new activity.
        assertEquals(asList("Mail", "Maps"), desktopLabels(launcher));

        destroyHomeScreen();
        assertEquals(asList("Mail", "Maps"), desktopLabels(phone.startLauncher()));
    }

    @Test
    public void packageUpdatedJustBeforeARebuildKeepsItsIcon() throws Exception {
        phone.installMailAndMaps();
        phone.startLauncher();

        // the loader takes the change in; the launcher is built again before the change is bound
        phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.fromParts("package", "com.example.maps", null)));
        // Runs the main looper so the broadcast has been received before the latch task is posted.
        shadowOf(getMainLooper()).idle();
        CountDownLatch changed = new CountDownLatch(1);
        LauncherApplication.postToLoader(changed::countDown);
        // The latch task is posted to the loader after the change; awaiting it, for up to five
        // seconds with the result ignored, holds the test until the loader reaches that task.
        changed.await(5, TimeUnit.SECONDS);
        // The launcher is recreated before the loader's change is bound to it.
        phone.controller.recreate();
        phone.idle();
        destroyHomeScreen();
        assertEquals(asList("Mail", "Maps"), desktopLabels(phone.startLauncher()));
    }

    @Test
    public void aDisplayOrFontSizeChangeSizesTheGridAndTheIconsAnew() {
        phone.installMailAndMaps();
        phone.startLauncher();
        // changed while the home screen shows: it is built again at once, told of the change after
        RuntimeEnvironment.setQualifiers("+xxhdpi");
        RuntimeEnvironment.setFontScale(1.3f);
        Launcher launcher = phone.controller.recreate().get();
        // The activity is recreated first and the configuration broadcast sent after, in that
        // order.
        phone.send(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        // A new GridProvider computes the profile for the present configuration; the launcher's
        // grid must match it for icon and font size.
        LauncherGridProfile fresh = new GridProvider(launcher).getProfile();
        assertEquals(fresh.iconSizePx, launcher.grid.iconSizePx);
        assertEquals(fresh.fontSizePx, launcher.grid.fontSizePx);
        // The icon's top compound drawable must be as wide as app_icon_size at the new density.
        assertEquals(launcher.getResources().getDimensionPixelSize(R.dimen.app_icon_size),
                ((BubbleTextView) desktopView(launcher, 0, 0)).getCompoundDrawables()[1].getIntrinsicWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDisplaySizeChangeDrawsTheIconsFromPicturesOfTheNewDensity() {
        Intent mail = AppInfo.makeLaunchIntent(phone.installMail());
        phone.startLauncher();
        RuntimeEnvironment.setQualifiers("+xxhdpi");
        Launcher launcher = phone.controller.recreate().get();
        phone.idle();
        // The icon shown after the recreate is compared with the one a fresh IconCache builds for
        // the same launch intent.
        ShortcutInfo shown = (ShortcutInfo) desktopView(launcher, 0, 0).getTag();
        // as sharp as a process started at this size draws it, not stretched from the old one's
        assertTrue(shown.getIcon(launcher.iconCache).sameAs(new IconCache(phone.app).getIconForIntent(mail)));
    }

    @Test
    public void installedPackageGoesToTheDrawer() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();

        phone.installNotes();
        // The install is announced with PACKAGE_ADDED for the notes package.
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");

        assertTrue(HomeScreenFixture.drawerLabels(launcher).contains("Notes"));
        // A newly installed app appears in the drawer only, not on the desktop.
        assertFalse(desktopLabels(launcher).contains("Notes"));
    }

    /** Records the x offsets the home screen tells the wallpaper (a phone keeps the last one). */
    @org.robolectric.annotation.Implements(android.app.WallpaperManager.class)
    public static class OffsetRecordingShadow extends org.robolectric.shadows.ShadowWallpaperManager {
        /**
         * Static, so every shadow instance adds to the same list; the test that uses it clears it
         * before starting.
         */
        static final java.util.List<Float> xOffsets = new java.util.ArrayList<Float>();

        @org.robolectric.annotation.Implementation
        protected void setWallpaperOffsets(android.os.IBinder token, float x, float y) {
            // Only x is recorded; the token and y are ignored.
            xOffsets.add(x);
        }
    }

    @Test
    public void rightPastThePagesLastIconTurnsTheDesktopToTheIconNowFocused() {
        setShowTerms(phone.app, false); // the terms view would take the focus below the page
        // The 24 numbered apps fill two desktop pages, as the wallpaper test checks.
        phone.installNumberedApps(0, 24);
        Launcher launcher = phone.startLauncher();
        Workspace workspace = launcher.workspace;

        // from the first icon, in the first column, past the fourth column
        for (int i = 0; i < 4; i++) {
            phone.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        phone.idleFor(1000);
        workspace.computeScroll();
        // The workspace's scroll is advanced by hand, twice, before the focus and the current page
        // are read.
        workspace.computeScroll();

        View focused = launcher.getWindow().getDecorView().findFocus();
        // The focused view's parent's parent must be the second page, so the focus crossed onto
        // it.
        assertEquals(workspace.getPageAt(1), focused.getParent().getParent());
        assertEquals(1, workspace.getCurrentPage());
        // Down past the page's last row keeps this page in view (an icon of the page left of it took the focus)
        phone.pressKey(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // Two presses down must leave the second page in view.
        assertEquals(1, workspace.getPageInView());
    }

    @Test
    @Config(shadows = OffsetRecordingShadow.class)
    public void scrollingToTheLastPageMovesTheWallpaperOffsetAndAFixedWallpaperIsCentred() throws Exception {
        // The list is cleared first, so the last entry read below comes from this test.
        OffsetRecordingShadow.xOffsets.clear();
        phone.installNumberedApps(0, 24);
        Launcher launcher = phone.startLauncher();
        Workspace workspace = launcher.workspace;
        assertEquals(2, workspace.getPageCount());

        workspace.setCurrentPage(1);
        // Jumps to the second page and advances the scroll so the wallpaper offset is computed.
        workspace.computeScroll();

        // two pages span a third of the wallpaper, and the wallpaper is told so
        assertEquals(1f / 3, workspace.wallpaperOffset.getCurrentOffset(), 0.01f);
        assertEquals(1f / 3, OffsetRecordingShadow.xOffsets.get(OffsetRecordingShadow.xOffsets.size() - 1), 0.01f);
        // and live wallpapers are told that page is one step along
        java.lang.reflect.Field step = android.app.WallpaperManager.class.getDeclaredField("mWallpaperXStep");
        step.setAccessible(true);
        // Reads WallpaperManager's private mWallpaperXStep by reflection from the workspace's
        // manager; it must be a third, one page step.
        assertEquals(1f / 3, (Float) step.get(workspace.wallpaperManager), 0.01f);

        // Settings > Effects > Wallpaper scrolling: Fixed, then back home: the wallpaper is centred
        phone.controller.pause().stop();
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        android.preference.ListPreference scroll = (android.preference.ListPreference) settings.findPreference("pref_wallpaper_scroll");
        assertTrue(scroll.getOnPreferenceChangeListener().onPreferenceChange(scroll, "0"));
        // The change listener is run by hand and must accept "0"; setValue then stores the value,
        // since it does not call the listener itself.
        scroll.setValue("0");
        settings.finish();
        phone.controller.restart().resume();
        phone.idle();
        assertFalse(phone.controller.get().workspace.wallpaperScrollEnabled);
        // After coming back, wallpaper scrolling is off and the last offset sent is 0.5, the
        // centre.
        assertEquals(0.5f, OffsetRecordingShadow.xOffsets.get(OffsetRecordingShadow.xOffsets.size() - 1), 0.01f);
    }

    @Test
    public void bootStartsTheHomeScreen() {
        phone.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main looper so the boot broadcast is delivered before the started activity is
        // read.
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
        // The home screen is started from the application context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aHiddenDockStaysHiddenAfterTheOverview() {
        setShowTerms(phone.app, false);
        // Writes the dock setting straight to the default shared preferences under
        // pref_hotseat_enabled and commits it before the start.
        android.preference.PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pref_hotseat_enabled", false).commit();
        Launcher launcher = phone.startLauncher();
        launcher.workspace.showOverview();
        phone.idleFor(1000);
        launcher.onBackPressed();
        phone.idleFor(1000);
        // Leaving the overview with Back must not show the dock again.
        assertEquals(View.GONE, launcher.hotseat.getVisibility());
    }

    @Test
    public void aTurnedHomeScreenIsLaidOutForItsNewOrientation() {
        phone.startLauncher();
        RuntimeEnvironment.setQualifiers("+land");
        // The recreated launcher's grid must report landscape after the +land qualifier.
        assertTrue(phone.controller.recreate().get().grid.isLandscape);
    }

    @Test
    public void firstStartShowsTheTermsUntilTheyAreAccepted() {
        Launcher launcher = phone.startLauncher();
        // The terms view is reached as the parent of home_is_ready_main.
        LauncherLoadingTermsView termsView = (LauncherLoadingTermsView) launcher.findViewById(R.id.home_is_ready_main).getParent();
        assertEquals(View.VISIBLE, termsView.getVisibility());
        // While the terms show, the dock is hidden.
        assertEquals(View.GONE, launcher.hotseat.getVisibility());
        // its two links open the terms and the privacy policy
        Spanned text = (Spanned) ((TextView) launcher.findViewById(R.id.home_is_ready_textview)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(termsView);
        // The first link starts an activity whose switch_webview_select extra is 205, the second
        // one 206; the test tells the links apart only by that extra.
        assertEquals(205, shadowOf(launcher).getNextStartedActivity().getIntExtra("switch_webview_select", 0));
        links[1].onClick(termsView);
        assertEquals(206, shadowOf(launcher).getNextStartedActivity().getIntExtra("switch_webview_select", 0));

        launcher.findViewById(R.id.home_is_ready_btn_accept).performClick();

        assertEquals(View.GONE, termsView.getVisibility());
        assertEquals(View.VISIBLE, launcher.hotseat.getVisibility());
        // Accepting hides the terms, shows the dock and stores that the terms need not show again.
        assertFalse(SettingsPrefs.isShowTerms(launcher));
    }

    @Test
    public void aTapWhereTheTermsAcceptButtonWillShowAcceptsNothingBeforeItShows() {
        setPaused(true); // the fade follows the clock
        // Built directly instead of through startLauncher, with the choreographer paused so frames
        // come only when the test sends them.
        phone.controller = buildActivity(Launcher.class).setup();
        Launcher launcher = phone.controller.get();
        // frame by frame: the fixture's idle would wait for the loader behind a held frame
        LauncherServiceTest.frames(500);
        // the terms fade in after a second: the screen is blank there
        assertEquals(0f, launcher.findViewById(R.id.home_is_ready_main).getAlpha(), 0f);
        // The button's centre comes back as {x, y}, and the taps below go to that point.
        float[] at = HomeScreenFixture.center(launcher, launcher.findViewById(R.id.home_is_ready_btn_accept));
        phone.touch(launcher, MotionEvent.ACTION_DOWN, at[0], at[1]);
        phone.touch(launcher, MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The tap arrives before the button has faded in, so the terms are still required.
        assertTrue(SettingsPrefs.isShowTerms(launcher));

        setPaused(false);
        // With frames running again, three seconds let the terms fade in before the same tap is
        // repeated.
        phone.idleFor(3000);
        phone.touch(launcher, MotionEvent.ACTION_DOWN, at[0], at[1]);
        phone.touch(launcher, MotionEvent.ACTION_UP, at[0], at[1]);
        phone.idleFor(200);
        assertFalse(SettingsPrefs.isShowTerms(launcher));
    }

    @Test
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    public void aSmallPhonesFirstStartLaysTheDesktopOutInFourRows() {
        setShowTerms(phone.app, false);
        Launcher launcher = phone.startLauncher();
        // On a 320 by 533 dp hdpi screen the first page has four rows.
        assertEquals(4, firstPage(launcher).getCountY());
    }

    @Test
    public void onAPhoneWithAStatusBarAndANavigationBarTheDesktopAndTheDockStayBetweenThem() {
        // Both bars, status and navigation, are set up before the start.
        HomeScreenFixture.systemBars(true, true);
        setShowTerms(phone.app, false);
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        // focused, the home screen lays its window out behind both bars (its system UI flags)
        phone.controller.windowFocusChanged(true);
        phone.idle();

        View window = launcher.getWindow().getDecorView();
        // The insets' top is the status bar height and their bottom the navigation bar height.
        Insets bars = window.getRootWindowInsets().getInsets(WindowInsets.Type.systemBars());
        int[] page = new int[2];
        launcher.workspace.getPageAt(0).getLocationOnScreen(page);
        int[] dock = new int[2];
        launcher.hotseat.getLocationOnScreen(dock);
        assertTrue(page[1] + " under the status bar", page[1] >= bars.top);
        // The dock must end at or above the navigation bar; e.g. with a window 1920 pixels high
        // and a bottom inset of 126, it must end by 1794.
        assertTrue(dock[1] + " under the navigation bar", dock[1] + launcher.hotseat.getHeight() <= window.getHeight() - bars.bottom);

        // Settings, "Hide status bar": the dock stays above the navigation bar
        launcher.setStatusBarHidden(true);
        phone.idle();
        launcher.hotseat.getLocationOnScreen(dock);
        assertTrue(dock[1] + " under the navigation bar, the status bar hidden", dock[1] + launcher.hotseat.getHeight() <= window.getHeight() - bars.bottom);
    }
}
