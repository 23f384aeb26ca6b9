/*
 * Shows the online wallpaper tab, a grid filled from the cached wallpaper config text. The first
 * onShow parses the config into a list and builds the grid adapter over it. refresh reparses into
 * that same list and notifies the adapter, which is how fresh config reaches a grid that is
 * already built. A tap opens the full-screen viewer with the tapped item.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperItem;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallpaperOnLineView extends TabView implements
        AdapterView.OnItemClickListener {
    private GridView grid;
    private Context context;
    /**
     * One list instance is kept for the view's life and refilled in place, because the adapter
     * holds a reference to it.
     */
    private List<WallpaperItem> wallpapers;
    private WallpaperGridAdapter adapter;
    /**
     * Starts true, so the first onShow builds the adapter; later onShow calls do nothing until
     * this is set again.
     */
    private boolean needsReload = true;

    public WallpaperOnLineView(final Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public WallpaperOnLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public WallpaperOnLineView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }

    private void initView() {
        android.view.LayoutInflater.from(this.context).inflate(
                R.layout.w_grid_fragment, this, true);
    }

    @Override
    public final void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.grid = (GridView) this.findViewById(R.id.thumbnail_grid);
        this.grid.setOnItemClickListener(this);
    }

    @Override
    public final void onShow() {
        super.onShow();

        if (this.needsReload) {
            this.loadWallpapers();
            if (this.adapter != null) {
                // The old adapter is released before a new one replaces it in the grid.
                this.adapter.release();
            }
            this.adapter = new WallpaperGridAdapter(this.context,
                    this.wallpapers);
            this.grid.setAdapter(this.adapter);
            this.needsReload = false;
        }
    }

    @Override
    public final void onHide() {
    }

    private void loadWallpapers() {
        if (this.wallpapers != null) {
            this.wallpapers.clear();
        } else {
            this.wallpapers = new ArrayList<WallpaperItem>();
        }
        final String configText = WallpaperFiles.readConfigText(this.context);
        // Missing or empty config text leaves an empty list; otherwise the parsed list fills this
        // one, which the grid's adapter holds.
        if ((configText != null) && (configText.length() != 0)) {
            // A parse that yields no items also leaves the list empty.
            this.wallpapers.addAll(WallpaperFiles.parseWallpapers(configText));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so a stray onShow after destruction does not rebuild the grid.
        this.needsReload = false;
        // Either field may still be null if onShow never ran, so each is checked.
        if (this.wallpapers != null) {
            this.wallpapers.clear();
        }
        if (this.adapter != null) {
            this.adapter.release();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        EventLogger.logEvent(this.getContext(), "click_online_wallpaper_item");
        final Intent intent = new Intent(this.getContext(),
                WallpaperViewPagerActivity.class);
        // The cell's tag must be Serializable; the viewer reads it back from "wallpaper_data" as a
        // WallpaperItem.
        intent.putExtra("wallpaper_data", (Serializable) view.getTag());
        ((Activity) this.getContext()).startActivityForResult(intent, 1);
    }

    @Override
    public final void refresh() {
        // May run before onShow, for example from the config broadcast. In that case it only fills
        // the list, and the first onShow then reloads and builds the adapter.
        this.loadWallpapers();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
