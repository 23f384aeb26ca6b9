/*
 * Drives the ScreenShotShow editor with native graphics, so pixels can be read back from its paint
 * view and from the files it writes. Each test starts from a 200 by 300 grey capture saved in the
 * cache folder and opened through the filePath extra. stroke and touchAt feed touch sequences into
 * the paint view, and middle samples a picture's horizontal centre at a share of its height.
 * Beyond painting, undo and redo, the tests cover configuration changes, multi-touch, save, share,
 * delete and the Back question, and how ScreenShotService hands a new capture to the editor. The
 * main looper is idled after each step whose effect is posted rather than run at once.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import static android.graphics.BitmapFactory.decodeFile;
import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touchAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.loscreenshot.service.ScreenShotService;
import com.rallalia.launcher.marshmallow.loscreenshot.util.PathProvider;
import com.rallalia.launcher.marshmallow.loscreenshot.util.ScreenShotFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/** The screenshot editor: painting, undo and redo, save, share, delete and leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotShowTest {
    /**
     * Every test capture is filled with this opaque grey, so any pixel still equal to it was not
     * painted.
     */
    private static final int GREY = 0xFF888888;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can change configuration, pause and destroy the editor, or swap in one opened
     * on another file.
     */
    private ActivityController<ScreenShotShow> controller;
    private ScreenShotShow editor;
    /**
     * The raw capture the editor opened; saving, deleting and discarding are each checked to
     * remove it.
     */
    private File capture;

    @Before
    public void openACapture() {
        // The pixel positions asserted below rely on this 200 by 300 size.
        Bitmap shot = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(GREY);
        capture = new File(app.getCacheDir(), "capture.png");
        ScreenShotFiles.save(shot, capture.getPath());
        // setup runs the editor through create, start and resume, and idle then runs whatever it
        // posted while opening.
        controller = Robolectric.buildActivity(ScreenShotShow.class, new Intent().putExtra("filePath", capture.getPath())).setup();
        editor = controller.get();
        idle();
    }

    /** A horizontal stroke across the middle of the picture. */
    private void stroke(float yShare) {
        View view = editor.paintView;
        // The stroke runs from 20% to 80% of the view's width at the given share of its height, in
        // three events 20 ms apart, so it always crosses the centre that middle samples.
        float y = view.getHeight() * yShare;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, view.getWidth() * 0.8f, y, 0));
    }

    private int middle(Bitmap picture, float yShare) {
        // The row is truncated: 0.5 on a 300-pixel-high picture reads row 150, and 0.3 reads row
        // 90.
        return picture.getPixel(picture.getWidth() / 2, (int) (picture.getHeight() * yShare));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    @Test
    public void turningThePhoneOrADarkThemeKeepsTheCapture() {
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        idle();
        // controller.get() is read again because a configuration change may replace the activity.
        assertEquals(GREY, middle(controller.get().paintView.getBitmap(), 0.5f));
        // the dark theme coming on at sunset (or a new language or font size) while it is open
        Configuration dark = new Configuration(turned);
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(dark);
        idle();
        assertEquals(GREY, middle(controller.get().paintView.getBitmap(), 0.5f));
    }

    @Test
    public void aWindowResizedToAnotherShapeShowsTheCaptureInItsOwnShape() {
        // a pop-up window dragged wide, kept by the editor (it handles the change itself)
        RuntimeEnvironment.setQualifiers("w600dp-h400dp");
        // setQualifiers changes the app's configuration, and configurationChange then delivers it
        // to the open editor.
        controller.configurationChange(app.getResources().getConfiguration());
        idle();
        View view = editor.paintView;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // wide counts grey pixels along the middle row and high counts them down the middle
        // column, giving the shown capture's width and height in screen pixels.
        int wide = 0;
        int high = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            wide += shown.getPixel(x, shown.getHeight() / 2) == GREY ? 1 : 0;
        }
        for (int y = 0; y < shown.getHeight(); y++) {
            high += shown.getPixel(shown.getWidth() / 2, y) == GREY ? 1 : 0;
        }
        // the 200 x 300 capture is shown 2 wide for 3 high, not stretched to the window's shape
        assertEquals(200f / 300f, (float) wide / high, 0.02f);
    }

    @Test
    public void strokesTakeThePickedColourAndWidthAndUndoRedoTakeThemOffAndBack() {
        // Child 5 of the colour panel is the white pen, and child 3 is the pen whose colour the
        // later stroke takes.
        click(R.id.select_color_btn);
        assertEquals(View.VISIBLE, editor.colorPenLayout.getVisibility());
        idle();
        // the white pen's swatch shows on the panel's light grey: its edge is drawn
        View white = ((ViewGroup) editor.colorPenLayout).getChildAt(5);
        Bitmap panel = Bitmap.createBitmap(editor.colorPenLayout.getWidth(), editor.colorPenLayout.getHeight(), Bitmap.Config.ARGB_8888);
        editor.colorPenLayout.draw(new Canvas(panel));
        // The swatch's left edge at half its height must show the edge colour, not the panel's
        // grey or the white fill.
        assertEquals(0xFF9E9E9E, panel.getPixel(white.getLeft(), white.getTop() + white.getHeight() / 2));
        ((ViewGroup) editor.colorPenLayout).getChildAt(3).performClick();
        click(R.id.select_width_btn);
        // Opening the width panel hides the colour panel; the two never show together.
        assertEquals(View.GONE, editor.colorPenLayout.getVisibility());
        ((ViewGroup) editor.strokeWidthLayout).getChildAt(3).performClick();

        // Child 3 of the width panel picked the widest pen. The stroke then closes that panel,
        // leaves the bottom bar showing and enables only Undo.
        stroke(0.5f);
        assertEquals(View.GONE, editor.strokeWidthLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomBar.getVisibility());
        assertTrue(editor.undoButton.isEnabled());
        assertFalse(editor.redoButton.isEnabled());
        // Undo and Redo sit on the bar's light grey, with no dark plates that hid them
        idle();
        Bitmap bar = Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888);
        editor.bottomBar.draw(new Canvas(bar));
        // Six pixels inside Undo's left edge, half-way down the 48-pixel bar, must be the bar's
        // own background.
        assertEquals(0xFFECEFF1, bar.getPixel(editor.undoButton.getLeft() + 6, 24));
        Bitmap painted = editor.paintView.getBitmap();
        // The paint view's bitmap keeps the capture's 200-pixel width, not the view's size, so the
        // positions below are capture pixels.
        assertEquals(200, painted.getWidth());
        assertEquals(0xFF2196F3, middle(painted, 0.5f));
        // Ten rows below the stroke's line at row 150 is inside a 24-pixel-wide stroke, whose
        // half-width is 12.
        assertEquals("24 px wide", 0xFF2196F3, painted.getPixel(100, 150 + 10));

        // Undo restores the grey and swaps which of Undo and Redo is enabled; Redo paints the
        // stroke back.
        click(R.id.undo_btn);
        assertEquals(GREY, middle(editor.paintView.getBitmap(), 0.5f));
        assertFalse(editor.undoButton.isEnabled());
        assertTrue(editor.redoButton.isEnabled());
        click(R.id.redo_btn);
        assertEquals(0xFF2196F3, middle(editor.paintView.getBitmap(), 0.5f));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void onADenserScreenThePensAreAsManyDpWide() {
        stroke(0.3f);
        // Row 100 is 10 below row 90; the default 8 dp pen is 24 pixels at 3 px a dp, so its
        // half-width of 12 still covers it.
        assertEquals("the default pen, 8 dp", 0xFFF44336, editor.paintView.getBitmap().getPixel(100, 90 + 10));
        click(R.id.select_width_btn);
        ((ViewGroup) editor.strokeWidthLayout).getChildAt(3).performClick();
        stroke(0.5f);
        // the widest pen, 24 dp, is 72 of the capture's pixels at 3 px a dp
        assertEquals(0xFFF44336, editor.paintView.getBitmap().getPixel(100, 150 + 34));
    }

    @Test
    public void aStrokeAfterUndoDropsTheUndoneOnes() {
        stroke(0.3f);
        stroke(0.6f);
        click(R.id.undo_btn);
        // a stroke taken away (a call) is none: the undone one can still be brought back
        View view = editor.paintView;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() * 0.2f, view.getHeight() * 0.9f, 0));
        // A touch ended by ACTION_CANCEL must not count as a stroke, so it leaves the redo history
        // alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, view.getWidth() * 0.5f, view.getHeight() * 0.9f, 0));
        assertTrue(editor.redoButton.isEnabled());
        click(R.id.redo_btn);
        assertEquals(0xFFF44336, middle(editor.paintView.getBitmap(), 0.6f));
        click(R.id.undo_btn);
        // A new stroke after an undo drops the undone stroke from history, so Redo becomes
        // disabled.
        stroke(0.8f);

        assertFalse(editor.redoButton.isEnabled());
        Bitmap painted = editor.paintView.getBitmap();
        assertEquals(GREY, middle(painted, 0.6f));
        assertEquals(0xFFF44336, middle(painted, 0.3f));
        assertEquals(0xFFF44336, middle(painted, 0.8f));
        click(R.id.undo_btn);
        // Two undos empty the history, because only the 0.3 and 0.8 strokes were left in it.
        click(R.id.undo_btn);
        assertFalse(editor.undoButton.isEnabled());
        assertEquals(GREY, middle(editor.paintView.getBitmap(), 0.3f));
    }

    @Test
    public void aSecondFingerLeftDownWhenThePenLiftsAndComesDownAgainDrawsNoLineToIt() {
        View view = editor.paintView;
        float y = view.getHeight() * 0.3f;
        float a = view.getWidth() * 0.4f;
        float b = view.getWidth() * 0.8f;
        float c = view.getWidth() * 0.6f;
        // The first pointer goes down at 20% of the width; the second joins at b while the first
        // moves to a.
        touchAt(view, MotionEvent.ACTION_DOWN, y, view.getWidth() * 0.2f);
        touchAt(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, a, b);
        touchAt(view, MotionEvent.ACTION_MOVE, y, a, b);
        // POINTER_UP with no index bits lifts pointer index 0, the pen, while the finger at b
        // stays down.
        touchAt(view, MotionEvent.ACTION_POINTER_UP, y, a, b);
        touchAt(view, MotionEvent.ACTION_MOVE, y, b);
        // the pen comes down again beside the finger left: it takes the free id 0, index 0
        touchAt(view, MotionEvent.ACTION_POINTER_DOWN, y, c, b);
        touchAt(view, MotionEvent.ACTION_MOVE, y, c - 10, b);
        touchAt(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, c - 10, b);
        touchAt(view, MotionEvent.ACTION_UP, y, c - 10);

        Bitmap painted = editor.paintView.getBitmap();
        // Column 60, row 90 is 30% across and down the capture, on the stretch the pen drew from
        // 20% to 40%. Column 140 is 70% across, between c at 60% and b at 80%.
        assertEquals(0xFFF44336, painted.getPixel(60, 90)); // the first finger's stroke
        assertEquals(GREY, painted.getPixel(140, 90)); // between the pen (first lifted, then put down again) and the finger left
    }

    @Test
    public void saveWritesTheDrawingToTheScreenshotFolder() {
        stroke(0.5f);
        click(R.id.save_btn);

        assertEquals("Saved to dir: " + ScreenShotFiles.saveDir, ShadowToast.getTextOfLatestToast());

        // onKeyDown returns true when Back is handled with no dialog; pressBack asserts false for
        // the case that asks.
        assertTrue("saved: back needs no question", editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse("the raw capture goes", capture.exists());
    }

    /** The editor the capture of a picture of that colour opens, once its file is written. */
    private ActivityController<ScreenShotShow> captured(int colour) throws InterruptedException {
        Bitmap shot = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(colour);
        // capture gets a bare Activity, as when the launcher calls it. The loop polls up to 500
        // times 10 ms apart, about five seconds, idling the main looper each time, until a started
        // activity names ScreenShotShow.
        ScreenShotService.capture(Robolectric.buildActivity(Activity.class).get(), shot); // from the launcher, an activity
        Intent open = null;
        for (int i = 0; i < 500 && (open == null || !ScreenShotShow.class.getName().equals(open.getComponent().getClassName())); i++) {
            Thread.sleep(10);
            idle();
            open = shadowOf(app).getNextStartedActivity();
        }
        // Only the controller is built, so the caller chooses when the editor is set up.
        return Robolectric.buildActivity(ScreenShotShow.class, open);
    }

    @Test
    public void aScreenshotTakenRightAfterADiscardKeepsItsPictureWhenTheDiscardedEditorCloses() throws InterruptedException {
        ActivityController<ScreenShotShow> first = captured(GREY).setup();
        // Back on the unsaved editor returns false and raises the question, whose negative button
        // discards.
        assertFalse(first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // the capture button tapped again at once; the discarded editor goes only after that capture is written
        ActivityController<ScreenShotShow> second = captured(0xFF00FF00);
        // The discarded editor is torn down only after the second capture is written, and its
        // cleanup must leave the newer file in place.
        first.pause().stop().destroy();

        assertEquals(0xFF00FF00, middle(second.setup().get().paintView.getBitmap(), 0.5f));
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSo() throws Exception {
        new File(editor.tempPath).mkdirs(); // the name is taken by a folder: the file cannot be written
        click(R.id.save_btn);

        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        // a full storage (the name leads to /dev/full here) cuts it short: Back still asks
        new File(editor.tempPath).delete();
        java.nio.file.Files.createSymbolicLink(new File(editor.tempPath).toPath(), new File("/dev/full").toPath());
        click(R.id.save_btn);
        // Whatever Save did through the link, Back must still take the asking path.
        pressBack();
    }

    @Test
    public void aCaptureThatCouldNotBeWrittenOpensAsAWhitePageToDrawOn() {
        // No file exists at this path, so the editor has no capture to load.
        controller = Robolectric.buildActivity(ScreenShotShow.class, new Intent().putExtra("filePath", new File(app.getCacheDir(), "unwritten.png").getPath())).setup();
        editor = controller.get();
        idle();
        stroke(0.5f);
        click(R.id.save_btn);

        // tempPath holds what save wrote. Row 150 has the stroke, and row 60, at 0.2 of the
        // height, is blank page.
        Bitmap saved = decodeFile(editor.tempPath);
        assertEquals(0xFFF44336, middle(saved, 0.5f));
        assertEquals(0xFFFFFFFF, middle(saved, 0.2f));
    }

    @Test
    public void shareHandsOnACopyThatGoesWhenTheShareIsDone() {
        stroke(0.5f);
        click(R.id.share_btn);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Exactly one ACTION_SEND is started.
        assertNull("one share only", shadowOf(editor).getNextStartedActivity());
        File copy = new File(ScreenShotFiles.saveDir, ".share.png");
        // The copy is a hidden file in the screenshot folder, handed out as a content URI under
        // the package name plus ".files", not as a file path.
        assertEquals("content://" + app.getPackageName() + ".files/screenshots/.share.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(0xFFF44336, middle(decodeFile(copy.getPath()), 0.5f));
        // Delivering the share's result makes the editor delete the copy.
        shadowOf(editor).receiveResult(share, Activity.RESULT_OK, null);
        assertFalse(copy.exists());
    }

    @Test
    public void deleteAsksAndRemovesTheScreenshot() {
        // Saving first puts a file at tempPath, so the delete has a written screenshot to remove.
        click(R.id.save_btn);
        click(R.id.delete_btn);
        f dialog = (f) ShadowDialog.getLatestDialog();
        dialog.a(b_2.POSITIVE).performClick();

        // Confirming removes both the saved file and the raw capture, and the editor finishes.
        assertFalse(new File(editor.tempPath).exists());
        assertFalse(capture.exists());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void leavingUnsavedAsksAndDiscardDropsTheCapture() {
        stroke(0.5f);
        pressBack();
        AlertDialog ask = getLatestAlertDialog();
        assertEquals("Save screenshot?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Discarding deletes the raw capture and anything at tempPath.
        assertFalse(capture.exists());
        assertFalse(new File(editor.tempPath).exists());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void leavingUnsavedAndChoosingSaveWritesTheDrawing() {
        stroke(0.5f);
        pressBack();
        // The neutral button saves, and the drawing lands in saveDir under tempPath's name.
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        assertEquals(ScreenShotFiles.saveDir, new File(editor.tempPath).getParent());
        assertEquals(0xFFF44336, middle(decodeFile(editor.tempPath), 0.5f));
    }

    @Test
    public void aNewScreenshotNeverTakesTheNameOfAnotherOne() {
        // prepare readies saveDir before names are made in it.
        ScreenShotFiles.prepare();
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (int i = 0; i < 3; i++) {
            String path = PathProvider.createPath();
            assertEquals(ScreenShotFiles.saveDir, new File(path).getParent());
            // A name is Screenshot_ followed by 8 digits, a dash, 6 digits and an optional _n
            // suffix.
            assertTrue(path, new File(path).getName().matches("Screenshot_\\d{8}-\\d{6}(_\\d+)?\\.png"));
            assertTrue(names.add(path));
            // Each file is written before the next name is made, so later names must avoid ones
            // already taken even within the same second.
            ScreenShotFiles.save(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), path);
        }
    }

    @Test
    public void onceTheEditorIsLeftTheCaptureButtonAsksForAScreenshotAgain() {
        ScreenShotService.screenshotShowing = true; // as the capture that opened it set
        // Leaving the editor has to clear the showing flag, so that a tap on the capture button
        // broadcasts the screenshot event again.
        controller.pause().stop().destroy();

        ShadowSettings.setCanDrawOverlays(true);
        org.robolectric.android.controller.ServiceController<ScreenShotService> service = Robolectric.buildService(ScreenShotService.class).create();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        windows.get(windows.size() - 1).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.rallalia.launcher.marshmallow.ACTION_SCREEN_SHOT_MYACTIVITY_EVENT", sent.get(sent.size() - 1).getAction());
        service.destroy();
    }

    private void pressBack() {
        // Back on an editor with unsaved work returns false, leaving the Save question to be
        // answered.
        assertFalse(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private static void idle() {
        // Runs every task queued on the main looper, for effects the editor posts rather than runs
        // at once.
        shadowOf(getMainLooper()).idle();
    }
}
