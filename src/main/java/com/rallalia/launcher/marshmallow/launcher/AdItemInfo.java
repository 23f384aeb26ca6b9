package com.rallalia.launcher.marshmallow.launcher;

import com.batmobi.Ad;

/**
 * A desktop ad icon that shows an ad: the shortcut it was, with the ad a tap opens.
 */
final class AdItemInfo extends ShortcutInfo {
    Ad ad;

    AdItemInfo(ShortcutInfo shortcut) {
        id = shortcut.id;
        itemType = shortcut.itemType;
        container = shortcut.container;
        screenId = shortcut.screenId;
        cellX = shortcut.cellX;
        cellY = shortcut.cellY;
        spanX = shortcut.spanX;
        spanY = shortcut.spanY;
        title = shortcut.title;
        intent = shortcut.intent;
        iconResource = shortcut.iconResource;
        setIcon(shortcut.getIcon(null));
    }
}
