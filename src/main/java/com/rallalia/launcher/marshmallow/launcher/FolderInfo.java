package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A folder on the desktop or in the hotseat (item type 2) and the icons in it, in their order (an
 * icon's cellX is its rank). Its listeners, the open folder and the folder's icon, hear of icons
 * added or removed and of a new title. How it is drawn (background, shadow, border, label) is a
 * setting of each folder.
 */
public class FolderInfo extends ItemInfo {
    final ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    private final ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();
    boolean hasBackground;
    boolean hasShadow;
    boolean hasBorder;
    boolean hasLabel;
    boolean hasCustomIcon;
    Bitmap customIcon;
    /**
     * The folder's icon is the picture of the folders' preview style.
     */
    boolean useStyleIcon;
    boolean locked;
    /**
     * The icon size the folder follows: -100 the desktop's, -200 the hotseat's, else its own.
     */
    long scaleMode;
    /**
     * The game folder (its id is one of the game folder ids) and whether it holds recommended
     * games; UPDATA_GAME_FOLDER_ACTION shows its contents again.
     */
    boolean isGameFolder;
    boolean hasGameRecommendations;

    FolderInfo() {
        itemType = 2;
    }

    final void add(ShortcutInfo item) {
        contents.add(item);
        for (FolderListener listener : new ArrayList<FolderListener>(listeners)) {
            listener.onItemChanged(item);
        }
    }

    final void remove(ShortcutInfo item) {
        contents.remove(item);
        for (FolderListener listener : new ArrayList<FolderListener>(listeners)) {
            listener.onItemChanged(item);
        }
    }

    final void setTitle(CharSequence title) {
        this.title = title;
        for (FolderListener listener : new ArrayList<FolderListener>(listeners)) {
            listener.setTitle(title);
        }
    }

    final void addListener(FolderListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Puts the icons in the order of their ranks.
     */
    final void prepare() {
        Collections.sort(contents, new Comparator<ShortcutInfo>() {
            public int compare(ShortcutInfo a, ShortcutInfo b) {
                return a.cellX - b.cellX;
            }
        });
    }

    @Override
    void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("title", title == null ? null : title.toString());
    }

    static boolean resolveStyle(Context context, long id) {
        return SettingsPrefs.getFolderSetting(context, "background", id, true);
    }

    static boolean resolveShape(Context context, long id) {
        return SettingsPrefs.getFolderSetting(context, "shadow", id, false);
    }

    static boolean resolveBorder(Context context, long id) {
        return SettingsPrefs.getFolderSetting(context, "border", id, false);
    }

    static boolean resolveLabel(Context context, long id) {
        return SettingsPrefs.getFolderSetting(context, "label", id, true);
    }

    /**
     * What a folder's views hear from its info.
     */
    interface FolderListener {
        void refreshPreview();

        /**
         * The icon was added to the folder or removed from it.
         */
        void onItemChanged(ShortcutInfo item);

        void onItemUpdated(ShortcutInfo item, boolean iconChanged);

        void setTitle(CharSequence title);
    }
}
