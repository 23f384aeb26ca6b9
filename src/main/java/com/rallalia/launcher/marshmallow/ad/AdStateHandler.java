package com.rallalia.launcher.marshmallow.ad;

import android.os.Handler;

/**
 * AdReloadManager's handler on the main thread, for its desktop (1000) and drawer (1001) reloads;
 * nothing sends it one yet.
 */
final class AdStateHandler extends Handler {
    final AdReloadManager manager;

    AdStateHandler(AdReloadManager manager) {
        this.manager = manager;
    }
}
