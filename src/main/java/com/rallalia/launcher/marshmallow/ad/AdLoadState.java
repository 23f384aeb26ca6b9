package com.rallalia.launcher.marshmallow.ad;

/**
 * Where AdReloadManager's desktop and drawer ads stand; they start with none loaded.
 */
enum AdLoadState {
    NONE
}
