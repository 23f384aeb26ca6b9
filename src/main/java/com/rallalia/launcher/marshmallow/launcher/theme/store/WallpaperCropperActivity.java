/*
 * Lets the user crop a picture, passed as the intent's data Uri, to use as a wallpaper. onCreate
 * decodes the picture, downsampling it when totalMemory is under the threshold, and shows it in a
 * CropImageView whose crop area is locked to twice the screen width by the screen height. The mode
 * radio group and the crop, cancel and apply buttons are handled by the listener classes;
 * CropHandler is created for them to use. scaleToScreen and saveWallpaper are static helpers built
 * on DeviceMetrics and WallpaperFiles.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.analytics.agent.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.cropper.CropImageView;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;

public class WallpaperCropperActivity extends Activity {

    private String imagePath;
    CropHandler task;
    WallpaperManager wallpaperManager;
    CropImageView cropView;
    Uri imageUri;
    RadioGroup radioGroup;
    Bitmap bitmap = null;
    /** Degrees the picture turns on each tap of the turn button. */
    int cropOption = 90;
    private RadioGroup.OnCheckedChangeListener radioListener = new WallpaperCropRadioListener(this);
    private View.OnClickListener cropButtonListener = new WallpaperCropButtonListener(this);
    private View.OnClickListener cancelListener = new CancelClickListener(this);
    private View.OnClickListener applyListener = new ApplyClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cro_activity_wallpaper_cropper);

        task = new CropHandler(this);
        // brought back alone in a new process: the store's start has not loaded the metrics
        if (DeviceMetrics.totalMemory == null) {
            DeviceMetrics.loadDisplayMetrics(this);
        }

        this.wallpaperManager = WallpaperManager.getInstance(this);
        this.cropView = (CropImageView) findViewById(R.id.cropimage);
        ImageView cancelButton = (ImageView) findViewById(R.id.cancel_crop);
        ImageView applyButton = (ImageView) findViewById(R.id.apply_crop);

        try {
            this.imageUri = this.getIntent().getData();
            this.imagePath = WallpaperFiles.getPathFromUri(this, this.imageUri);
            //--Decoding bitmap--//
            if (DeviceMetrics.totalMemory < 1000000l) {
                //--Decode bitmap with inSampleSize set--//
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the picture's size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int actualWidth = options.outWidth;
                int actualHeight = options.outHeight;
                int sampleSize = 1;
                if (actualWidth > DeviceMetrics.screenWidth
                        || actualHeight > DeviceMetrics.screenHeight) {
                    // Integer division: a 4000x3000 picture on a 1080x1920 screen gives folds 3
                    // and 1, so the sample size is 3, and BitmapFactory rounds that down to a
                    // power of 2, which is 2. A 1500x1000 picture gives folds 1 and 0, so it is
                    // decoded at full size.
                    int widthFold = actualWidth / DeviceMetrics.screenWidth;
                    int heightFold = actualHeight / DeviceMetrics.screenHeight;
                    sampleSize = Math.max(widthFold, heightFold);
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                this.bitmap = BitmapFactory.decodeFile(imagePath, options);
            } else {
                this.bitmap = BitmapFactory.decodeFile(imagePath);
            }
        } catch (Exception e) {
            // finish only schedules the end; the rest of onCreate still runs, with bitmap null if
            // decoding had not finished.
            this.finish();
        }
        //--If the bitmap could not be decoded, show an alert--//
        if (this.bitmap == null) {
            Toast.makeText(getApplicationContext(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
        }
        //--Set the bitmap to cropView for cropping--//
        this.cropView.setImageBitmap(this.bitmap);
        this.cropView.lockAspectRatio();
        //--Crop area is twice the screen width--//
        this.cropView.setAspectRatio(DeviceMetrics.screenWidth * 2, DeviceMetrics.screenHeight);
        this.cropView.updateCropWindow();
        this.radioGroup = (RadioGroup) findViewById(R.id.wallpaper_mode);
        this.radioGroup.setOnCheckedChangeListener(radioListener);
        Button cropButton = (Button) findViewById(R.id.crop);
        cropButton.setOnClickListener(cropButtonListener);
        cancelButton.setOnClickListener(cancelListener);
        applyButton.setOnClickListener(applyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.trackPause(this);
    }

    public static Bitmap scaleToScreen(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Both factors use the height ratio, so the aspect ratio is kept and the height becomes
        // the screen height. For example, a 2000x3000 bitmap on a 1500-pixel-high screen gives a
        // factor of 2 and a 1000x1500 result.
        float yScale = 1.0f * bitmap.getHeight() / DeviceMetrics.screenHeight;
        float xScale = yScale;
        int yScaleToDraw = (int) (bitmap.getHeight() / xScale);
        int xScaleToDraw = (int) (bitmap.getWidth() / yScale);
        // Passing false skips filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, xScaleToDraw, yScaleToDraw, false);
    }

    public static boolean saveWallpaper(Context context, Uri sourceWallpaperUri, boolean thumbnail) {
        boolean saved = false;
        // A null Uri, or a path that cannot be resolved, returns false.
        if (sourceWallpaperUri != null) {
            String wallpaperPath = WallpaperFiles.getPathFromUri(context, sourceWallpaperUri);
            if (wallpaperPath != null) {
                int fileNameIndex = wallpaperPath.lastIndexOf("/");
                int extensionIndex = wallpaperPath.lastIndexOf(".");
                // For ".../Pictures/sea.jpg" this gives path "/sea" and imagePath "/sea.jpg", both
                // keeping the leading slash. A file name without a dot is kept whole.
                String path = wallpaperPath.substring(fileNameIndex,
                        extensionIndex > fileNameIndex ? extensionIndex : wallpaperPath.length());
                String imagePath = wallpaperPath.substring(fileNameIndex);
                // Returns false, meaning nothing new was saved: in thumbnail mode when the cached
                // copy is up to date, otherwise when the wallpaper file already exists.
                if (thumbnail ? WallpaperFiles.isCacheUpToDate(imagePath)
                        : WallpaperFiles.hasWallpaper(imagePath)) {
                    return false;
                }
                //--Decoding bitmap--//
                Bitmap bitmap = WallpaperFiles.decodeSampledBitmap(wallpaperPath);
                WallpaperFiles.copyUriToFile(context, sourceWallpaperUri, imagePath, thumbnail);
                if (!WallpaperFiles.hasWallpaper(imagePath)) {
                    return false; // the copy failed (a full storage): no thumbnail without its picture
                }
                // The thumbnail is named after the picture with a .png extension, such as
                // /sea.png.
                WallpaperFiles.saveThumb(bitmap, path + ".png", thumbnail);
                return true;
            }
        }
        return saved;
    }
}
