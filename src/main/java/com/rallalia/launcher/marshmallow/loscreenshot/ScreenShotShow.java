/*
 * Screenshot editor: it loads the captured image named by the filePath intent extra into a paint
 * view. The user can draw with a chosen color and stroke width, undo and redo, and then save,
 * share or delete the result. Small listener classes hold this activity and reach its
 * package-private views and paths directly. The edited image is saved to tempPath, created once
 * per instance, and whether that file exists marks the screenshot as saved. On leaving, the
 * capture at filePath is deleted, and cleanupTempFile clears the service's showing flag and
 * notifies about any saved copy.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.analytics.tracking.ActivityTracker;
import com.rallalia.launcher.marshmallow.loscreenshot.util.PathProvider;
import com.rallalia.launcher.marshmallow.loscreenshot.util.ScreenShotFiles;
import com.rallalia.launcher.marshmallow.loscreenshot.service.ScreenShotService;
import com.rallalia.launcher.marshmallow.loscreenshot.view.ColorListener;
import com.rallalia.launcher.marshmallow.loscreenshot.view.ColorPenLinearLayout;
import com.rallalia.launcher.marshmallow.loscreenshot.view.PaintSurfaceView;
import com.rallalia.launcher.marshmallow.loscreenshot.view.RangeListener;
import com.rallalia.launcher.marshmallow.loscreenshot.view.StrokeWidthLinearLayout;
import com.rallalia.launcher.marshmallow.loscreenshot.view.StrokeWidthListener;

import java.io.File;

public class ScreenShotShow extends Activity {
    /**
     * Path of the captured image taken from the launching intent. It is deleted on back once
     * saved, on discard, on delete and in onDestroy.
     */
    String filePath;
    PaintSurfaceView paintView;
    LinearLayout bottomBar;
    StrokeWidthLinearLayout strokeWidthLayout;
    ColorPenLinearLayout colorPenLayout;
    ImageButton undoButton, redoButton;
    /**
     * Created at construction, before onCreate. saveScreenshot writes here, and the existence of
     * this file decides whether back asks to save.
     */
    String tempPath = PathProvider.createPath();
    View.OnClickListener toolbarClickListener = new ScreenShotShowClickListener(
            this);
    RangeListener paintCallback = new RangeChangeListener(this);
    StrokeWidthListener strokeWidthListener = new StrokeWidthChangeListener(
            this);
    ColorListener colorListener = new ColorChangeListener(this);
    private Bitmap bitmap;
    View.OnClickListener undoRedoListener = new UndoRedoClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot_show);
        filePath = getIntent().getStringExtra("filePath");
        paintView = ((PaintSurfaceView) findViewById(R.id.paint_view));
        paintView.setRangeListener(paintCallback);
        bitmap = BitmapFactory.decodeFile(filePath);
        paintView.setBitmap(bitmap);
        undoButton = (ImageButton) findViewById(R.id.undo_btn);
        redoButton = (ImageButton) findViewById(R.id.redo_btn);
        undoButton.setOnClickListener(undoRedoListener);
        redoButton.setOnClickListener(undoRedoListener);
        bottomBar = (LinearLayout) findViewById(R.id.bottombar_layout);
        strokeWidthLayout = (StrokeWidthLinearLayout) findViewById(R.id.stroke_width_layout);
        colorPenLayout = (ColorPenLinearLayout) findViewById(R.id.color_pen_layout);

        strokeWidthLayout.setStrokeWidthListener(strokeWidthListener);
        colorPenLayout.setColorListener(colorListener);

        View colorPenBtn = findViewById(R.id.select_color_btn);
        View strokeWidthBtn = findViewById(R.id.select_width_btn);
        View shareBtn = findViewById(R.id.share_btn);
        View saveBtn = findViewById(R.id.save_btn);
        View deleteBtn = findViewById(R.id.delete_btn);
        colorPenBtn.setOnClickListener(toolbarClickListener);
        strokeWidthBtn.setOnClickListener(toolbarClickListener);
        shareBtn.setOnClickListener(toolbarClickListener);
        saveBtn.setOnClickListener(toolbarClickListener);
        deleteBtn.setOnClickListener(toolbarClickListener);
        ScreenShotFiles.prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no saved copy at tempPath, back shows the Save/Discard prompt and returns false
        // instead of passing the key on, so the editor stays open. With a saved copy, it deletes
        // the capture and lets the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean exsist = ScreenShotFiles.exists(tempPath);
            // Not saved yet: ask before leaving
            if (!exsist) {
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("Notice")
                        .setMessage("Save screenshot?")
                        .setNeutralButton("Save", new SaveDialogListener(this))
                        .setNegativeButton("Discard", new DiscardDialogListener(this))
                        .show().show();
                return false;
            } else {
                new File(filePath).delete();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the paint view's current bitmap to tempPath and reports either the save directory or
     * a failure in a toast. The same path is reused, so saving again writes to the same location.
     */
    protected final void saveScreenshot() {
        boolean suc = ScreenShotFiles.save(paintView.getBitmap(), tempPath);
        if (suc) {
            Toast.makeText(this, "Saved to dir: " + ScreenShotFiles.saveDir,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Save failed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The capture is deleted whenever the editor is destroyed, whether or not the drawing was
        // saved. Only the copy at tempPath is left.
        new File(filePath).delete();
        cleanupTempFile();
        super.onDestroy();
    }

    /**
     * Called from onDestroy and from the delete and discard listeners, which then finish the
     * activity, so it can run twice for one editor. It clears ScreenShotService.screenshotShowing
     * and passes the saved copy to ScreenShotFiles.notifySaved only when one exists at tempPath.
     */
    final void cleanupTempFile() {
        ScreenShotService.screenshotShowing = false;
        if (ScreenShotFiles.exists(tempPath)) {
            ScreenShotFiles.notifySaved(this, tempPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result, including the share started with request code 2, clears the share
        // cache, because the request code is not checked.
        ScreenShotFiles.clearShareCache();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
