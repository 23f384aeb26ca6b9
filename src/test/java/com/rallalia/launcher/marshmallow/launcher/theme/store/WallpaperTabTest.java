/*
 * Robolectric tests of the wallpaper side of the store: the online list that WpaperConfigService
 * writes to wallpaper_config.txt, the local list of kept wallpapers under
 * WallpaperFiles.wallpaperDir, the preview pager and the cropper that sets the system wallpaper.
 * Network cases use either the rule's server or a small in-process HttpServer whose answers can be
 * refused or held before their body with a latch, so a test can look at a download caught midway.
 * Background work runs on AsyncTask's pool, so tests poll with waitFor, idle the main looper, or
 * swap the executor for a list and run queued downloads by hand. Several tests put back
 * DeviceMetrics.totalMemory and the rule's file-size limit, or delete files they left in
 * wallpaperDir, so the next test starts the same way.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touch;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule.waitFor;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics.loadDisplayMetrics;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles.ensureDirectories;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles.listThumbs;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles.saveThumb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.cropper.CropImageView;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.WpaperConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTabTest {
    @Rule
    public StoreServerRule store = new StoreServerRule();

    /** Fetches the wallpaper list from the server for the display's size. */
    private void fetchWallpapers() {
        // Display metrics are loaded first because the list is fetched for the display's size;
        // handleIntent runs the service's work on the test thread, so the config file is written
        // when this returns.
        loadDisplayMetrics(store.app);
        Robolectric.buildIntentService(WpaperConfigService.class,
                new Intent("com.rallalia.launcher.marshmallow.ACTION_GET_THEME_CONFIG")).handleIntent();
    }

    /** The thumbnail grid of the store's page of that type. */
    private static GridView grid(Activity tabs, Class<? extends View> type) {
        // Relies on ThemeTabTest.page, so the pager must already have built that page.
        return (GridView) ThemeTabTest.page((ViewPager) tabs.findViewById(R.id.pager), type).findViewById(R.id.thumbnail_grid);
    }

    private static WallpaperTabActivity openTabs() {
        return buildActivity(WallpaperTabActivity.class).setup().get();
    }

    /** The cropper opened on that picture. */
    private ActivityController<WallpaperCropperActivity> openCropper(File picture) {
        // The picture goes in the intent's data as a file URI, as a picker would hand it over, and
        // the cropper is taken through setup.
        return buildActivity(WallpaperCropperActivity.class, new Intent(store.app, WallpaperCropperActivity.class).setData(Uri.fromFile(picture))).setup();
    }

    @Test
    public void anOnlineWallpaperFromTheServerIsPreviewedAndSet() throws Exception {
        WallpaperTabActivity tabs = openTabs();
        GridView online = grid(tabs, WallpaperOnLineView.class);
        fetchWallpapers(); // the list the store asked for comes while it shows: listed at once
        // The grid already shown lists the two fetched wallpapers without being reopened.
        assertEquals(2, online.getAdapter().getCount());
        File config = store.app.getFileStreamPath("wallpaper_config.txt"); // a thumbnail's name encoded, as "my%20sea"
        // Sea's stored thumbnail address gets one letter percent-encoded, so the later visit must
        // decode it to find the thumbnail kept under the plain name.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("thumb/sea", "thumb/s%65a"));
        tabs = openTabs(); // a later visit
        online = grid(tabs, WallpaperOnLineView.class);
        // Item 0 is sea; its thumbnail must be found on disk from the encoded address.
        WallpaperItem sea = (WallpaperItem) online.getAdapter().getItem(0);
        assertEquals("Sea", sea.description);
        assertTrue("thumbnail downloaded", new File(sea.localPath).exists());
        // Tapping item 0 starts the preview pager, whose intent the test then builds itself.
        online.performItemClick(online.getAdapter().getView(0, null, online), 0, 0);
        Intent preview = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WallpaperViewPagerActivity.class.getName(), preview.getComponent().getClassName());

        final WallpaperViewPagerActivity viewer = buildActivity(WallpaperViewPagerActivity.class, preview).setup().get();
        final ViewPager photos = (ViewPager) viewer.findViewById(R.id.pager);
        // Each poll reads page 0's tag anew through the WallpaperItem0 lambda, until the page
        // holder says its picture is loaded.
        waitFor(() -> ((WallpaperItem0) () -> photos.getChildAt(0).getTag()).loaded());
        viewer.findViewById(R.id.delete).performClick(); // the crop button opens the cropper on the saved picture
        Intent crop = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WallpaperCropperActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper gets the file the preview saved the wallpaper to, the cache path derived
        // from its address.
        assertEquals(new File(WallpaperFiles.cachePath(Uri.parse(sea.wallpaperUri))), new File(crop.getData().getPath()));
        viewer.findViewById(R.id.apply).performClick();
        waitFor(viewer::isFinishing);
        // Set finishes the preview with "finish" under "order" in its result, and the system
        // wallpaper is set by then.
        assertEquals("finish", shadowOf(viewer).getResultIntent().getStringExtra("order"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(store.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /**
     * Serves a picture at /sea.png. Its second answer, the preview's save, is refused when saveHeld
     * is null, else held back before its first byte until saveHeld counts down.
     */
    private static HttpServer seaServer(final AtomicInteger asks,
            final CountDownLatch saveHeld) throws Exception {
        // One 64 by 48 PNG is made up front and every served answer sends its bytes; port 0 lets
        // the system pick a free port.
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sea.png", exchange -> {
            // asks counts every request, and the one that brings it to 2 is treated as the save:
            // starting from 0 the first request is the preview and the second the save, while a
            // counter starting at 1 makes the very first request the save.
            boolean save = asks.incrementAndGet() == 2;
            if (save && saveHeld == null) {
                // 503 with length -1 sends no body, so the save fails at once.
                exchange.sendResponseHeaders(503, -1);
            } else {
                // The headers give the full length and are flushed before the wait, so the client
                // has its answer started and blocks on the body for up to 20 seconds.
                exchange.sendResponseHeaders(200, png.size());
                if (save) {
                    exchange.getResponseBody().flush();
                    try {
                        saveHeld.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again so the server thread still sees it.
                        Thread.currentThread().interrupt();
                    }
                }
                exchange.getResponseBody().write(png.toByteArray());
            }
            // Closing the exchange ends the answer whichever branch ran.
            exchange.close();
        });
        server.start();
        return server;
    }

    private Intent seaPreview(HttpServer server) {
        WallpaperItem sea = new WallpaperItem();
        // The address uses the port the server actually bound.
        sea.wallpaperUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/sea.png";
        return new Intent(store.app, WallpaperViewPagerActivity.class).putExtra("wallpaper_data", sea);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefusedSaveSaysSoLeavesNoCopyThatTheNextPreviewWouldTakeAndSetClosesNothing() throws Exception {
        loadDisplayMetrics(store.app);
        ensureDirectories();
        final AtomicInteger asks = new AtomicInteger();
        HttpServer flaky = seaServer(asks, null); // the preview is served, its save is refused
        try {
            Intent open = seaPreview(flaky);
            WallpaperViewPagerActivity viewer = buildActivity(WallpaperViewPagerActivity.class, open).setup().get();
            waitForCropFailure();
            // Both the preview and its save were asked for, the second refused.
            assertEquals(2, asks.get());
            String uri = ((WallpaperItem) open.getSerializableExtra("wallpaper_data")).wallpaperUri;
            // A refused save leaves no file under the cache path a later preview would read.
            assertFalse(new File(WallpaperFiles.cachePath(Uri.parse(uri))).exists());
            // nothing to set: Set leaves the store open
            viewer.findViewById(R.id.apply).performClick();
            // After a second of idling the preview is still open, as there was no saved picture to
            // set.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(viewer.isFinishing());
        } finally {
            flaky.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSaveStillComingIsNotTakenForThePictureByTheNextPreview() throws Exception {
        loadDisplayMetrics(store.app);
        ensureDirectories();
        final AtomicInteger asks = new AtomicInteger();
        final CountDownLatch saveHeld = new CountDownLatch(1);
        HttpServer slow = seaServer(asks, saveHeld);
        try {
            Intent open = seaPreview(slow);
            WallpaperViewPagerActivity viewer = buildActivity(WallpaperViewPagerActivity.class, open).setup().get();
            // Two asks mean the save has been sent; the sleep gives its headers time to arrive
            // while the body is held.
            waitFor(() -> asks.get() >= 2);
            Thread.sleep(200); // the save has its answer's headers and waits for the picture
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.progress).getVisibility()); // as Set waits for it
            // the same wallpaper opened again meanwhile is downloaded, not read from the save's file
            buildActivity(WallpaperViewPagerActivity.class, open).setup();
            // Up to 200 rounds of idling and 10 ms sleeps, about two seconds, stopping early at
            // any toast; none may appear, so the second preview did not fail on the partial file.
            for (int i = 0; i < 200 && getTextOfLatestToast() == null; i++) {
                idle();
                Thread.sleep(10);
            }
            assertNull(getTextOfLatestToast());
        } finally {
            // The latch is released in finally so the held server thread and the save end even
            // when an assertion failed.
            saveHeld.countDown();
            slow.stop(0);
        }
        // the held save ends in this test, not in the next one
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0);
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLowMemoryPreviewsDownloadCutShortLeavesNoPictureUnderTheWallpapersName() throws Exception {
        loadDisplayMetrics(store.app);
        ensureDirectories();
        final CountDownLatch held = new CountDownLatch(1);
        HttpServer slow = seaServer(new AtomicInteger(1), held); // its first ask is the one held back
        // The old value is kept here and put back in finally.
        Long memory = DeviceMetrics.totalMemory;
        DeviceMetrics.totalMemory = 1000L; // a phone low on memory, whose preview downloads the picture itself
        Intent open = seaPreview(slow);
        // The file the finished download is saved as, derived from the wallpaper's address.
        File saved = new File(WallpaperFiles.cachePath(Uri.parse(((WallpaperItem) open.getSerializableExtra("wallpaper_data")).wallpaperUri)));
        try {
            buildActivity(WallpaperViewPagerActivity.class, open).setup();
            // The wait ends once the download has begun writing, under the .part name or the final
            // one.
            waitFor(() -> new File(saved.getPath() + ".part").exists() || saved.exists());
            // the store's process ended now: its next preview would take this file for the whole picture
            assertFalse(saved.exists());
        } finally {
            // Releasing the latch lets the held answer finish, and the pool wait makes sure the
            // download ended before the server stops.
            held.countDown();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            waitFor(() -> pool.getActiveCount() == 0);
            slow.stop(0);
            DeviceMetrics.totalMemory = memory;
        }
        assertTrue("kept when whole", saved.delete()); // and gone before the next test opens the sea
    }

    @Test
    public void aPreviewTheServerDoesNotSendSaysTheWallpaperIsNotFound() throws Exception {
        loadDisplayMetrics(store.app);
        WallpaperItem sea = new WallpaperItem();
        // Port 1 on localhost, which the test expects to refuse, so the preview fails with the
        // crop-failure toast.
        sea.wallpaperUri = "http://localhost:1/sea.png";
        Intent open = new Intent(store.app, WallpaperViewPagerActivity.class).putExtra("wallpaper_data", sea);
        buildActivity(WallpaperViewPagerActivity.class, open).setup();
        waitForCropFailure();
        // as on a phone low on memory, whose preview downloads the picture itself
        ShadowToast.reset();
        Long memory = DeviceMetrics.totalMemory;
        DeviceMetrics.totalMemory = 1000L;
        try {
            View spinner = buildActivity(WallpaperViewPagerActivity.class, open).setup().get().findViewById(R.id.progress);
            waitForCropFailure();
            // The spinner is hidden again after the failure.
            assertEquals(View.GONE, spinner.getVisibility());
        } finally {
            DeviceMetrics.totalMemory = memory;
        }
    }

    @Test
    public void aThumbnailStillComingDoesNotLandOnItsCellReusedForAShownOne() throws Exception {
        ensureDirectories(); // made at an earlier visit, so the fetch keeps the thumbnails
        fetchWallpapers();
        // Field's kept thumbnail is deleted, so binding it must download.
        new File(WallpaperFiles.wallpaperDir + "Net/field.png").delete(); // the second one's thumbnail not kept
        List<Runnable> downloads = new ArrayList<Runnable>();
        // Downloads go to this list instead of the pool, so they run only when the test runs them.
        overrideExecutor(downloads::add);
        WallpaperTabActivity tabs = openTabs();
        GridView online = grid(tabs, WallpaperOnLineView.class);
        View cell = online.getAdapter().getView(0, null, online);
        ImageView image = (ImageView) cell.findViewById(R.id.image);
        // Sea's thumbnail is kept on disk, so the cell already shows it after the first bind.
        Drawable sea = image.getDrawable();
        // scrolled on to the second, whose thumbnail is fetched, and back before it comes
        online.getAdapter().getView(1, cell, online);
        online.getAdapter().getView(0, cell, online);
        // Running the queued downloads once the cell is back on sea, then idling, brings field's
        // thumbnail late; the image must still hold sea's very bitmap.
        for (Runnable download : downloads) {
            download.run();
        }
        idle();
        assertSame(((BitmapDrawable) sea).getBitmap(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /** Reads the loaded flag of the page holder the preview keeps in its page's tag. */
    interface WallpaperItem0 {
        /**
         * The only abstract method, so a lambda can supply the tag to read.
         */
        Object tag();

        /**
         * True only when the tag is the store package's WallpaperItem, not the model class of the
         * same name, and its loaded flag is set; any other tag, or null, gives false.
         */
        default boolean loaded() {
            Object tag = tag();
            return tag instanceof com.rallalia.launcher.marshmallow.launcher.theme.store.WallpaperItem
                    && ((com.rallalia.launcher.marshmallow.launcher.theme.store.WallpaperItem) tag).loaded;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureIsCroppedSetAndKeptInTheLocalListUntilDeleted() throws Exception {
        loadDisplayMetrics(store.app);
        File picture = new File(Environment.getExternalStorageDirectory(), "beach.png.png"); // not a .jpg, and a dot inside the name
        picture.getParentFile().mkdirs();
        // A yellow 640 by 480 picture, saved as PNG.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The picture picked on the local page goes to the cropper.
        WallpaperTabActivity picker = openTabs();
        GridView pick = grid(picker, WallpaperLocalView.class);
        View cell = pick.getAdapter().getView(0, null, pick);
        assertFalse(pick.getOnItemLongClickListener().onItemLongClick(pick, cell, 0, 0)); // a long press not taken: the lift picks, as a tap
        pick.performItemClick(cell, 0, 0);
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        // The chooser asks for any image type.
        assertEquals("image/*", chooser.getType());
        assertFalse(chooser.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE)); // one picture, as the cropper takes
        // The chooser's result is handed back as if it returned the file, and the tab activity
        // then starts the cropper.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        final WallpaperCropperActivity cropper = buildActivity(WallpaperCropperActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop).performClick();
        // Crop finishes the cropper once it is done.
        waitFor(cropper::isFinishing);
        assertEquals("finish", shadowOf(cropper).getResultIntent().getStringExtra("order"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(store.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        WallpaperTabActivity tabs = openTabs();
        GridView local = grid(tabs, WallpaperLocalView.class);
        // The first cell picks a new picture, then one cell per kept wallpaper.
        assertEquals(2, local.getAdapter().getCount());
        // Dune is placed straight into the folder, with no thumbnail.
        File dune = new File(WallpaperFiles.wallpaperDir, "dune.jpg"); // kept too
        assertTrue(dune.createNewFile());
        // A long press on the kept beach asks whether to delete it.
        local.getOnItemLongClickListener().onItemLongClick(local, local.getAdapter().getView(1, null, local), 1, 1);
        // the other button only closes the question, and says so
        assertEquals("Cancel", ((AlertDialog) getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ((AlertDialog) getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the list holds only the new-picture cell, beach is gone and dune,
        // never listed, is still on disk.
        idle();
        assertEquals(1, local.getAdapter().getCount());
        assertFalse(WallpaperFiles.hasWallpaper("beach.png.png"));
        assertTrue(dune.delete());
        // a full storage (a file-size limit here) cuts the kept copy short: none is kept
        WallpaperCropperActivity again = buildActivity(WallpaperCropperActivity.class, crop).setup().get();
        StoreServerRule.fileSizeLimit("1000:");
        try {
            again.findViewById(R.id.crop).performClick();
            waitFor(again::isFinishing);
        } finally { // a wait that times out does not leave the limit on the tests after it
            StoreServerRule.fileSizeLimit("unlimited");
        }
        // No thumbnail is listed and no copy of beach is kept.
        assertTrue(listThumbs().isEmpty() && !WallpaperFiles.hasWallpaper("beach.png.png"));
    }

    @Test
    public void aDeleteAskedBeforeAnotherKeptWallpaperComesInDeletesTheOneAskedFor() throws Exception {
        loadDisplayMetrics(store.app);
        ensureDirectories();
        // Thumbnails left by earlier tests are removed first.
        for (String kept : listThumbs()) {
            new File(kept).delete();
        }
        Bitmap thumb = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        saveThumb(thumb, "dune.png", true);
        saveThumb(thumb, "sea.png", true);
        // the one listed first comes in (an installed theme's wallpaper taken in) while the other's delete is asked
        String coming = new File(listThumbs().get(0)).getName();
        WallpaperFiles.deleteThumb(coming);
        // Made visible so the grid lays out children: child 0 is the new-picture cell and child 1
        // the one kept wallpaper left.
        WallpaperTabActivity tabs = buildActivity(WallpaperTabActivity.class).setup().visible().get();
        GridView local = grid(tabs, WallpaperLocalView.class);
        idle();
        // The delete is asked for that wallpaper; then the first one comes back and the broadcast
        // makes the page list both, which can move the asked one off position 1.
        local.getOnItemLongClickListener().onItemLongClick(local, local.getChildAt(1), 1, 1);
        saveThumb(thumb, coming, true);
        tabs.sendBroadcast(new Intent("action_theme_install_update"));
        idle();
        ((AlertDialog) getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming must delete the one asked for, leaving only the one that came in.
        idle();
        assertEquals(List.of(WallpaperFiles.wallpaperDir + "thumb/" + coming), listThumbs());
        assertTrue(new File(listThumbs().get(0)).delete()); // and gone before the next test lists the kept ones
    }

    @Test
    public void aKeptPictureDeletedOutsideTheAppClosesItsPreviewInsteadOfOfferingApply() throws Exception {
        loadDisplayMetrics(store.app);
        ensureDirectories();
        // Only the thumbnail is left: a file manager took the kept pictures away.
        for (String kept : WallpaperFiles.listWallpapers()) {
            new File(kept).delete();
        }
        saveThumb(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), "beach.png", true);
        WallpaperTabActivity tabs = openTabs();
        GridView local = grid(tabs, WallpaperLocalView.class);
        // Position 1 is the first kept wallpaper, after the new-picture cell.
        local.performItemClick(local.getAdapter().getView(1, null, local), 1, 1);
        Intent preview = shadowOf(tabs).getNextStartedActivity();
        // The preview finishes itself during setup, because its picture is gone.
        assertTrue(buildActivity(WallpaperViewPagerActivity.class, preview).setup().get().isFinishing());
    }

    @Test
    public void theNewPictureCellComesBackAfterScrollingThroughManyKeptWallpapers() throws Exception {
        loadDisplayMetrics(store.app);
        ensureDirectories();
        // Forty thumbnails plus the new-picture cell make 41 items, more than the grid shows at
        // once.
        for (int i = 0; i < 40; i++) {
            saveThumb(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), "kept" + i + ".png", true);
        }
        WallpaperTabActivity tabs = buildActivity(WallpaperTabActivity.class).setup().visible().get();
        GridView local = grid(tabs, WallpaperLocalView.class);
        idle();
        assertTrue(local.getLastVisiblePosition() < 40); // the cells are reused while scrolling
        // Selecting 40 scrolls to the end, reusing cells, and selecting 0 scrolls back.
        local.setSelection(40);
        idle();
        local.setSelection(0);
        idle();
        assertEquals(0, local.getFirstVisiblePosition());
        // the first cell is the new-picture cell again, not a kept wallpaper's thumbnail
        assertNull(local.getChildAt(0).findViewById(R.id.local_wallpaper_thumb));
    }

    /**
     * A picture of that width, 480 px high, in the app's cache as a gallery hands one over.
     */
    private File pictureInCache(int width) throws Exception {
        // Always the same file name, so each call overwrites the previous picture.
        File picture = new File(store.app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDarkThemeComingOnKeepsThePictureAsTurned() throws Exception {
        loadDisplayMetrics(store.app);
        File picture = pictureInCache(640);
        ActivityController<WallpaperCropperActivity> controller = openCropper(picture);
        controller.get().findViewById(R.id.apply_crop).performClick(); // turned a quarter
        // The cropped height after the turn, which must survive the change.
        int turned = controller.get().cropView.getCroppedBitmap().getHeight();
        Configuration dark = new Configuration(store.app.getResources().getConfiguration());
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // A night-mode configuration change is applied to the running cropper.
        controller.configurationChange(dark);
        assertEquals(turned, controller.get().cropView.getCroppedBitmap().getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTurnOfThePhoneKeepsTheCropWindowWhereItWasMoved() throws Exception {
        loadDisplayMetrics(store.app);
        // a picture whose columns each have a colour of their own
        Bitmap columns = Bitmap.createBitmap(1600, 480, Bitmap.Config.ARGB_8888);
        // Red grows with x as x * 255 / 1600: 0 at column 0, 127 at 800, 254 at 1599, so the
        // crop's left pixel tells where the window sits.
        for (int x = 0; x < 1600; x++) {
            for (int y = 0; y < 480; y++) {
                columns.setPixel(x, y, Color.rgb(x * 255 / 1600, 0, 0));
            }
        }
        File picture = new File(store.app.getCacheDir(), "columns.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            columns.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<WallpaperCropperActivity> controller = openCropper(picture);
        CropImageView view = controller.get().cropView;
        // the window moved to the picture's right edge
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 10 + view.getWidth());
        touch(view, MotionEvent.ACTION_UP, 10 + view.getWidth());
        int moved = view.getCroppedBitmap().getPixel(0, 0);
        // Landscape qualifiers are set and passed as a configuration change; the crop's left pixel
        // must be unchanged.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(store.app.getResources().getConfiguration());
        idle();
        assertEquals(moved, view.getCroppedBitmap().getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host's own decoder, which a text file defeats
    public void aPickThatIsNoPictureCannotBeCroppedNorSet() throws Exception {
        loadDisplayMetrics(store.app);
        File notes = new File(store.app.getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            // Plain text under a .png name.
            out.write("not a picture".getBytes());
        }
        WallpaperCropperActivity cropper = openCropper(notes).get();
        assertEquals(store.app.getString(R.string.file_not_found), getTextOfLatestToast()); // said at once
        // Crop must fail with the cannot_crop toast, leave the cropper open, leave no spinner and
        // set no wallpaper.
        cropper.findViewById(R.id.crop).performClick();
        waitFor(() -> store.app.getString(R.string.cannot_crop).equals(getTextOfLatestToast()));
        assertFalse(cropper.isFinishing());
        assertFalse(cropper.findViewById(R.id.wallpaper_crop_progress_view).isShown()); // no spinner left after the failure
        assertNull(shadowOf(WallpaperManager.getInstance(store.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // an address that leads to no file closes the cropper
        assertTrue(buildActivity(WallpaperCropperActivity.class, new Intent(store.app, WallpaperCropperActivity.class)
                .setData(Uri.parse("content://media/external/images/media/1"))).setup().get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCropperAndAKeptPicturesPreviewBroughtBackInANewProcessSetThePicture() throws Exception {
        ensureDirectories();
        File kept = new File(WallpaperFiles.wallpaperDir, "beach.png");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperManager wallpapers = WallpaperManager.getInstance(store.app);
        // Android brings each back alone, in a store process that no store screen started
        DeviceMetrics.totalMemory = null;
        // The kept picture is named by the fileName extra, without its extension.
        WallpaperViewPagerActivity viewer = buildActivity(WallpaperViewPagerActivity.class,
                new Intent(store.app, WallpaperViewPagerActivity.class).putExtra("fileName", "beach")).setup().get();
        // No spinner shows while the kept picture is read.
        assertEquals(View.GONE, viewer.findViewById(R.id.progress).getVisibility());
        // kept through a turn while Set works, which closes it
        assertTrue((viewer.getPackageManager().getActivityInfo(viewer.getComponentName(), 0).configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0);
        viewer.findViewById(R.id.apply).performClick();
        waitFor(viewer::isFinishing);
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The wallpaper is cleared and totalMemory reset so the cropper is checked on its own.
        wallpapers.clear();
        DeviceMetrics.totalMemory = null;
        WallpaperCropperActivity cropper = openCropper(kept).get();
        assertFalse(cropper.isFinishing());
        cropper.findViewById(R.id.crop).performClick();
        waitFor(cropper::isFinishing);
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePortraitChoiceCropsOneScreenWidthInsteadOfTwo() throws Exception {
        loadDisplayMetrics(store.app);
        File picture = pictureInCache(1600);
        WallpaperCropperActivity cropper = openCropper(picture).get();
        // Screen width over height; a 480 by 800 screen gives 0.6.
        float screen = (float) DeviceMetrics.screenWidth / DeviceMetrics.screenHeight;
        Bitmap twoScreens = cropper.cropView.getCroppedBitmap();
        // By default the crop spans two screen widths, 1.2 in that example, within 0.05.
        assertEquals(2 * screen, (float) twoScreens.getWidth() / twoScreens.getHeight(), 0.05);
        ((RadioButton) cropper.findViewById(R.id.wallpaper_crop_portrait)).performClick();
        // After choosing portrait the crop is one screen wide, 0.6 in that example.
        Bitmap oneScreen = cropper.cropView.getCroppedBitmap();
        assertEquals(screen, (float) oneScreen.getWidth() / oneScreen.getHeight(), 0.05);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThumbnailCutShortMidwayIsNotKeptAndSaysSoWithoutStoppingTheApp() throws Exception {
        fetchWallpapers();
        File config = store.app.getFileStreamPath("wallpaper_config.txt");
        // The first address of sea's thumbnail is replaced by a cutShort one, so its download ends
        // midway.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replaceFirst(
                "http://[^\"]*/kkplay/wallpaper/thumb/sea.png", StoreServerRule.cutShort("/kkplay/wallpaper/thumb/sea.png")));
        // Sea is read back from the edited config and its kept thumbnail deleted, so the grid must
        // download it.
        WallpaperItem sea = WallpaperFiles.parseWallpapers(WallpaperFiles.readConfigText(store.app)).get(0);
        new File(sea.localPath).delete();
        List<Runnable> queued = new ArrayList<>();
        overrideExecutor(queued::add);
        WallpaperTabActivity tabs = openTabs();
        GridView online = grid(tabs, WallpaperOnLineView.class);
        online.getAdapter().getView(0, null, online);
        // the download runs on a worker thread, as AsyncTask's do
        Thread worker = new Thread(queued.get(queued.size() - 1));
        worker.start();
        worker.join();
        waitFor(() -> getTextOfLatestToast() != null);
        assertEquals(store.app.getString(R.string.theme_thumb_network_error), getTextOfLatestToast());
        // half a picture is no thumbnail: none is kept, so the grid fetches it again
        assertFalse(new File(sea.localPath).exists());
        // nor one a full storage (a file-size limit here) cuts short
        WallpaperItem field = (WallpaperItem) online.getAdapter().getItem(1);
        new File(field.localPath).delete();
        StoreServerRule.fileSizeLimit("100:");
        WpaperConfigService.downloadThumbnail(store.app, Uri.parse(field.thumbUri));
        StoreServerRule.fileSizeLimit("unlimited");
        // The cut-short write leaves no thumbnail.
        assertFalse(new File(field.localPath).exists());
    }

    /**
     * Waits for any toast, then requires it to be onCrop_fail.
     */
    private void waitForCropFailure() throws Exception {
        waitFor(() -> getTextOfLatestToast() != null);
        assertEquals(store.app.getString(R.string.onCrop_fail), getTextOfLatestToast());
    }

    /**
     * Runs everything queued on the main looper now.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
