/*
 * Runs LauncherModel.verifyItemInfo for one item id while holding LauncherModel.lock, and passes
 * along the given stack trace.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class DbWriteTask implements Runnable {
    private final long id;
    private final ItemInfo item;
    private final StackTraceElement[] trace;

    DbWriteTask(long id, ItemInfo item, StackTraceElement[] trace) {
        this.id = id;
        this.item = item;
        this.trace = trace;
    }

    @Override
    public final void run() {
        synchronized (LauncherModel.lock) {
            LauncherModel.verifyItemInfo(this.id, this.item, this.trace);
        }
    }
}
