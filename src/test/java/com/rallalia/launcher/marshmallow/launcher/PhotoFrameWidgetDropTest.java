/*
 * Drives a frame widget from its drop to its saved photo and back out. The drop opens the frame
 * picker, and choosing the first frame places the widget, which shows only that frame's preview.
 * Detaching and re-attaching the widget starts the photo chooser. The chooser's gallery result
 * then opens the crop screen, keyed by the widget's item id. Saving the crop stores a record in
 * RahmenStore under that id, which the test checks against the shown bitmap, a tap that reopens
 * the chooser, and deletion from the database, which clears the record.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.lowidget.rahmen.CropPhotoActivity;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.RahmenWidget;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.SelectPhotoHideActivity;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.SelectRahmenActivity;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenData;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenImageFiles;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameWidgetDropTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture().termsAccepted();

    /**
     * A photo in one colour, as the gallery hands it.
     */
    static Uri photo(File dir, int color) throws Exception {
        // A 400 by 300 bitmap filled with one colour; the colour int goes into the file name, so
        // photos of different colours in the same directory do not overwrite each other.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, "photo" + color + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before the Uri is returned, so the file is complete when the
        // chooser's result is read.
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void droppedFrameWidgetShowsTheCroppedPhotoInTheChosenFrame() throws Exception {
        phone.installApp("com.example.clock", "Clock");
        Launcher launcher = phone.startLauncher();

        // The same column 1, row 2 given to desktopView below finds the view this drop places.
        ContactWidgetDropTest.dragBuiltInWidget(phone, launcher, 8087, 1, 2);

        // The drop first starts the frame picker; the widget appears on the desktop only after a
        // frame is chosen and the looper idles.
        Intent frames = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(SelectRahmenActivity.class.getName(), frames.getComponent().getClassName());
        SelectRahmenActivity select = buildActivity(SelectRahmenActivity.class, frames).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.rahmenGrid);
        // "Love": the round frame
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        phone.idle();

        RahmenWidget widget = (RahmenWidget) HomeScreenFixture.desktopView(launcher, 1, 2);
        // no photo yet (as after a cancelled pick): the chosen frame alone
        assertEquals(R.drawable.rahmen_amore_prewiew, shadowOf(((ImageView) widget.findViewById(R.id.transparentImageView)).getDrawable()).getCreatedFromResId());
        // Taken off its cell and put back, as a move does, it still takes its photo.
        ViewGroup cells = (ViewGroup) widget.getParent();
        // The chooser start asserted next follows this detach and re-attach of the same view.
        cells.removeView(widget);
        cells.addView(widget);
        Intent choose = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(SelectPhotoHideActivity.class.getName(), choose.getComponent().getClassName());
        SelectPhotoHideActivity hide = buildActivity(SelectPhotoHideActivity.class, choose).setup().get();
        // The chooser asks a gallery for a result; the test answers that exact intent with
        // RESULT_OK and the PNG's file Uri.
        Intent gallery = shadowOf(hide).getNextStartedActivityForResult().intent;
        shadowOf(hide).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo(phone.app.getCacheDir(), Color.GREEN)));

        Intent crop = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // The -1 default makes a missing extra fail, because an item id of -1 would not equal the
        // widget's.
        assertEquals(((ItemInfo) widget.getTag()).id, crop.getIntExtra(RahmenWidget.extraWidgetId, -1));
        CropPhotoActivity cropper = buildActivity(CropPhotoActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btnSaveToWidget).performClick();
        // Idling lets the save and the widget's refresh, posted to the main looper, run before the
        // checks.
        phone.idle();

        // the widget shows the framed photo saved for its id, the size of the frame (not of its
        // preview)
        RahmenData saved = new RahmenStore(phone.app).load((int) ((ItemInfo) widget.getTag()).id);
        assertEquals("Love", saved.getName());
        assertEquals(1, saved.getImageFiles().size());
        ImageView shown = (ImageView) widget.findViewById(R.id.transparentImageView);
        Bitmap framed = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        Bitmap frame = android.graphics.BitmapFactory.decodeResource(phone.app.getResources(), R.drawable.rahmen_amore_prewiew);
        assertEquals(frame.getWidth(), framed.getWidth());
        // sameAs compares pixels, so the widget must show exactly the image the record lists
        // first.
        assertTrue(framed.sameAs(RahmenImageFiles.loadBitmap(phone.app, (String) saved.getImageFiles().get(0))));
        assertTrue(cropper.isFinishing());

        // a tap chooses another photo
        widget.findViewById(R.id.search_widget_click).performClick();
        assertEquals(SelectPhotoHideActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());

        // Removed, it takes its photos with it, so a widget given its id later starts afresh.
        LauncherModel.deleteItemFromDatabase(launcher, (ItemInfo) widget.getTag());
        phone.idle();
        // After the delete is processed, the store has no record for that id and load returns
        // null.
        assertEquals(null, new RahmenStore(phone.app).load((int) ((ItemInfo) widget.getTag()).id));
    }
}
