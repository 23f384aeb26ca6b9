/*
 * Binds theme entries (WallpaperData) to grid cells that show a preview, the name from uri, a new
 * or hot badge from count, and a check when selected. The preview comes from the first source that
 * gives one: a drawable inside the theme's own package, a decoded file at description, or a
 * background ThemePreviewLoadTask download when name is set. A placeholder colour shows meanwhile
 * or on failure. Decoded bitmaps are kept per package name in bitmapCache. Each cell's view tag
 * holds the package it was last bound to, so a rebound cell can drop a download meant for its old
 * theme.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.util.BitmapUtils;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {

    /**
     * Drawable names tried in this order inside a theme package when its theme_preview1 string
     * names no drawable; the first that exists is used.
     */
    public static final String[] PREVIEW_NAMES = new String[]{
            "theme_preview1",
            "theme_preview",
            "preview",
            "preview1",
            "themepreview",
    };
    private Context context;
    /**
     * Picks the preview layout and the _multi sizes. Set it before any cell is created, because a
     * recycled cell keeps the layout it was inflated with.
     */
    private boolean compactLayout = false;
    /**
     * Maps a package name to a one-element Bitmap array, so a slot can exist while still empty.
     * The package and file lookups share the slot, and whichever fills it first is what both
     * return later.
     */
    private HashMap bitmapCache;
    protected LayoutInflater inflater;
    private List themes;
    /**
     * Only set on small screens, the only case in which getView reads it.
     */
    private Resources resources;

    public ThemeListAdapter(final Context context, final List list) {
        this.context = context;
        if (ThemeTabActivity.isSmallScreen) {
            this.resources = this.context.getResources();
        }
        this.bitmapCache = new HashMap();
        this.themes = list;
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void enableCompactLayout() {
        compactLayout = true;
    }

    public final int getCount() {
        if (this.themes != null) {
            return this.themes.size();
        }
        return 0;
    }

    public final Object getItem(final int index) {
        return (WallpaperData) this.themes.get(index);
    }

    public final long getItemId(final int index) {
        return index;
    }

    /**
     * Only a missing convert view is inflated. A recycled view keeps its layout and frame size,
     * and only its contents are reset below.
     */
    public final View getView(final int index, View view, final ViewGroup parent) {
        if (view == null) {
            if (this.compactLayout) {
                view = this.inflater.inflate(R.layout.theme_list_item_preview, parent, false);
                if (ThemeTabActivity.isSmallScreen) {
                    FrameLayout frameLayout =
                            (FrameLayout) view.findViewById(R.id.item_preview_frame);
                    ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                    layoutParams.width = this.resources.getDimensionPixelSize(
                            R.dimen.store_paid_theme_width_multi);
                    layoutParams.height = this.resources.getDimensionPixelSize(
                            R.dimen.store_paid_theme_height_multi);
                    frameLayout.setLayoutParams(layoutParams);
                }
            } else {
                view = this.inflater.inflate(R.layout.theme_list_item, parent, false);
                if (ThemeTabActivity.isSmallScreen) {
                    FrameLayout frameLayout =
                            (FrameLayout) view.findViewById(R.id.item_preview_frame);
                    ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                    layoutParams.width = this.resources.getDimensionPixelSize(
                            R.dimen.store_paid_theme_width);
                    layoutParams.height = this.resources.getDimensionPixelSize(
                            R.dimen.store_paid_theme_height);
                    frameLayout.setLayoutParams(layoutParams);
                }
            }
        }
        final WallpaperData wallpaperData = (WallpaperData) this.themes.get(index);
        final TextView themeName = (TextView) view.findViewById(R.id.theme_name_zh);
        final ImageView previewImage = (ImageView) view.findViewById(R.id.item_preview_image);
        final ImageView selectedCheck = (ImageView) view.findViewById(R.id.selected_check);
        // A cell reused for another theme drops the download it waited for, so that preview cannot
        // land on this theme; bound again to its own theme, it keeps waiting for it.
        ThemePreviewLoadTask waiting = (ThemePreviewLoadTask) previewImage.getTag();
        // The view tag is the package written at the end of the previous bind, or null on a fresh
        // cell, so a fresh cell never counts as the same theme.
        final boolean sameTheme = TextUtils.equals((String) view.getTag(), wallpaperData.thumbUri);
        if (waiting != null && !sameTheme) {
            waiting.setImageView(null);
            previewImage.setTag(null);
            waiting = null;
        }
        try {
            final Bitmap bitmap = this.loadPreviewFromPackage(wallpaperData.thumbUri);
            if (bitmap == null) {
                if (StoragePaths.fileExists(wallpaperData.description)) {
                    try {
                        final Bitmap fileBitmap =
                                this.loadPreviewFromFile(index, wallpaperData.description);
                        if (fileBitmap == null) {
                            // A file that exists but will not decode is deleted, so the next bind
                            // finds no file and starts a download when name is set.
                            previewImage.setBackgroundResource(R.color.theme_preview_placeholder);
                            StoragePaths.deleteFile(wallpaperData.description);
                        } else {
                            previewImage.setBackgroundDrawable(new BitmapDrawable(fileBitmap));
                        }
                    } catch (OutOfMemoryError outOfMemoryError) {
                        // Running out of memory while decoding leaves the placeholder and keeps
                        // the file.
                        System.gc();
                        previewImage.setBackgroundResource(R.color.theme_preview_placeholder);
                    }
                } else {
                    if (wallpaperData.name != null) {
                        previewImage.setBackgroundResource(R.color.theme_preview_placeholder);
                        // Each bind without a file starts a new download task, unless the cell's
                        // own one still runs, and the placeholder stays until it finishes.
                        if (waiting == null || waiting.getStatus() == AsyncTask.Status.FINISHED) {
                            final ThemePreviewLoadTask themePreviewLoadTask =
                                    new ThemePreviewLoadTask(this);
                            themePreviewLoadTask.setImageView(previewImage);
                            previewImage.setTag(themePreviewLoadTask);
                            // The order matters: ThemePreviewLoadTask reads index 0 as the name, 1
                            // as the package, and 2 as the file path it compares with the locker
                            // icon path.
                            themePreviewLoadTask.execute(new String[]{
                                    wallpaperData.name,
                                    wallpaperData.thumbUri,
                                    wallpaperData.description,
                            });
                        }
                    } else {
                        previewImage.setBackgroundResource(R.color.theme_preview_placeholder);
                    }
                }
            } else {
                previewImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } catch (OutOfMemoryError outOfMemoryError2) {
            // An error or out-of-memory anywhere in the preview lookup only costs the preview; the
            // name, badge and check below are still set.
            System.gc();
            previewImage.setBackgroundResource(R.color.theme_preview_placeholder);
        } catch (Exception ex) {
            previewImage.setBackgroundResource(R.color.theme_preview_placeholder);
        }
        themeName.setText((CharSequence) wallpaperData.uri);
        final int count = wallpaperData.count;
        final View viewById = view.findViewById(R.id.preview_new);
        final View viewById2 = view.findViewById(R.id.preview_hot);
        // A count of 1 shows the new badge and 2 the hot badge; any other value hides both. Both
        // are set on every bind because the cell may be recycled from an entry that had a badge.
        switch (count) {
            case 1:
                viewById.setVisibility(View.VISIBLE);
                viewById2.setVisibility(View.GONE);
                break;
            case 2:
                viewById.setVisibility(View.GONE);
                viewById2.setVisibility(View.VISIBLE);
                break;
            default:
                viewById.setVisibility(View.GONE);
                viewById2.setVisibility(View.GONE);
                break;
        }
        // Read back at the start of this cell's next bind, to tell a rebind to the same theme from
        // a new theme.
        view.setTag((Object) wallpaperData.thumbUri);
        if (wallpaperData.selected) {
            selectedCheck.setVisibility(View.VISIBLE);
            selectedCheck.setImageResource(R.drawable.theme_item_check);
            return view;
        }
        // Hidden explicitly so that a cell recycled from a selected entry does not keep its check.
        selectedCheck.setVisibility(View.GONE);
        return view;
    }

    /**
     * Blanks each entry's fields and then empties the caller's list itself, because themes is the
     * list passed to the constructor. Afterwards getCount returns 0, and loadPreviewFromPackage
     * returns null for packages not yet cached.
     */
    public final void release() {
        this.context = null;
        this.inflater = null;
        final Iterator<WallpaperData> iterator = themes.iterator();
        while (iterator.hasNext()) {
            WallpaperData wallpaperData = iterator.next();
            wallpaperData.uri = null;
            wallpaperData.thumbUri = null;
            wallpaperData.description = null;
            wallpaperData.selected = false;
            wallpaperData.count = 0;
        }
        this.themes.clear();
        this.themes = null;
    }

    /**
     * Takes the cache key from the entry at index, so index must match the bound entry. The file
     * is decoded once, through BitmapUtils.decodeSampled with 360 and 640.
     */
    private Bitmap loadPreviewFromFile(final int index, final String description) {
        String uri = ((WallpaperData) this.themes.get(index)).thumbUri;
        Bitmap[] bitmapCacheItem = (Bitmap[]) this.bitmapCache.get(uri);
        if (bitmapCacheItem == null) {
            bitmapCacheItem = new Bitmap[1];
            this.bitmapCache.put(uri, bitmapCacheItem);
        }
        if (bitmapCacheItem[0] == null) {
            bitmapCacheItem[0] = BitmapUtils.decodeSampled(description, 360, 640);
            // A failed decode deletes the file and leaves the slot empty, so a later call decodes
            // again from whatever file is then at that path.
            if (bitmapCacheItem[0] == null) {
                try {
                    new File(description).delete();
                } catch (Exception ex) {
                }
            }
        }
        return bitmapCacheItem[0];
    }

    /**
     * Only the first call for a package builds a context and decodes. Every later call returns the
     * cached slot, whether it is filled or empty.
     */
    private Bitmap loadPreviewFromPackage(final String s) {
        Context context = null;
        Bitmap[] bitmapCacheItem = (Bitmap[]) this.bitmapCache.get(s);
        if (bitmapCacheItem == null) {
            if (this.themes == null) {
                return null;
            }
            try {
                context = this.context.createPackageContext(s, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException ex) {
                // A name with no installed package falls back to this app's own context, so its
                // resources are searched instead.
                context = this.context;
            }
            if (context == null) {
                return null;
            }
            bitmapCacheItem = new Bitmap[1];
            this.bitmapCache.put(s, bitmapCacheItem);
        }
        // context is only made for a new cache slot; a slot left empty then goes on to the file
        if (bitmapCacheItem[0] == null && context != null) {
            final Resources resources = context.getResources();
            int icon = 0;
            // Both built-in names look up the drawable under this app's package name, in the
            // resources of the context obtained above.
            if (s.equals("native")) {
                icon = resources.getIdentifier("theme_preview_native", "drawable",
                        this.context.getPackageName());
            } else if (s.equals("com.rallalia.launcher.marshmallow.androidL")) {
                icon = resources.getIdentifier("theme_preview_android_l", "drawable",
                        this.context.getPackageName());
            } else {
                final Resources resources2 = context.getResources();
                // A theme package may name its preview through a theme_preview1 string: if that
                // string reads preview_a, the drawable preview_a is used. Otherwise the
                // PREVIEW_NAMES are tried.
                final int name_id = resources2.getIdentifier("theme_preview1", "string",
                        context.getPackageName());
                if (name_id > 0) {
                    icon = resources2.getIdentifier(resources2.getString(name_id), "drawable",
                            context.getPackageName());
                }
                if (icon == 0) {
                    for (int i = 0; i < ThemeListAdapter.PREVIEW_NAMES.length; i++) {
                        final int identifier =
                                resources2.getIdentifier(ThemeListAdapter.PREVIEW_NAMES[i],
                                        "drawable", context.getPackageName());
                        if (identifier > 0) {
                            icon = identifier;
                            break;
                        }
                    }
                }
            }
            // Two passes: the first reads only the image bounds so that BitmapUtils.computeScale
            // can set inSampleSize, and the second decodes at that reduced size.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, icon, options);
            options.inSampleSize = (int) BitmapUtils.computeScale(options);
            options.inJustDecodeBounds = false;
            bitmapCacheItem[0] = BitmapFactory.decodeResource(resources, icon, options);
        }
        return bitmapCacheItem[0];
    }
}
