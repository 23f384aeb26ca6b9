/*
 * Lists themes from a JSON config that are not yet installed, in a compact grid, and opens a
 * theme's market page when it is tapped. The config text comes from ThemeConfigService.readConfig,
 * or from the bundled raw themes resource if that call throws. The list is built once, on the
 * first onShow, after initView has set up the grid. refresh rebuilds the same list object and
 * notifies the adapter.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeOnlineView extends TabView
        implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private ThemeListAdapter adapter;
    private List themes;
    /**
     * Makes the first onShow build the list and adapter; it is cleared both then and on teardown.
     */
    private boolean firstLoad = true;
    /**
     * Counts the themes added to the list and gives each its sortOrder.
     */
    private int nextPosition = 0;
    private Context context;

    public ThemeOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public ThemeOnlineView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public ThemeOnlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.theme_tab_content, this, true);
    }

    @Override
    protected final void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.gridView = (GridView) findViewById(R.id.themes);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // Only the first show builds anything; later shows keep the grid as it is.
        if (this.firstLoad) {
            clearThemes();
            if (this.adapter != null) {
                this.adapter.release();
            }
            this.adapter = new ThemeListAdapter(context, themes);
            this.adapter.enableCompactLayout();
            // The column count comes from the hdpi_column_count integer resource.
            this.gridView.setNumColumns(this.context.getResources().getInteger(R.integer.hdpi_column_count));
            this.gridView.setAdapter(this.adapter);
            this.firstLoad = false;
        }
    }

    @Override
    protected final void onHide() {
    }

    private void clearThemes() {
        // Keeps the list object handed to the adapter, so refresh only has to notify it.
        if (this.themes != null) {
            this.themes.clear();
        } else {
            this.themes = new ArrayList();
        }
        loadThemesFromConfig();
    }

    private void loadThemesFromConfig() {
        String configContent = null;
        try {
            configContent = ThemeConfigService.readConfig();
        } catch (Exception e) {
            // Only a thrown exception falls back to the bundled copy; if readConfig returns null,
            // nothing is listed.
            configContent = readFallbackConfig();
        }
        if (configContent != null) {
            try {
                // Expects an object whose themes array holds entries with package_name,
                // theme_name_cn, theme_name_en, theme_preview and new_hot_tag. A missing string
                // field becomes an empty string and a missing number becomes 0. A parse error part
                // way through keeps the themes already added.
                JSONArray themesJSON = new JSONObject(configContent).getJSONArray("themes");
                for (int index = 0; index < themesJSON.length(); ++index) {
                    JSONObject themeJSON = themesJSON.getJSONObject(index);
                    WallpaperData theme = new WallpaperData();
                    theme.thumbUri = themeJSON.optString("package_name");
                    if (PackageUtils.isChineseLocale()) {
                        theme.uri = themeJSON.optString("theme_name_cn");
                    } else {
                        theme.uri = themeJSON.optString("theme_name_en");
                    }
                    // description holds the icon path ThemeConfigService builds from the package
                    // name.
                    theme.description = ThemeConfigService.iconPath(theme.thumbUri);
                    theme.name = themeJSON.optString("theme_preview");
                    theme.count = themeJSON.optInt("new_hot_tag");
                    // Themes that are already installed are not listed here
                    if (!PackageUtils.isAppInstalled(context, theme.thumbUri)) {
                        theme.sortOrder = this.nextPosition++;
                        this.themes.add(theme);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onDestroyView() {
        super.onDestroyView();
        // Stops a later onShow from rebuilding after teardown.
        this.firstLoad = false;
        if (this.themes != null) {
            this.themes.clear();
        }
        if (this.adapter != null) {
            this.adapter.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position, long itemId) {
        // The grid position indexes themes, which holds only the themes that are not installed.
        WallpaperData data = (WallpaperData) this.themes.get(position);
        PackageUtils.openMarketPage(context, data.thumbUri);
    }

    private String readFallbackConfig() {
        String content = null;
        InputStream inputStream = getResources().openRawResource(R.raw.themes);
        try {
            // available() is used as the size of the whole raw resource, and a single read fills
            // the buffer.
            byte[] buffer = new byte[inputStream.available()];
            int read = inputStream.read(buffer);
            if (read > 0) {
                // Decoded with the platform default charset and trimmed; an empty read or an
                // IOException leaves the result null.
                content = new String(buffer, 0, read).trim();
            }
            return content;
        } catch (IOException e) {
            return content;
        } finally {
            try {
                inputStream.close();
            } catch (IOException iOException) {
            }
        }
    }

    @Override
    public final void refresh() {
        clearThemes();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
