/*
 * Exercises the photo-frame widget's picking and cropping screens with native graphics.
 * SelectPhotoHideActivity asks for one photo and hands it on. CropPhotoActivity masks that photo
 * under the frame stored in RahmenStore for a widget id and records the result as an image file in
 * that frame's data. Helpers write solid-colour 400 by 300 PNGs to the cache folder, start the
 * crop screen on them and store a frame, and each case reads the saved file back with loadBitmap
 * to check pixels.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import static com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule.fileSizeLimit;
import static com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenImageFiles.loadBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.cropper.CropImageViewTest;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.MySurfaceView;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenData;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPhotoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activities, so it reads what their saves write.
     */
    private final RahmenStore store = new RahmenStore(app);

    private Uri photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour is part of the file name, so each colour gets its own file, and a repeated
        // colour overwrites it.
        File file = new File(app.getCacheDir(), "photo" + color + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private CropPhotoActivity crop(int widgetId, int color) throws Exception {
        // setup() runs creation, which reads the photo from the Uri, so callers can check
        // finishing right away.
        Intent intent = new Intent(app, CropPhotoActivity.class).setData(photo(color)).putExtra(RahmenWidget.extraWidgetId, widgetId);
        return buildActivity(CropPhotoActivity.class, intent).setup().get();
    }

    /**
     * Stores frame data with only an id and a name, and its image list starts empty. In these
     * cases "Love" yields a round mask with a ring and "Frame" a square one.
     */
    private void frame(int widgetId, String name) {
        RahmenData data = new RahmenData();
        data.setWidgetId(widgetId);
        data.setName(name);
        store.save(data);
    }

    @Test
    public void thePhotoPickerIsAskedForOnceWhenTheHiddenScreenIsMadeAgainAndItsAbsenceClosesIt() {
        ActivityController<SelectPhotoHideActivity> picking = buildActivity(SelectPhotoHideActivity.class,
                new Intent().putExtra(RahmenWidget.extraWidgetId, 7)).setup();
        assertEquals(Intent.ACTION_PICK, shadowOf(picking.get()).getNextStartedActivityForResult().intent.getAction());
        picking.recreate();
        // recreate() rebuilds the screen, and the absence of a second pick request shows it
        // remembers that the picker was already asked.
        assertNull(shadowOf(picking.get()).getNextStartedActivityForResult());

        // a phone with no picture picker: the screen says so and closes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(buildActivity(SelectPhotoHideActivity.class).setup().get().isFinishing());
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledPhotoPickClosesTheHiddenScreen() {
        SelectPhotoHideActivity picking = buildActivity(SelectPhotoHideActivity.class,
                new Intent().putExtra(RahmenWidget.extraWidgetId, 7)).setup().get();
        Intent pick = shadowOf(picking).getNextStartedActivityForResult().intent;
        shadowOf(picking).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(picking.isFinishing());

        // several photos picked (no single one to crop): it closes too, and no crop opens
        SelectPhotoHideActivity several = buildActivity(SelectPhotoHideActivity.class).setup().get();
        Intent pickSeveral = shadowOf(several).getNextStartedActivityForResult().intent;
        // Clears the starts already recorded, so the null check below sees only a start made in
        // answer to the result.
        shadowOf(app).clearNextStartedActivities();
        // RESULT_OK with an Intent carrying no data is the several-photos case: there is no single
        // Uri to crop.
        shadowOf(several).receiveResult(pickSeveral, Activity.RESULT_OK, new Intent());
        assertTrue(several.isFinishing());
        assertNull(shadowOf(several).getNextStartedActivity());
    }

    @Test
    public void aPhotoFromAnotherAppIsHandedToTheCropWithItsReadGrant() {
        // Android's grant with the gallery's answer ends when the hidden screen is gone; the crop
        // screen made again later (its process ended while away, bold text turned on) reads the
        // photo again, which a gallery's provider refuses without a grant of its own
        SelectPhotoHideActivity picking = buildActivity(SelectPhotoHideActivity.class,
                new Intent().putExtra(RahmenWidget.extraWidgetId, 7)).setup().get();
        Intent pick = shadowOf(picking).getNextStartedActivityForResult().intent;
        assertFalse(pick.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE)); // one photo, as the crop takes
        Uri photo = Uri.parse("content://com.google.android.apps.photos.contentprovider/-1/1/photo.jpg");
        shadowOf(picking).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(photo).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(photo, crop.getData());
        // The crop intent keeps the read grant flag, so the crop screen holds its own grant for
        // the content Uri.
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void savedPictureIsThePhotoInsideTheMaskUnderTheFrameAndReplacesTheLastOne() throws Exception {
        frame(7, "Love");
        // Saves with the round frame, and the result is read back through the first image file
        // name the store records.
        crop(7, Color.GREEN).findViewById(R.id.btnSaveToWidget).performClick();
        String first = (String) store.load(7).getImageFiles().get(0);
        Bitmap framed = loadBitmap(app, first);
        // r is half the width and serves for both axes, so the saved picture is taken as square.
        // (r, r) is its centre, and (r, r / 5) lies a tenth of the side below the top edge, on the
        // ring.
        int r = framed.getWidth() / 2;
        // the photo in the middle, the round frame's ring around it, nothing outside the round mask
        assertEquals(Color.GREEN, framed.getPixel(r, r));
        assertEquals(0xffe91e63, framed.getPixel(r, r / 5));
        // Alpha 0 at (1, 1) shows the corner lies outside the round mask and stays transparent.
        assertEquals(0, Color.alpha(framed.getPixel(1, 1)));

        crop(7, Color.BLUE).findViewById(R.id.btnSaveToWidget).performClick();
        RahmenData data = store.load(7);
        assertEquals(1, data.getImageFiles().size());
        // Saving again leaves a single image file and removes the first one from the files folder,
        // which shows the stored names are relative to that folder.
        assertFalse(new File(app.getFilesDir(), first).exists());
        assertEquals(Color.BLUE, loadBitmap(app, (String) data.getImageFiles().get(0)).getPixel(r, r));

        // the square frame keeps the photo's corners
        frame(8, "Frame");
        CropPhotoActivity activity = crop(8, Color.GREEN);
        // shown, then two fingers lifted one after the other leave the photo where it was
        MySurfaceView view = (MySurfaceView) activity.findViewById(R.id.customView);
        // Fetches the rendered picture once, the "shown" of the comment, before the two-finger
        // gesture.
        view.getBitmap();
        CropImageViewTest.twoStillFingersFirstLiftedFirst(view, 300);
        activity.findViewById(R.id.btnSaveToWidget).performClick();
        // Green at (1, 1) shows the square frame keeps the photo's corner.
        assertEquals(Color.GREEN, loadBitmap(app, (String) store.load(8).getImageFiles().get(0)).getPixel(1, 1));
    }

    @Test
    public void aDarkThemeComingOnKeepsWhereThePhotoWasMoved() throws Exception {
        frame(8, "Frame");
        Intent intent = new Intent(app, CropPhotoActivity.class).setData(photo(Color.GREEN)).putExtra(RahmenWidget.extraWidgetId, 8);
        ActivityController<CropPhotoActivity> controller = buildActivity(CropPhotoActivity.class, intent).setup();
        MySurfaceView view = (MySurfaceView) controller.get().findViewById(R.id.customView);
        view.getBitmap();
        // to lies half the view's width past the start at 10, so the drag moves the photo that far
        // along one axis.
        float to = 10 + view.getWidth() / 2f;
        view.dispatchTouchEvent(CropImageViewTest.touchAt(MotionEvent.ACTION_DOWN, 100, 10));
        view.dispatchTouchEvent(CropImageViewTest.touchAt(MotionEvent.ACTION_MOVE, 100, to));
        view.dispatchTouchEvent(CropImageViewTest.touchAt(MotionEvent.ACTION_UP, 100, to));
        int moved = view.getBitmap().getPixel(2, view.getHeight() / 2);
        Configuration dark = new Configuration(app.getResources().getConfiguration());
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // The night-mode change goes through configurationChange, and the view is looked up again
        // afterwards because the activity may have been rebuilt. The same pixel must still match.
        controller.configurationChange(dark);
        MySurfaceView after = (MySurfaceView) controller.get().findViewById(R.id.customView);
        assertEquals(moved, after.getBitmap().getPixel(2, after.getHeight() / 2));
    }

    @Test
    public void aTurnOfThePhoneKeepsThePartOfThePhotoUnderTheFrame() throws Exception {
        frame(8, "Frame");
        // each spot of the photo has a colour of its own
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // Worked: x 200, y 150 gives rgb(127, 127, 0). Integer division lets neighbouring
                // columns share a red value, which the later tolerance of 3 covers.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / 400, y * 255 / 300, 0));
            }
        }
        File file = new File(app.getCacheDir(), "spots.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<CropPhotoActivity> controller = buildActivity(CropPhotoActivity.class,
                new Intent(app, CropPhotoActivity.class).setData(Uri.fromFile(file)).putExtra(RahmenWidget.extraWidgetId, 8)).setup();
        MySurfaceView view = (MySurfaceView) controller.get().findViewById(R.id.customView);
        // The frame's middle lies at the view's centre, so this is the photo point under it before
        // the turn.
        int middle = view.getBitmap().getPixel(view.getWidth() / 2, view.getHeight() / 2); // under the frame's middle

        // +land adds the landscape qualifier to the current ones. The resulting configuration is
        // applied and the looper is idled, so the screen has settled before saving.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.btnSaveToWidget).performClick();
        Bitmap turned = loadBitmap(app, (String) store.load(8).getImageFiles().get(0));
        int after = turned.getPixel(turned.getWidth() / 2, turned.getHeight() / 2);
        // Only red and green are compared, since blue is 0 everywhere, each within 3.
        assertEquals(Color.red(middle), Color.red(after), 3);
        assertEquals(Color.green(middle), Color.green(after), 3);
    }

    @Test
    public void cancelSavesNothingAndWithoutAChosenFrameTheScreenCloses() throws Exception {
        frame(7, "Love");
        CropPhotoActivity cancelled = crop(7, Color.GREEN);
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
        // A cancelled crop finishes and leaves the frame's image list as empty as frame() stored
        // it.
        assertTrue(store.load(7).getImageFiles().isEmpty());

        // a photo that cannot be read (gone, or only in the cloud) closes the screen and keeps the framed one
        crop(7, Color.GREEN).findViewById(R.id.btnSaveToWidget).performClick();
        String kept = (String) store.load(7).getImageFiles().get(0);
        // gone.png is never written, so reading this Uri fails.
        Intent missing = new Intent(app, CropPhotoActivity.class).setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png")))
                .putExtra(RahmenWidget.extraWidgetId, 7);
        assertTrue(buildActivity(CropPhotoActivity.class, missing).setup().get().isFinishing());
        assertEquals(app.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, store.load(7).getImageFiles().get(0));

        // Widget 9 has no frame stored, so the screen finishes at once and the store holds nothing
        // for 9.
        CropPhotoActivity none = crop(9, Color.GREEN);
        assertTrue(none.isFinishing());
        assertNull(store.load(9));
    }

    @Test
    public void aFramedPhotoThatCannotBeWrittenKeepsTheOldOne() throws Exception {
        frame(7, "Love");
        crop(7, Color.GREEN).findViewById(R.id.btnSaveToWidget).performClick();
        String kept = (String) store.load(7).getImageFiles().get(0);
        CropPhotoActivity again = crop(7, Color.BLUE);
        // the app's files folder cannot take a new file
        File files = app.getFilesDir();
        // Moves the files folder aside and puts a plain file at its path, so a write into it
        // fails. The finally block restores the folder even if the click throws.
        File away = new File(files.getParentFile(), "files-away");
        assertTrue(files.renameTo(away));
        assertTrue(files.createNewFile());
        try {
            again.findViewById(R.id.btnSaveToWidget).performClick();
        } finally {
            files.delete();
            away.renameTo(files);
        }
        // a full storage (a file-size limit here) cuts the new picture short
        again = crop(7, Color.BLUE);
        // The limit is set only after crop() has written the blue source PNG and is lifted before
        // the checks, so only the save runs under it.
        fileSizeLimit("300:");
        again.findViewById(R.id.btnSaveToWidget).performClick();
        fileSizeLimit("unlimited");
        // After both failed saves, the green picture is still the recorded file, and it is
        // readable and green at (40, 40).
        assertEquals(kept, store.load(7).getImageFiles().get(0));
        assertEquals(Color.GREEN, loadBitmap(app, kept).getPixel(40, 40));
    }
}
