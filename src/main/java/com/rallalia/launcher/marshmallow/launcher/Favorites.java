package com.rallalia.launcher.marshmallow.launcher;

import android.net.Uri;

/**
 * The content URIs of the launcher's favorites table, whose rows are the placed items.
 */
final class Favorites {
    static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + LauncherProvider.TABLE_FAVORITES);

    static Uri getContentUri(long id) {
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }
}
