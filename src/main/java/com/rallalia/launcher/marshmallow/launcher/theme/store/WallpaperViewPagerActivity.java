/*
 * Shows wallpapers full-screen in a pager, in one of two modes chosen by the starting intent. A
 * "fileName" extra lists the kept wallpaper files and opens on the one whose short name matches. A
 * "wallpaper_data" extra shows a single online item with its controls visible. Buttons apply the
 * wallpaper, go back, or run the third listener. A "finish" order coming back from a child
 * activity is passed on to the caller so the whole store closes.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperItem;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.tracking.agent.ActivityTracker;

import java.util.List;

public class WallpaperViewPagerActivity extends Activity {
    /**
     * Set only in local mode; it stays null for online items.
     */
    List fileNames;
    ViewPager pager;
    WallpaperItem wallpaper;
    private ImageView deleteButton;
    /**
     * Read by the pager adapter and the listeners to choose between kept files and the online
     * item.
     */
    boolean fromOnline = false;
    private Button applyButton;
    private ImageView backButton;
    private View.OnClickListener applyListener = new SetWallpaperClickListener(this);
    private View.OnClickListener backListener = new FinishActivityClickListener(this);
    private View.OnClickListener deleteListener = new CropWallpaperClickListener(
            this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.w_viewpager_activity_layout);
        // brought back alone in a new process: the store's start has not loaded the metrics
        if (DeviceMetrics.totalMemory == null) {
            DeviceMetrics.loadDisplayMetrics(this);
        }
        // Integer.MAX_VALUE marks "no page chosen yet"; any real match replaces it.
        int position = Integer.MAX_VALUE;

        final String wallpaperName = this.getIntent().getStringExtra(
                "fileName");
        if (wallpaperName != null) {
            this.fileNames = WallpaperFiles.listWallpapers();
            // The loop does not break, so the last match wins. For example, with "/w/sea.jpg" at 0
            // and "/w/sea.png" at 2, both give the short name "sea", and position becomes 2.
            for (int i = 0; i < this.fileNames.size(); i++) {
                final String fileName = (String) this.fileNames.get(i);
                // The short name is the text between the last "/" and the last "."; a file name
                // with no dot would make substring throw.
                final String fileShortName = fileName.substring(
                        fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
                if (fileShortName.equals(wallpaperName)) {
                    position = i;
                }
            }
            this.fromOnline = false;
        } else {
            this.wallpaper = (WallpaperItem) this.getIntent()
                    .getSerializableExtra("wallpaper_data");
            if (this.wallpaper != null) {
                this.fromOnline = true;
                this.setControlsVisible(true);
                // Online mode always opens on page 1.
                position = 1;
            }
        }
        // Reached when no file matched or the intent carried neither extra. Shows a toast and
        // opens the first page, or closes when no kept file is left to show.
        if (position == Integer.MAX_VALUE) {
            Toast.makeText(this, "wallpaper is no found", Toast.LENGTH_LONG)
                    .show();
            position = 0;
            // The activity closes only in local mode with no kept files. In online mode with a
            // missing extra, fileNames is null, so the pager still opens on page 0.
            if (this.fileNames != null && this.fileNames.isEmpty()) {
                this.finish();
                return;
            }
        }
        this.backButton = (ImageView) this.findViewById(R.id.back);
        this.deleteButton = (ImageView) this.findViewById(R.id.delete);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.applyButton = (Button) this.findViewById(R.id.apply);
        final WallpaperPagerAdapter wpAdapter = new WallpaperPagerAdapter(this);
        this.pager.setAdapter(wpAdapter);
        // Must follow setAdapter, since the pager ignores a current item set before it has pages.
        this.pager.setCurrentItem(position);
        // a kept picture has no load whose end hides the spinner
        if (!this.fromOnline) {
            this.showProgress(false);
        }

        this.applyButton.setOnClickListener(this.applyListener);
        this.backButton.setOnClickListener(this.backListener);
        this.deleteButton.setOnClickListener(this.deleteListener);
        this.findViewById(R.id.controls_layout).setOnClickListener(
                new NotifyAdapterClickListener(this, wpAdapter));

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onActivityPause(this);
    }

    void setControlsVisible(final boolean visible) {
        final View controls = this.findViewById(R.id.controls_layout);
        if (visible) {
            controls.setVisibility(View.VISIBLE);
        } else {
            controls.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // A child's "finish" order is copied into this activity's own OK result, so
        // WallpaperLocalView.onResult closes the store in turn.
        if ((requestCode == 1) && (resultCode == -1)) {
            if (data != null) {
                if ((data.getStringExtra("order") != null)
                        && data.getStringExtra("order").equals("finish")) {
                    final Intent intent = new Intent();
                    intent.putExtra("order", "finish");
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                }
                // The result is still passed to super whether or not it carried the order.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Shows or hides the spinner over the picture while it loads or is set. */
    final void showProgress(final boolean show) {
        this.findViewById(R.id.progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void showNotFound() {
        Toast.makeText(this, R.string.onCrop_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scales the bitmap so that its height matches the screen height.
     */
    public static Bitmap scaleBitmap(final Bitmap wallpaperImage) {
        // The scale is image height over screen height. For example, a 1080x2000 bitmap on a
        // 1000-pixel-high screen gives a scale of 2.0, and the bitmap becomes 540x1000. Sizes are
        // truncated to whole pixels.
        final float scale = (wallpaperImage.getHeight() * 1.0F)
                / DeviceMetrics.screenHeight;
        return android.graphics.Bitmap.createScaledBitmap(wallpaperImage,
                (int) (wallpaperImage.getWidth() / scale),
                (int) (wallpaperImage.getHeight() / scale), false);
    }

}
