/*
 * A Runnable whose run does nothing; it only holds the application.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class EmptyTask implements Runnable {
    final LauncherApplication app;

    EmptyTask(LauncherApplication application) {
        this.app = application;
    }

    public void run() {
    }
}
