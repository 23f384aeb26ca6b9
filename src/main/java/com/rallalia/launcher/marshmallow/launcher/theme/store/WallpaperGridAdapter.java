/*
 * Feeds a grid of wallpaper previews, with each cell's size worked out from the screen width and a
 * column count read from resources. getView first looks for a bitmap in an in-memory cache keyed
 * by thumbUri, then decodes the item's local file through loadCachedBitmap, and otherwise starts a
 * WallpaperLoadTask on the thumbnail URI. That task is parked in the ImageView's tag so a reused
 * cell can cancel it. Decode failures and out-of-memory errors leave the empty card drawable.
 * release resets and empties the item list once the grid is finished with.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.DeviceMetrics;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class WallpaperGridAdapter extends BaseAdapter {
    public static final String[] previewFileNames = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    Context context;
    /**
     * Maps a thumbUri to the bitmap decoded from that item's local file; only loadCachedBitmap
     * adds entries.
     */
    private HashMap bitmapCache; // bitmap cache
    /**
     * The list passed to the constructor is kept by reference, so release() clears the caller's
     * list as well.
     */
    private List items;
    private int columnCount;
    private int itemHeight;
    private int itemWidth;
    protected LayoutInflater inflater;

    @Override
    public final Object getItem(int i) {
        return (WallpaperItem) this.items.get(i);
    }

    public WallpaperGridAdapter(Context context, List items) {
        this.context = context;
        this.bitmapCache = new HashMap();
        this.items = items;
        this.columnCount = this.context.getResources().getInteger(R.integer.wallpaper_cols);
        // The width left after columnCount+1 gaps of 10dp each is split among the columns; for
        // example, width 1080, density 3 and 3 columns give (1080 - 4*30)/3 = 320 px, and the
        // height is 0.8 of that, 256 px.
        this.itemWidth = (int) ((((float) DeviceMetrics.screenWidth) - ((float) (this.columnCount + 1)) * 10.0F * DeviceMetrics.density) / ((float) this.columnCount));
        this.itemHeight = (int) (((float) this.itemWidth) * 0.8f);
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        if (convertView == null) {
            layout = this.inflater.inflate(R.layout.wallpaper_item_preview, parent, false);
            // The height is set only on a newly inflated cell; recycled cells already carry it.
            layout.getLayoutParams().height = this.itemHeight;
        }
        WallpaperItem item = (WallpaperItem) this.items.get(position);
        ImageView iv = (ImageView) layout.findViewById(R.id.image);
        try {
            Bitmap b = (Bitmap) this.bitmapCache.get(item.thumbUri);
            // A load task still attached to a recycled ImageView would later draw another item's
            // thumbnail into it, so it is cancelled and unhooked before this item is shown.
            WallpaperLoadTask loader = (WallpaperLoadTask) iv.getTag();
            if (loader != null) {
                loader.cancel(true);
                loader.setImageView(null);
                iv.setImageResource(R.drawable.card_background_empty);
            }
            // Sources are tried in order: the memory cache, the item's file at localPath, and an
            // asynchronous load of thumbUri; with none of them, the cell shows only the empty
            // card.
            if (b == null) {
                if (WallpaperFiles.fileExists(item.localPath)) {
                    try {
                        b = loadCachedBitmap(position, item.localPath);
                        if (b == null) {
                            iv.setImageResource(R.drawable.card_background_empty);
                        } else {
                            iv.setImageBitmap(b);
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        iv.setBackgroundResource(R.drawable.card_background_empty);
                    }
                } else if (item.thumbUri != null) {
                    iv.setImageResource(R.drawable.card_background_empty);
                    WallpaperLoadTask thumbLoadTask = new WallpaperLoadTask(this);
                    thumbLoadTask.setImageView(iv);
                    thumbLoadTask.execute(new String[]{item.thumbUri});
                    iv.setTag(thumbLoadTask);
                } else {
                    iv.setBackgroundResource(R.drawable.card_background_empty);
                }
            } else {
                iv.setImageBitmap(b);
            }
        } catch (OutOfMemoryError e2) {
            System.gc();
            iv.setBackgroundResource(R.drawable.card_background_empty);
        } catch (Exception e3) {
            iv.setBackgroundResource(R.drawable.card_background_empty);
        }
        // Each cell's tag holds the WallpaperItem it currently shows.
        layout.setTag(item);
        return layout;
    }

    /**
     * After this call, getCount returns 0 because items is null, and every item has been reset to
     * its defaults.
     */
    public final void release() {
        this.inflater = null;
        for (WallpaperItem item : (List<WallpaperItem>) this.items) {
            item.reset();
        }
        this.items.clear();
        this.items = null;
    }

    /**
     * Decodes the file at path but caches the result under the item's thumbUri, so getView finds
     * it there next time. A file that cannot be decoded is deleted and null is returned; on a
     * later getView the file is gone, so the item falls through to the thumbUri download.
     */
    private Bitmap loadCachedBitmap(int itemIndex, String path) {
        String key = ((WallpaperItem) this.items.get(itemIndex)).thumbUri;
        Bitmap b = (Bitmap) this.bitmapCache.get(key);
        if (b != null) {
            return b;
        }
        b = BitmapFactory.decodeFile(path);
        if (b == null) {
            try {
                new File(path).delete();
                return null;
            } catch (Exception e) {
                return null;
            }
        }
        this.bitmapCache.put(key, b);
        return b;
    }
}
