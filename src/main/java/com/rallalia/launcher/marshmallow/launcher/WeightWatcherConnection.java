/*
 * Links a WeightWatcher to its bound service. On connect it unwraps the binder, stores the service
 * and triggers an update; on disconnect it clears the stored service.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class WeightWatcherConnection implements ServiceConnection {
    final WeightWatcher weightWatcher;

    WeightWatcherConnection(WeightWatcher watcher) {
        weightWatcher = watcher;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The cast requires the bound service to return a WatcherBinder; any other binder throws
        // ClassCastException.
        weightWatcher.service = ((WatcherBinder) service).getService();
        weightWatcher.update();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        weightWatcher.service = null;
    }
}
